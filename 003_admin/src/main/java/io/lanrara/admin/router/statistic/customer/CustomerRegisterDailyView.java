/*
 * Maps "customer-register-device" to a statistics page for CustomerRegisterStatDTO rows, with no
 * id segment. It uses the CUSTOMER_REGISTER_DAILY section, and the entity service is looked up by
 * that section instead of the inherited default.
 */
package io.lanrara.admin.router.statistic.customer;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;

@Route(value = "customer-register-device", layout = MainLayout.class)
public class CustomerRegisterDailyView extends AbstractMainView {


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
        return SectionType.CUSTOMER_REGISTER_DAILY;
    }

    @Override
    protected AdminEntityService getAdminEntityService() {
        // The hourly page uses the same DTO class, so the section type, not the entity class,
        // picks which service supplies the data.
        return AdminEntityServiceHelper.getService(getSectionType());
    }
}
