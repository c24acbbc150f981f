/*
 * Maps the admin route cs-faq/:articleId? inside MainLayout onto the shared article view. The FAQ
 * section lists articles under the "SYSTEM" service id and the board alias "faq", and NoticeView
 * has the same shape.
 */
package io.lanrara.admin.router.cms.cs;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.cms.board.AbstractArticleView;
import io.lanrara.admin.view.layout.MainLayout;

@Route(value = "cs-faq/:articleId?", layout = MainLayout.class)
public class FaqView extends AbstractArticleView {
    public static final String SERVICE_ID = "SYSTEM";

    @Override
    protected SectionType getArticleSectionType() {
        return SectionType.FAQ;
    }

    @Override
    protected String getServiceId() {
        return SERVICE_ID;
    }

    @Override
    protected String getBoardAlias() {
        return "faq";
    }
}
