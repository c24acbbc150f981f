/*
 * Sets up the admin service's JPA stack through the inherited EntityManagerSetting helpers when
 * one data source is shared rather than split per service. The data source is built first, then
 * the entity manager factory on top of it, then a search mass indexer and a transaction manager
 * that both use that factory. With data-per-services unset the nested config stays inactive,
 * because its default is true.
 */
package io.lanrara.admin.configuration;

import io.lanrara.common.jpa.EntityManagerSetting;
import io.lanrara.common.jpa.multitenant.MultiTenantJpaRepositoryFactoryBean;
import io.lanrara.common.search.config.HibernateSearchMassIndexer;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
public class AdminEntityManagerSetting extends EntityManagerSetting {
    /**
     * These names are used both as bean names and as references between beans, so renaming one
     * means changing every annotation that points to it.
     */
    public static final String ENTITY_MANAGER = "entityManager";
    public static final String TRANSACTION_MANAGER = "transactionManager";
    public static final String SEARCH_INDEXER = "rcmSearchIndexer";

    /**
     * "admin" is used both as the data source bean name and as the key passed to the inherited
     * data source and JPA property lookups.
     */
    public static final String DATA_SOURCE_NAME = "admin";
    /**
     * Entity classes are scanned from packages matching this pattern; repositories are scanned
     * separately, from the dao packages in the annotation below.
     */
    public static final String[] ENTITY_PACKAGES = {
            "io.rchemist.**.**.domain.**"
    };

    /**
     * 데이터소스를 서비스별로 분리하지 않는 경우 사용하는 단일 엔티티 매니저 구성
     */
    @EnableJpaRepositories(
            basePackages = "io.rchemist.**.**.dao.**",
            entityManagerFactoryRef = ENTITY_MANAGER,
            repositoryFactoryBeanClass = MultiTenantJpaRepositoryFactoryBean.class
    )
    @Configuration
    @ConditionalOnExpression("!${platform.config.datasource.data-per-services:true}")
    public class AdminEntityManagerConfig {
        @Bean(name = DATA_SOURCE_NAME)
        public DataSource dataSource() {
            return getDataSource(DATA_SOURCE_NAME);
        }

        @Bean(name = ENTITY_MANAGER)
        public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
            // The factory uses the data source, JPA properties and entity packages all tied to the
            // same "admin" key.
            return getEntityManagerFactory(dataSource(), DATA_SOURCE_NAME, jpaProperties(DATA_SOURCE_NAME), ENTITY_PACKAGES);
        }

        /**
         * DependsOn makes the entity manager factory exist before the indexer, whose injected
         * EntityManager needs it.
         */
        @Bean(SEARCH_INDEXER)
        @DependsOn(ENTITY_MANAGER)
        public HibernateSearchMassIndexer adminSearchMassIndexer() {
            return new HibernateSearchMassIndexer() {
                // The EntityManager is injected into the anonymous subclass for the persistence
                // unit named by ENTITY_MANAGER, and getEntityManager hands it to the indexer base
                // class.
                @PersistenceContext(unitName = ENTITY_MANAGER)
                private EntityManager em;

                @Override
                public EntityManager getEntityManager() {
                    return em;
                }
            };
        }

        /**
         * Marked primary so that unqualified transaction manager lookups get this one; it is
         * skipped when the atomikos provider flag is true (default false).
         */
        @Bean(TRANSACTION_MANAGER)
        @Primary
        @ConditionalOnExpression("!${platform.config.datasource.provider.atomikos:false}")
        public PlatformTransactionManager transactionManager() {
            JpaTransactionManager transactionManager = new JpaTransactionManager();
            // getObject() unwraps the factory bean into the actual EntityManagerFactory that the
            // JPA transaction manager binds to.
            transactionManager.setEntityManagerFactory(entityManagerFactory().getObject());

            return transactionManager;
        }
    }

}
