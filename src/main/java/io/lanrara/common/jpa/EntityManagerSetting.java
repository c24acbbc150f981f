package io.lanrara.common.jpa;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.search.config.HibernateSearchMassIndexer;

import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

/**
 * Base of the configurations that build their own data source and entity manager factory (one per
 * data source name) instead of Spring Boot's single auto-configured one. The connection of data
 * source NAME is read from {@code platform.config.datasource.NAME.*} (url, username, password,
 * driver-class-name), each falling back to the matching {@code spring.datasource.*} setting.
 */
public abstract class EntityManagerSetting implements EnvironmentAware {

    protected static final String DATASOURCE_PREFIX = "platform.config.datasource.";

    protected Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * Rebuilds the search index of an entity class with the mass indexer bean of the given name.
     *
     * @param massIndexer bean name of a {@link HibernateSearchMassIndexer}
     * @param entityClassName fully qualified name of the indexed entity class
     */
    public static void massIndex(String massIndexer, String entityClassName) {
        ApplicationContextHolder.getBean(massIndexer, HibernateSearchMassIndexer.class).massIndex(entityClassName);
    }

    /**
     * @param name data source name
     * @return a new pooled data source for the connection settings of the name
     */
    protected DataSource getDataSource(String name) {
        DataSourceBuilder<?> builder = DataSourceBuilder.create()
                .url(setting(name, "url"))
                .username(setting(name, "username"))
                .password(setting(name, "password"));
        String driverClassName = setting(name, "driver-class-name");
        if (driverClassName != null) {
            builder.driverClassName(driverClassName);
        }
        return builder.build();
    }

    /**
     * Hibernate settings of the data source: schema handling
     * ({@code platform.config.datasource.NAME.ddl-auto}, else {@code spring.jpa.hibernate.ddl-auto},
     * else "update") and SQL logging ({@code ...show-sql}, else {@code spring.jpa.show-sql}).
     *
     * @param name data source name
     * @return the JPA properties
     */
    protected Properties jpaProperties(String name) {
        Properties properties = new Properties();
        properties.setProperty("hibernate.hbm2ddl.auto",
                property(DATASOURCE_PREFIX + name + ".ddl-auto", property("spring.jpa.hibernate.ddl-auto", "update")));
        properties.setProperty("hibernate.show_sql",
                property(DATASOURCE_PREFIX + name + ".show-sql", property("spring.jpa.show-sql", "false")));
        return properties;
    }

    /**
     * @param dataSource data source of the unit
     * @param unitName persistence unit name
     * @param jpaProperties Hibernate settings
     * @param packagesToScan packages (Ant patterns allowed) holding the entities
     * @return the entity manager factory bean, with Hibernate as JPA provider
     */
    protected LocalContainerEntityManagerFactoryBean getEntityManagerFactory(DataSource dataSource, String unitName,
            Properties jpaProperties, String... packagesToScan) {
        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setDataSource(dataSource);
        factory.setPersistenceUnitName(unitName);
        factory.setPackagesToScan(packagesToScan);
        factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        factory.setJpaProperties(jpaProperties);
        return factory;
    }

    private String setting(String name, String key) {
        return property(DATASOURCE_PREFIX + name + "." + key, property("spring.datasource." + key, null));
    }

    private String property(String key, String defaultValue) {
        return environment == null ? defaultValue : environment.getProperty(key, defaultValue);
    }
}
