/*
 * Base for customer daily statistic list screens. The search form starts on the range from seven
 * days ago to today. getEntityList keeps the base list, expands the filter and turns paging off.
 * Unlike the board screens, it adds no search fields, title or chart.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.time.LocalDate;
import java.util.List;

import javax.annotation.Resource;

public abstract class AbstractCustomerDailyStatEntityService extends AbstractAdminEntityService<CustomerDailyStatSearchForm>
{
    /**
     * Customer statistic client injected by bean name; it is protected so subclasses can call it.
     */
    protected @Resource(name = "rcmCustomerStatClientService") CustomerStatClientService clientService;

    /**
     * This operation and the next three do no work and return null.
     */
    protected EntityOperationResult updateEntity(EntityForm entityForm)
    {
        return null;
    }

    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id)
    {
        return null;
    }

    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm)
    {
        return null;
    }

    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids)
    {
        return null;
    }

    /**
     * Returns null, so no metadata entity class is given to the base class.
     */
    public Class<?> getMetadataEntityClass()
    {
        return null;
    }

    @Override
    public CustomerDailyStatSearchForm initializeSearchForm()
    {
        // dateAt is today minus 7 days and dateAtUntil is today; there are no other criteria.
        return new CustomerDailyStatSearchForm().withDateAt(LocalDate.now().minusDays(7L)).withDateAtUntil(LocalDate.now());
    }

    @Override
    public EntityList getEntityList(CustomerDailyStatSearchForm searchForm)
    {
        EntityList entityList = super.getEntityList(searchForm);

        // Only these two display options change; everything else comes from the base class's list.
        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        return entityList;
    }
}
