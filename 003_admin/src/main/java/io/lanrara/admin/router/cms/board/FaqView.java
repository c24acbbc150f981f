/*
 * FAQ page at "cs-faq" with an optional articleId segment: an article view bound to the board with
 * alias "faq" under service "SYSTEM", titled by the localized "Section_Faq" message.
 */
package io.lanrara.admin.router.cms.board;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.common.i18n.service.MessageSourceHelper;

@Route(value = "cs-faq/:articleId?", layout = MainLayout.class)
public class FaqView
        extends AbstractArticleView
{


    /**
     * Same literal as the service id that AbstractArticleView uses when building board
     * identifiers.
     */
    public static final String SERVICE_ID = "SYSTEM";


    @Override
    protected SectionType getArticleSectionType() {
        return SectionType.FAQ;
    }

    @Override
    protected String getServiceId() {
        return SERVICE_ID;
    }

    /**
     * Non-empty, so the board is always looked up by this alias, and board-scoped create values
     * and link parameters apply.
     */
    @Override
    protected String getBoardAlias() {
        return "faq";
    }

    @Override
    protected String getSectionTitle() {
        return MessageSourceHelper.getMessage("Section_Faq");
    }
}
