/*
 * Spring Data Mongo repository for MongoStatusHistory with String ids. It declares no queries of
 * its own and relies on inherited CRUD and Querydsl predicate methods.
 */
package io.lanrara.admin.revision.dao.mongo;

import io.lanrara.admin.revision.domain.mongo.MongoStatusHistory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;

@ConditionalOnExpression("${platform.config.provider.mongo:true}")
public interface MongoStatusHistoryRepository extends MongoRepository<MongoStatusHistory, String>, QuerydslPredicateExecutor<MongoStatusHistory> {
}
