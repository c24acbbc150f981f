/*
 * Maps "customer-register-hourly" to a statistics page for CustomerRegisterStatDTO rows, with no
 * id segment. It uses the CUSTOMER_REGISTER_HOURLY section and gets its entity service through
 * that section rather than the inherited default.
 */
package io.lanrara.admin.router.statistic.customer;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;

@Route(value = "customer-register-hourly", layout = MainLayout.class)
public class CustomerRegisterHourlyView extends AbstractMainView {


    @Override
    protected Class getTargetEntityClass() {
        return CustomerRegisterStatDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        return null;
    }

    @Override
    protected SectionType getSectionType() {
        return SectionType.CUSTOMER_REGISTER_HOURLY;
    }

    @Override
    protected AdminEntityService getAdminEntityService() {
        // Shares its DTO class with the daily page, so the section type is what picks the hourly
        // service.
        return AdminEntityServiceHelper.getService(getSectionType());
    }
}
