/*
 * Routes group/ with an optional groupAlias path segment to an admin page backed by GroupDTO, with
 * the list grid on and an empty view(). The rest comes from AbstractMainView.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.group.data.GroupDTO;

@Route(value = "group/:groupAlias?", layout = MainLayout.class)
public class GroupView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return GroupDTO.class;
    }

    @Override
    protected boolean setUseListGrid() {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        return "groupAlias";
    }

    @Override
    protected void view() {
    }
}
