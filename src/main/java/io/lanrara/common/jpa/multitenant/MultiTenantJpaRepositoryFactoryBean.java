package io.lanrara.common.jpa.multitenant;

import io.lanrara.common.jpa.domain.template.TenantAware;
import io.lanrara.common.tenant.TenantHelper;

import jakarta.persistence.EntityManager;

import org.aopalliance.intercept.MethodInterceptor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactoryBean;
import org.springframework.data.repository.Repository;
import org.springframework.data.repository.core.support.RepositoryFactorySupport;

/**
 * Repository factory of the admin's JPA repositories: a {@link TenantAware} entity that is saved
 * without a tenant alias gets the tenant of the current request.
 *
 * @param <T> repository type
 * @param <S> entity type
 * @param <ID> id type
 */
public class MultiTenantJpaRepositoryFactoryBean<T extends Repository<S, ID>, S, ID>
        extends JpaRepositoryFactoryBean<T, S, ID> {

    public MultiTenantJpaRepositoryFactoryBean(Class<? extends T> repositoryInterface) {
        super(repositoryInterface);
    }

    @Override
    protected RepositoryFactorySupport createRepositoryFactory(EntityManager entityManager) {
        RepositoryFactorySupport factory = super.createRepositoryFactory(entityManager);
        factory.addRepositoryProxyPostProcessor((proxyFactory, repositoryInformation) ->
                proxyFactory.addAdvice((MethodInterceptor) invocation -> {
                    if (invocation.getMethod().getName().startsWith("save")) {
                        for (Object argument : invocation.getArguments()) {
                            assignTenant(argument);
                        }
                    }
                    return invocation.proceed();
                }));
        return factory;
    }

    /**
     * Sets the current tenant on a tenant-aware entity (or on each of a collection) that has none.
     */
    private static void assignTenant(Object argument) {
        if (argument instanceof Iterable<?> entities) {
            for (Object entity : entities) {
                assignTenant(entity);
            }
        } else if (argument instanceof TenantAware<?> entity && StringUtils.isEmpty(entity.getTenantAlias())) {
            entity.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        }
    }
}
