/*
 * Admin page in MainLayout at "comment" with an optional commentId segment; it lists and edits
 * CommentDTO records in a list grid through the comment entity service. It adds no content of its
 * own in view().
 */
package io.lanrara.admin.router.cms.board;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.CommentEntityService;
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

    /**
     * Looked up by CommentEntityService.ENTITY_CLASS even though the target class is CommentDTO.
     */
    @Override
    protected AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(CommentEntityService.ENTITY_CLASS);
    }

    @Override
    protected String getIdPropertyName() {
        return "commentId";
    }


    @Override
    protected void view() {

    }

}
