/*
 * Spring Data Mongo repository for MongoRevisionHistory with String ids and Querydsl predicates.
 * Its derived count query matches section type and entity id. It carries the same Mongo provider
 * condition as the bean that uses it.
 */
package io.lanrara.admin.revision.dao.mongo;

import io.lanrara.admin.revision.domain.mongo.MongoRevisionHistory;
import io.lanrara.admin.router.SectionType;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;

@ConditionalOnExpression("${platform.config.provider.mongo:true}")
public interface MongoRevisionHistoryRepository extends MongoRepository<MongoRevisionHistory, String>, QuerydslPredicateExecutor<MongoRevisionHistory> {
    long countMongoRevisionHistoriesBySectionTypeAndEntityId(SectionType sectionType, String id);
}
