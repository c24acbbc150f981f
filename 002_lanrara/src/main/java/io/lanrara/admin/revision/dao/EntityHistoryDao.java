/*
 * Holds the status-history and revision-history repositories in one Spring repository bean named
 * "rcmStatusHistoryDao". Each is handed out through its own getter, so callers reach both history
 * tables through a single injected object.
 */
package io.lanrara.admin.revision.dao;

import org.springframework.stereotype.Repository;

@Repository("rcmStatusHistoryDao")
public class EntityHistoryDao {
    private final StatusHistoryRepository statusRepository;
    private final RevisionHistoryRepository revisionRepository;

    public EntityHistoryDao(StatusHistoryRepository statusRepository, RevisionHistoryRepository revisionRepository) {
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
