/*
 * Routes comment/ with an optional commentId to an admin page backed by CommentDTO, with the list
 * grid turned on and an empty view() hook. All layout and data work is left to AbstractMainView.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.comment.data.CommentDTO;

@Route(value = "comment/:commentId?", layout = MainLayout.class)
public class CommentView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return CommentDTO.class;
    }

    @Override
    protected boolean setUseListGrid() {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        return "commentId";
    }

    @Override
    protected void view() {
    }
}
