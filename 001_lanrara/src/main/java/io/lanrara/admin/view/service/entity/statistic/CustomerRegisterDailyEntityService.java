/*
 * Serves the daily customer registration statistics screen. initializeSearchForm gives a default
 * seven-day window. getEntityList takes the list built by the parent and adjusts how it is shown.
 * collectEntityListData reads the search form back off that list, fetches the daily rows and
 * passes them to the inherited getRegisterStatEntityList. The generic parameter fixes the form
 * type to CustomerDailyStatSearchForm, and clientService is the client handed up through the
 * constructor.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CustomerRegisterDailyEntityService extends AbstractCustomerRegisterStatEntityService<CustomerDailyStatSearchForm> {
    public CustomerRegisterDailyEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                              @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                              @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                              @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                                              @Qualifier("rcmCustomerStatClientService") CustomerStatClientService clientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, clientService);
    }


    @Override
    public CustomerDailyStatSearchForm initializeSearchForm() {
        // The window starts seven days before today and ends today. Both ends are read from the
        // system clock each time a new form is made.
        return new CustomerDailyStatSearchForm().withDateAt(LocalDate.now().minusDays(7))
                .withDateAtUntil(LocalDate.now());
    }

    @Override
    public EntityList getEntityList(CustomerDailyStatSearchForm searchForm) {
        EntityList entityList = super.getEntityList(searchForm);
        // These settings run after the parent has built the list, so they override what it set:
        // the filter panel stays open and paging is off.
        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        entityList.setTitle("customerRegisterDaily");
        return entityList;
    }


    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER_REGISTER_DAILY;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast assumes the list carries a CustomerDailyStatSearchForm. Any other form type
        // throws ClassCastException here.
        CustomerDailyStatSearchForm searchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
        // clientService is the field inherited from the parent and holds the client injected
        // through this constructor.
        ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> data =clientService.statCustomerRegisterDaily(searchForm);
        // The list and the raw response go to the shared parent helper, which the hourly and
        // monthly services also call with their own responses.
        return getRegisterStatEntityList(entityList, data);
    }
}
