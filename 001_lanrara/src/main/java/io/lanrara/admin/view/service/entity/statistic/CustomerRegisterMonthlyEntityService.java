/*
 * Serves the monthly customer registration statistics screen in the same pattern as the daily and
 * hourly services. It uses CustomerMonthlyStatSearchForm, which holds its range as year-month
 * strings, and calls statCustomerRegisterMonthly. It also returns the nested MonthlyMetadataClass
 * as its metadata entity class instead of the plain DTO. getEntityList adjusts the parent's list
 * for display, and collectEntityListData fetches the rows and passes them to the shared
 * getRegisterStatEntityList.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.io.Serializable;
import java.time.YearMonth;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CustomerRegisterMonthlyEntityService extends AbstractCustomerRegisterStatEntityService<CustomerMonthlyStatSearchForm> {
    public CustomerRegisterMonthlyEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                                @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                                @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                                @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                                                @Qualifier("rcmCustomerStatClientService") CustomerStatClientService clientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, clientService);
    }


    @Override
    public CustomerMonthlyStatSearchForm initializeSearchForm() {
        // YearMonth.toString produces ISO yyyy-MM text. So the default range runs from three
        // months before the current month through the current month, and both ends are strings,
        // not dates.
        return new CustomerMonthlyStatSearchForm().withDateAt(YearMonth.now().minusMonths(3).toString())
                .withDateAtUntil(YearMonth.now().toString())
                ;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        // This returns the nested subclass instead of CustomerRegisterStatDTO. Whatever the parent
        // derives from the metadata class therefore sees the String dateAt declared there.
        return MonthlyMetadataClass.class;
    }

    @Override
    public EntityList getEntityList(CustomerMonthlyStatSearchForm searchForm) {
        EntityList entityList = super.getEntityList(searchForm);
        // Applied after the parent builds the list, so the filter shows open and paging is off for
        // this screen.
        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        entityList.setTitle("customerRegisterMonthly");
        return entityList;
    }


    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER_REGISTER_MONTHLY;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast assumes the list carries a CustomerMonthlyStatSearchForm, and throws
        // ClassCastException for any other form.
        CustomerMonthlyStatSearchForm searchForm = (CustomerMonthlyStatSearchForm) entityList.getSearchForm();
        ResponseListWrapper<CustomerRegisterStatDTO, CustomerMonthlyStatSearchForm> data = clientService.statCustomerRegisterMonthly(searchForm);
        // The same parent helper used by the daily and hourly services turns this response into
        // the screen's data.
        return getRegisterStatEntityList(entityList, data);
    }


    /**
     * Exists only as the type returned by getMetadataEntityClass. It adds no accessors to
     * CustomerRegisterStatDTO and is marked Serializable.
     */
    public static class MonthlyMetadataClass extends CustomerRegisterStatDTO implements Serializable {
        /**
         * If the parent DTO also declares a dateAt field, this one hides it rather than replacing
         * it.
         */
        protected String dateAt;
    }
}
