/*
 * Base for admin pages of daily customer statistics, backed by the customer statistic client. It
 * sets a default search window from seven days ago to today and shows the base list unpaged, with
 * the filter panel expanded. The create, view, update, remove and metadata hooks all return null,
 * and no data collection is defined here.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.time.LocalDate;
import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractCustomerDailyStatEntityService extends AbstractAdminEntityService<CustomerDailyStatSearchForm> {

    /**
     * Protected for subclasses; nothing in this class calls it.
     */
    protected final CustomerStatClientService clientService;

    /**
     * The qualifiers select the rcm-prefixed beans; the first four go to the base class.
     */
    public AbstractCustomerDailyStatEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                                  @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                                  @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                                  @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                                                  @Qualifier("rcmCustomerStatClientService")CustomerStatClientService clientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        return null;
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> selectedItems, List<String> ids) {
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return null;
    }

    /**
     * The default search runs from seven days before today up to today, and it is recomputed on
     * each call so it tracks the current date.
     */
    @Override
    public CustomerDailyStatSearchForm initializeSearchForm() {
        return new CustomerDailyStatSearchForm()
                .withDateAt(LocalDate.now().minusDays(7))
                .withDateAtUntil(LocalDate.now());
    }

    /**
     * Adds no title and no search fields; it only changes the display flags on the base list.
     */
    @Override
    public EntityList getEntityList(CustomerDailyStatSearchForm searchForm) {

        EntityList entityList = super.getEntityList(searchForm);

        // The filter panel starts expanded and all rows arrive on a single page.
        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        return entityList;
    }
}
