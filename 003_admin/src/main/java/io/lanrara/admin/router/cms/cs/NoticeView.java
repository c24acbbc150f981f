/*
 * Maps the admin route cs-notice/:articleId? inside MainLayout onto the shared article view. The
 * notice section lists articles under the "SYSTEM" service id and the board alias "notice",
 * matching FaqView apart from the alias.
 */
package io.lanrara.admin.router.cms.cs;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.cms.board.AbstractArticleView;
import io.lanrara.admin.view.layout.MainLayout;

@Route(value = "cs-notice/:articleId?", layout = MainLayout.class)
public class NoticeView extends AbstractArticleView {
    public static final String SERVICE_ID = "SYSTEM";

    @Override
    protected SectionType getArticleSectionType() {
        return SectionType.NOTICE;
    }

    @Override
    protected String getServiceId() {
        return SERVICE_ID;
    }

    @Override
    protected String getBoardAlias() {
        return "notice";
    }
}
