/*
 * Lists the dashboard card kinds. Each constant pairs a fixed template id with two message keys,
 * one for the card title and one for its daily graph title. The getters return the translated text
 * of those keys, not the raw keys.
 */
package io.lanrara.admin.router.dashboard;

import io.lanrara.common.i18n.service.MessageSourceHelper;

public enum DashBoardItemType {
    STORY("story", "Dashboard_Story", "Dashboard_StoryDaily"),
    COMMUNITY("community", "Dashboard_Community", "Dashboard_CommunityDaily"),
    COMMENT("comment", "Dashboard_Comment", "Dashboard_CommentDaily"),
    CUSTOMER("customer", "Dashboard_Customer", "Dashboard_CustomerDaily"),
    WHISTLE("whistle", "Dashboard_Whistle", "Dashboard_WhistleDaily"),
    INQUIRY("inquiry", "Dashboard_Inquiry", "Dashboard_InquiryDaily"),
    REGISTER("register", "Dashboard_Register", "Dashboard_RegisterDaily"),
    SECEDE_DORMANT("secede_dormant", "Dashboard_SecedeDormant", "Dashboard_SecedeDormantDaily");


    private final String templateId;

    /**
     * These hold message keys. getTitle and getGraphTitle pass them to MessageSourceHelper on
     * every call rather than once at construction.
     */
    private final String title;
    private final String graphTitle;
    public String getGraphTitle() {
        return MessageSourceHelper.getMessage(graphTitle);
    }

    public String getTitle() {
        return MessageSourceHelper.getMessage(title);
    }

    /**
     * Stores the three strings as given. The constructor does not translate anything.
     */
    DashBoardItemType(String templateId, String title, String graphTitle) {
        this.templateId = templateId;
        this.title = title;
        this.graphTitle = graphTitle;
    }

    public String getTemplateId() {
        return templateId;
    }
}
