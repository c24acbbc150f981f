/*
 * Admin page at contract-management with an optional contractId parameter, named by
 * getIdPropertyName. Its target class is taken from ContractEntityService.ENTITY_CLASS, and view()
 * is left empty.
 */
package io.lanrara.admin.router.tenant;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.tenant.ContractEntityService;

@SuppressWarnings("unused")
@Route(value = "contract-management/:contractId?", layout = MainLayout.class)
public class ContractView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return ContractEntityService.ENTITY_CLASS;
    }

    @Override
    protected void view() {
        // Nothing to do
    }

    @Override
    protected String getIdPropertyName() {
        return "contractId";
    }
}
