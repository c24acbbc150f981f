/*
 * Registers the notice page at cs-notice, with an optional articleId path parameter, inside
 * MainLayout. It supplies the inherited article view with the NOTICE section, the SYSTEM service
 * id, the board alias notice and the localized Section_Notice title.
 */
package io.lanrara.admin.router.cms.board;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.common.i18n.service.MessageSourceHelper;

/**
 * 공지
 */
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
    
    @Override
    protected String getSectionTitle() {
        return MessageSourceHelper.getMessage("Section_Notice");
    }
}
