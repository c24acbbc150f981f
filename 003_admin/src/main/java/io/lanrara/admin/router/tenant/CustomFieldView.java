/*
 * Admin page at custom-field-management with an optional customFieldId parameter, named by
 * getIdPropertyName. The target class comes from CustomFieldEntityService.ENTITY_CLASS, and view()
 * adds nothing.
 */
package io.lanrara.admin.router.tenant;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.tenant.CustomFieldEntityService;

@SuppressWarnings("unused")
@Route(value = "custom-field-management/:customFieldId?", layout = MainLayout.class)
public class CustomFieldView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return CustomFieldEntityService.ENTITY_CLASS;
    }

    @Override
    protected void view() {
        // Nothing to do
    }

    @Override
    protected String getIdPropertyName() {
        return "customFieldId";
    }
}
