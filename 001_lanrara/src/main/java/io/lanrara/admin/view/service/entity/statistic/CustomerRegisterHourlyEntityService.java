/*
 * Serves the hourly customer registration statistics screen and is built like the daily one. It
 * has a default seven-day search form and a parent-built list with the filter shown open, paging
 * off and a fixed title. Its rows come from clientService.statCustomerRegisterHourly and pass
 * through the shared getRegisterStatEntityList helper. It uses the same
 * CustomerDailyStatSearchForm as the daily service, so it differs only in the endpoint it calls
 * and in the renamed dateAt column.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CustomerRegisterHourlyEntityService extends AbstractCustomerRegisterStatEntityService<CustomerDailyStatSearchForm> {
    public CustomerRegisterHourlyEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                               @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                               @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                               @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                                               @Qualifier("rcmCustomerStatClientService") CustomerStatClientService clientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, clientService);
    }


    @Override
    public CustomerDailyStatSearchForm initializeSearchForm() {
        // Only dates are set here, the same seven days up to today as the daily view. The hourly
        // breakdown depends on which endpoint is called, not on this form.
        return new CustomerDailyStatSearchForm().withDateAt(LocalDate.now().minusDays(7))
                .withDateAtUntil(LocalDate.now());
    }

    @Override
    public EntityList getEntityList(CustomerDailyStatSearchForm searchForm) {
        EntityList entityList = super.getEntityList(searchForm);
        // This runs after the parent builds the list and overrides its filter, paging and title
        // settings.
        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        entityList.setTitle("customerRegisterHourly");
        // This relies on the parent's list having a header keyed dateAt. If that header is
        // missing, get returns null and the next line throws NullPointerException.
        HeaderField headerField = entityList.getHeaderFieldMap().get("dateAt");
        // Only the display name of the header changes. The column still reads the dateAt property
        // of each row.
        headerField.setName("CustomerRegisterHourly_Hour");
        return entityList;
    }


    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER_REGISTER_HOURLY;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast assumes the list carries a CustomerDailyStatSearchForm, and fails with
        // ClassCastException otherwise.
        CustomerDailyStatSearchForm searchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
        // This uses the hourly endpoint on the inherited client, with the same form type as the
        // daily service.
        ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> data =clientService.statCustomerRegisterHourly(searchForm);
        // The parent helper that builds the daily screen's rows builds these too.
        return getRegisterStatEntityList(entityList, data);
    }
}
