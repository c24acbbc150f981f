/*
 * Spring Data JPA repository for RevisionHistory with String ids and Querydsl predicates. Its
 * count query is derived from the method name and matches section type and entity id.
 */
package io.lanrara.admin.revision.dao;

import io.lanrara.admin.revision.domain.RevisionHistory;
import io.lanrara.admin.router.SectionType;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;

public interface RevisionHistoryRepository extends JpaRepository<RevisionHistory, String>, QuerydslPredicateExecutor<RevisionHistory> {
    long countRevisionHistoriesBySectionTypeAndEntityId(SectionType sectionType, String id);
}
