/*
 * Maps the community article admin route with an optional articleId segment. It tells the shared
 * main-view base to list CommunityArticleDTO records in a grid keyed by articleId, and view adds
 * nothing.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.board.data.CommunityArticleDTO;

@Route(value = "community-article/:articleId?",layout = MainLayout.class)
public class CommunityArticleView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return CommunityArticleDTO.class;
    }

    @Override
    protected boolean setUseListGrid() {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        // Matches the articleId parameter name in the route template.
        return "articleId";
    }

    @Override
    protected void view() {

    }
}
