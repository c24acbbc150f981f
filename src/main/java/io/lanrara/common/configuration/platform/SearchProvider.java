package io.lanrara.common.configuration.platform;

/**
 * Where list searches run.
 */
public enum SearchProvider {

    /**
     * Queries on the database.
     */
    DATABASE,

    /**
     * Hibernate Search indexes, which the admin can rebuild from the list screens.
     */
    HIBERNATE
}
