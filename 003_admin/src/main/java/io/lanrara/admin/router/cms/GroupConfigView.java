/*
 * Maps the group admin route with an optional groupId segment. It tells the shared main-view base
 * to list GroupDTO records in a grid keyed by groupId, and view adds nothing.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.group.data.GroupDTO;

@Route(value = "group/:groupId?", layout = MainLayout.class)
public class GroupConfigView extends AbstractMainView {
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
        // Matches the groupId route parameter name.
        return "groupId";
    }

    @Override
    protected void view() {

    }
}
