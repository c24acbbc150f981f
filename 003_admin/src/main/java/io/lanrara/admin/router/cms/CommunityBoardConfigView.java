/*
 * Maps the community board admin route with an optional boardId segment. It gives the shared
 * main-view base CommunityBoardDTO as the entity, grid listing and boardId as the id property, and
 * view adds nothing.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.board.data.CommunityBoardDTO;

@Route(value = "community-board/:boardId?", layout = MainLayout.class)
public class CommunityBoardConfigView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return CommunityBoardDTO.class;
    }

    @Override
    protected boolean setUseListGrid() {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        // Matches the boardId parameter name in the route template.
        return "boardId";
    }

    @Override
    protected void view() {

    }
}
