package io.lanrara.common.search.config;

import jakarta.persistence.EntityManager;

import java.lang.reflect.InvocationTargetException;

/**
 * Rebuilds the Hibernate Search index of an entity class in the persistence unit of
 * {@link #getEntityManager()}. Hibernate Search is looked up at run time, so an application
 * without it still starts; indexing then fails with a clear message.
 */
public abstract class HibernateSearchMassIndexer {

    private static final String SEARCH_CLASS = "org.hibernate.search.mapper.orm.Search";

    /**
     * @return the entity manager of the persistence unit to index
     */
    public abstract EntityManager getEntityManager();

    /**
     * Indexes every entity of the class and waits until indexing ends.
     *
     * @param entityClassName fully qualified name of the indexed entity class
     */
    public void massIndex(String entityClassName) {
        try {
            final Class<?> entityClass = Class.forName(entityClassName);
            final Class<?> search = Class.forName(SEARCH_CLASS);
            final Object session = search.getMethod("session", EntityManager.class).invoke(null, getEntityManager());
            final Object indexer = session.getClass().getMethod("massIndexer", Class[].class).invoke(session, (Object) new Class<?>[]{entityClass});
            indexer.getClass().getMethod("startAndWait").invoke(indexer);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Hibernate Search or the entity class is not available: " + e.getMessage(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mass indexing of " + entityClassName + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mass indexing of " + entityClassName + " failed", e);
        }
    }
}
