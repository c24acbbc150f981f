/*
 * Maps "customer-management/:customerId?" inside MainLayout onto the shared main view. It supplies
 * the customer entity class and "customerId" as the identifier parameter name, and overrides
 * view() with an empty body.
 */
package io.lanrara.admin.router.customer;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.customer.CustomerEntityService;

@Route(value = "customer-management/:customerId?", layout = MainLayout.class)
public class CustomerManagementView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return CustomerEntityService.ENTITY_CLASS;
    }

    @Override
    protected void view() {
    }

    @Override
    protected String getIdPropertyName() {
        return "customerId";
    }
}
