/*
 * Spring Data JPA repository for StatusHistory with String ids and Querydsl predicates. Its count
 * query is derived from the method name and matches section type, status type and entity id.
 */
package io.lanrara.admin.revision.dao;

import io.lanrara.admin.revision.domain.StatusHistory;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;

public interface StatusHistoryRepository extends JpaRepository<StatusHistory, String>, QuerydslPredicateExecutor<StatusHistory> {
    long countStatusHistoriesBySectionTypeAndStatusTypeAndEntityId(SectionType sectionType, StatusType statusType, String entityId);
}
