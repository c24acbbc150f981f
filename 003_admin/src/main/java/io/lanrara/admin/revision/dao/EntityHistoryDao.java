/*
 * Groups the JPA status and revision history repositories into a single bean named
 * "rcmStatusHistoryDao", filled by constructor injection, so callers reach both through getters.
 */
package io.lanrara.admin.revision.dao;

import org.springframework.stereotype.Repository;

@Repository("rcmStatusHistoryDao")
public class EntityHistoryDao {
    private final StatusHistoryRepository statusRepository;
    private final RevisionHistoryRepository revisionRepository;

    public EntityHistoryDao(final StatusHistoryRepository statusRepository, final RevisionHistoryRepository revisionRepository) {
        this.statusRepository = statusRepository;
        this.revisionRepository = revisionRepository;
    }

    public StatusHistoryRepository getStatusRepository() {
        return statusRepository;
    }

    public RevisionHistoryRepository getRevisionRepository() {
        return revisionRepository;
    }
}
