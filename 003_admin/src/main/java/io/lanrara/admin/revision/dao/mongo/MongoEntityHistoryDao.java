/*
 * The Mongo counterpart of the JPA history bean: it groups both Mongo history repositories under
 * the name "rcmMongoStatusHistoryDao". It is registered only when platform.config.provider.mongo
 * evaluates to true, which is the default when the property is unset. Constructor injection needs
 * both repository beans to be present.
 */
package io.lanrara.admin.revision.dao.mongo;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Repository;

@ConditionalOnExpression("${platform.config.provider.mongo:true}")
@Repository("rcmMongoStatusHistoryDao")
public class MongoEntityHistoryDao {
    private final MongoStatusHistoryRepository statusRepository;
    private final MongoRevisionHistoryRepository revisionRepository;

    public MongoEntityHistoryDao(final MongoStatusHistoryRepository statusRepository, final MongoRevisionHistoryRepository revisionRepository) {
        this.statusRepository = statusRepository;
        this.revisionRepository = revisionRepository;
    }

    public MongoStatusHistoryRepository getStatusRepository() {
        return statusRepository;
    }

    public MongoRevisionHistoryRepository getRevisionRepository() {
        return revisionRepository;
    }
}
