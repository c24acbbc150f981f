/*
 * Routes cms-field-group/ with an optional fieldGroupId to an admin page targeting FieldGroupDTO.
 * view() adds nothing, so the page is built by AbstractMainView.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.field.data.FieldGroupDTO;

@Route(value = "cms-field-group/:fieldGroupId?", layout = MainLayout.class)
public class FieldGroupView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return FieldGroupDTO.class;
    }

    @Override
    protected void view() {

    }

    @Override
    protected String getIdPropertyName() {
        return "fieldGroupId";
    }
}
