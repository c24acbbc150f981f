/*
 * Routes popular-article-management, with an optional popularArticleId path parameter, to the
 * shared main view inside MainLayout. That view manages PopularArticleDTO records and reads their
 * id from the popularArticleId property.
 */
package io.lanrara.admin.router.cms.board;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.board.data.PopularArticleDTO;

/**
 * PopularArticle Management 관리자 메뉴
 */
@Route(value = "popular-article-management/:popularArticleId?", layout = MainLayout.class)
public class PopularArticleView extends AbstractMainView {

    @Override
    protected Class getTargetEntityClass() {
        return PopularArticleDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        return "popularArticleId";
    }
}
