/*
 * Tab constants are declared with orders rising by 100, from 100 to 2100, so declaration order and
 * order value agree. The option list built at the end walks them in that same order.
 */
package io.lanrara.common.presentation.type;

import java.util.LinkedHashMap;

/**
 * Tabs of the detail view. Each constant carries the id the views look it up by, a message key as its
 * name and its default order.
 */
public enum TabEnumType {
    /**
     * GENERAL has the lowest order, 100.
     */
    GENERAL("general", "Tab_General", 100),
    PROFILE("profile", "Tab_Profile", 200),
    MEMBER("member", "Tab_Member", 300),
    ARTICLE("article", "Tab_Article", 400),
    COMMENT("comment", "Tab_Comment", 500),
    FEEDBACK("feedback", "Tab_Feedback", 600),
    REPORT("report", "Tab_Report", 700),
    BLOCKED("blocked", "Tab_Blocked", 800),
    FOLLOWER("follower", "Tab_Follower", 900),
    FOLLOWING("following", "Tab_Following", 1000),
    CREDIT("credit", "Tab_Credit", 1100),
    AUTHORITY("authority", "Tab_Authority", 1200),
    GROUP_BOARD("group-board", "Tab_GroupBoard", 1300),
    GROUP_JOIN_FIELD("group-join-field", "Tab_GroupJoinField", 1400),
    SURVEY_RESULT("survey-result", "Tab_SurveyResult", 1500),
    NOTIFICATION_HISTORY("notification-history", "Tab_NotificationHistory", 1600),
    SEO_METADATA("seo-metadata", "Tab_SeoMetadata", 1700),
    ADVANCED("advanced", "Tab_Advanced", 1800),
    ADMIN_UI("admin-ui", "Tab_AdminUi", 1900),
    STATUS("status", "Tab_Status", 2000),
    HISTORY("history", "Tab_History", 2100);

    private final String id;
    private final String name;
    private final int order;

    TabEnumType(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    /**
     * The id is the lower-case, hyphenated form of the constant name; for example,
     * GROUP_JOIN_FIELD gives "group-join-field".
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Constant name to message key, for option lists.
     */
    public static LinkedHashMap<String, String> getOptionValues() {
        // A LinkedHashMap keeps insertion order, so options come out in declaration order, which
        // is also ascending order. Each key is the constant name, such as "GROUP_BOARD", not the
        // id "group-board", and each value is the message key "Tab_GroupBoard".
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        for (TabEnumType type : values()) {
            options.put(type.name(), type.getName());
        }
        return options;
    }
}
