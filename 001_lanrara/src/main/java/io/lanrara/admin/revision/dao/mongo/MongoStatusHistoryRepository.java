/*
 * Mongo repository of status history documents keyed by String id, using only inherited
 * operations.
 */
package io.lanrara.admin.revision.dao.mongo;

import io.lanrara.admin.revision.domain.mongo.MongoStatusHistory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.data.mongodb.repository.MongoRepository;

@ConditionalOnExpression("${platform.config.provider.mongo:true}")
public interface MongoStatusHistoryRepository extends MongoRepository<MongoStatusHistory, String> { }
