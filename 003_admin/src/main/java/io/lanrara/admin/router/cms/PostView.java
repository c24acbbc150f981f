/*
 * Registers the general post admin screen at route post, with an optional postId parameter, inside
 * the main layout; the base view shows PostDTO records in a list grid keyed by postId.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.board.data.PostDTO;

@Route(value = "post/:postId?", layout = MainLayout.class)
public class PostView extends AbstractMainView {

    @Override
    protected Class getTargetEntityClass() {
        return PostDTO.class;
    }

    @Override
    protected boolean setUseListGrid() {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        return "postId";
    }

    @Override
    protected void view() {

    }
}
