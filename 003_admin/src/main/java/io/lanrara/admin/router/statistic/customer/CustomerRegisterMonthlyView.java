/*
 * Maps "customer-register-monthly" to a statistics page, with no id segment. Its target class is
 * the nested MonthlyMetadataClass inside CustomerRegisterMonthlyEntityService rather than a DTO.
 * It uses the CUSTOMER_REGISTER_MONTHLY section and gets its service through that section.
 */
package io.lanrara.admin.router.statistic.customer;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.statistic.CustomerRegisterMonthlyEntityService;

@Route(value = "customer-register-monthly", layout = MainLayout.class)
public class CustomerRegisterMonthlyView extends AbstractMainView {


    @Override
    protected Class getTargetEntityClass() {
        return CustomerRegisterMonthlyEntityService.MonthlyMetadataClass.class;
    }

    @Override
    protected String getIdPropertyName() {
        return null;
    }

    @Override
    protected SectionType getSectionType() {
        return SectionType.CUSTOMER_REGISTER_MONTHLY;
    }

    @Override
    protected AdminEntityService getAdminEntityService() {
        // Looked up by section type, as the daily and hourly pages do.
        return AdminEntityServiceHelper.getService(getSectionType());
    }
}
