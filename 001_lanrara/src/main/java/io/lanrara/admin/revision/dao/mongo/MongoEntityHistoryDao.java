/*
 * Groups the two Mongo history repositories into one repository bean named
 * "rcmMongoStatusHistoryDao". Callers reach status and revision history through its getters. The
 * bean exists unless the property platform.config.provider.mongo is set false; a missing property
 * counts as true.
 */
package io.lanrara.admin.revision.dao.mongo;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Repository;

@ConditionalOnExpression("${platform.config.provider.mongo:true}")
@Repository("rcmMongoStatusHistoryDao")
public class MongoEntityHistoryDao {

    private final MongoStatusHistoryRepository statusRepository;
    private final MongoRevisionHistoryRepository revisionRepository;

    /**
     * Both repositories come in by constructor injection and are never replaced.
     */
    public MongoEntityHistoryDao(final MongoStatusHistoryRepository statusRepository,
                                 final MongoRevisionHistoryRepository revisionRepository) {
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
