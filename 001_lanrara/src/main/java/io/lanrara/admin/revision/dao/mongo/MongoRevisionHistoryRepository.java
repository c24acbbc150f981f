/*
 * Mongo repository of revision history documents keyed by String id, active under the same Mongo
 * provider property as its DAO.
 */
package io.lanrara.admin.revision.dao.mongo;

import io.lanrara.admin.revision.domain.mongo.MongoRevisionHistory;
import io.lanrara.admin.router.SectionType;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.data.mongodb.repository.MongoRepository;

@ConditionalOnExpression("${platform.config.provider.mongo:true}")
public interface MongoRevisionHistoryRepository extends MongoRepository<MongoRevisionHistory, String> {
	/**
	 * Spring Data derives a count query from this method name, matching both sectionType and
	 * entityId.
	 */
	public long countMongoRevisionHistoriesBySectionTypeAndEntityId(final SectionType sectionType, final String entityId);
}
