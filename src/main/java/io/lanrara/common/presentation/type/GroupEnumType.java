package io.lanrara.common.presentation.type;

import java.util.LinkedHashMap;

/**
 * Field groups inside a tab of the detail view. Each constant carries the id the views look it up by, a message key as its
 * name and its default order.
 */
public enum GroupEnumType {
    GENERAL("general", "Group_General", 100),
    DESCRIPTION("description", "Group_Description", 200),
    PROPERTY("property", "Group_Property", 300),
    ADDITIONAL("additional", "Group_Additional", 400),
    PARTICIPANT("participant", "Group_Participant", 500),
    REWARD("reward", "Group_Reward", 600),
    ARTICLE("article", "Group_Article", 700),
    COMMENT("comment", "Group_Comment", 800),
    FEEDBACK("feedback", "Group_Feedback", 900),
    BLOCKED("blocked", "Group_Blocked", 1000),
    CUSTOMER_CREDIT("customer-credit", "Group_CustomerCredit", 1100),
    GROUP_ROLE("group-role", "Group_GroupRole", 1200),
    GROUP_GRADE("group-grade", "Group_GroupGrade", 1300),
    WHISTLE_TARGET("whistle-target", "Group_WhistleTarget", 1400),
    VALIDATION("validation", "Group_Validation", 1500),
    CUSTOM_FIELD("custom-field", "Group_CustomField", 1600),
    SEO_METADATA("seo-metadata", "Group_SeoMetadata", 1700),
    ADVANCED("advanced", "Group_Advanced", 1800),
    ADMIN_UI("admin-ui", "Group_AdminUi", 1900),
    STATUS("status", "Group_Status", 2000);

    private final String id;
    private final String name;
    private final int order;

    GroupEnumType(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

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
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        for (GroupEnumType type : values()) {
            options.put(type.name(), type.getName());
        }
        return options;
    }
}
