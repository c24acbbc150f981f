/*
 * Admin page at custom-option-management with an optional customOptionId parameter, named by
 * getIdPropertyName. The target class comes from CustomOptionEntityService.ENTITY_CLASS, and
 * view() adds nothing.
 */
package io.lanrara.admin.router.tenant;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.tenant.CustomOptionEntityService;

@SuppressWarnings("unused")
@Route(value = "custom-option-management/:customOptionId?", layout = MainLayout.class)
public class CustomOptionView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return CustomOptionEntityService.ENTITY_CLASS;
    }

    @Override
    protected void view() {
        // Nothing to do
    }

    @Override
    protected String getIdPropertyName() {
        return "customOptionId";
    }
}
