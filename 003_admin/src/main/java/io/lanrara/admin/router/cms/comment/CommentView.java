/*
 * Registers the admin route comment/:commentId? inside MainLayout as a view over CommentDTO
 * records. The optional commentId path segment names the record, and setUseListGrid returns true.
 */
package io.lanrara.admin.router.cms.comment;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.comment.data.CommentDTO;

@Route(value = "comment/:commentId?", layout = MainLayout.class)
public class CommentView extends AbstractMainView {
    protected Class getTargetEntityClass() {
        return CommentDTO.class;
    }

    protected boolean setUseListGrid() {
        return true;
    }

    protected String getIdPropertyName() {
        return "commentId";
    }

    protected void view() {

    }
}
