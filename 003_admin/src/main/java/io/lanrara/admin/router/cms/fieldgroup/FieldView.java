/*
 * Registers an admin route under MainLayout, with an optional fieldId path segment, and supplies
 * the AbstractMainView base with that parameter name and FieldDTO as the target entity class.
 */
package io.lanrara.admin.router.cms.fieldgroup;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.field.data.FieldDTO;

@Route(value = "cms-field-management/:fieldId?", layout = MainLayout.class)
public class FieldView extends AbstractMainView {

    @Override
    protected String getIdPropertyName() {
        // Must equal the parameter name in the @Route template above.
        return "fieldId";
    }

    @Override
    protected Class getTargetEntityClass() {
        return FieldDTO.class;
    }

    @Override
    protected void view() {

    }
}
