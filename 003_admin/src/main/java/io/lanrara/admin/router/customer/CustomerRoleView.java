/*
 * Maps "customer-role-management/:roleId?" inside MainLayout onto the shared main view. It hands
 * over CustomerRoleDTO as the target class and "roleId" as the name of the optional identifier
 * parameter.
 */
package io.lanrara.admin.router.customer;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.customer.data.CustomerRoleDTO;

@Route(value = "customer-role-management/:roleId?", layout = MainLayout.class)
public class CustomerRoleView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return CustomerRoleDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        return "roleId";
    }

}
