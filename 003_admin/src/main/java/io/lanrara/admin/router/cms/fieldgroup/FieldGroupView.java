/*
 * Registers an admin route under MainLayout, with an optional fieldGroupId path segment, and
 * supplies the AbstractMainView base with that parameter name and FieldGroupDTO as the target
 * entity class.
 */
package io.lanrara.admin.router.cms.fieldgroup;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.field.data.FieldGroupDTO;

@Route(value = "cms-field-group-management/:fieldGroupId?", layout = MainLayout.class)
public class FieldGroupView extends AbstractMainView {

    @Override
    protected String getIdPropertyName() {
        // Must equal the parameter name in the @Route template above.
        return "fieldGroupId";
    }

    @Override
    protected Class getTargetEntityClass() {
        return FieldGroupDTO.class;
    }

    @Override
    protected void view() {

    }
}
