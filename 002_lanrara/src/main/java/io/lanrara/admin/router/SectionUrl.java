/*
 * Collects the route strings for admin sections. Most are single lower-case hyphenated segments
 * without slashes, which SectionType takes as its url to build view links, role names and its set
 * of known section URLs. Several values equal ones in CommonSectionUrl; as equal strings they
 * share one entry in SectionType's URL set.
 */
package io.lanrara.admin.router;

public class SectionUrl {
    /**
     * The only value containing a slash; isSectionUrl skips its trailing-slash and numeric-segment
     * trimming for exactly "/".
     */
    public static final String DASHBOARD = "/";
    public static final String MENU = "menu";
    public static final String ADMIN_USER = "admin-user";
    /**
     * getRoleName upper-cases the url and appends "_" plus the permission type, so a section using
     * ROLE gets "ROLE_READ" for READ.
     */
    public static final String ROLE = "role";
    public static final String PERMISSION = "permission";
    public static final String BOARD = "board";
    /**
     * getViewUrl appends "/" and the id, giving "article/42"; isSectionUrl drops a numeric last
     * segment, so "article/42" is looked up as "article".
     */
    public static final String ARTICLE = "article";
    public static final String COMMENT = "comment";
    /**
     * isSectionUrl first cuts everything from the last "?", so "profile?tab=1" is looked up as
     * "profile".
     */
    public static final String PROFILE = "profile";
    public static final String GROUP = "group";
    public static final String GROUP_BOARD = "group-board";
    public static final String GROUP_ARTICLE = "group-article";
    public static final String GROUP_COMMENT = "group-comment";
    public static final String GROUP_ADMIN_MENU = "group-admin-menu";

    public static final String TRANSLATION = "translation";
    /**
     * Hyphens survive upper-casing, so the role name for READ here is "TENANT-MANAGEMENT_READ".
     */
    public static final String TENANT = "tenant-management";
    public static final String SITE = "site-management";

    public static final String CONTRACT = "contract-management";

    /**
     * A trailing slash is dropped both on registration and in isSectionUrl, so "asset-management/"
     * matches the same entry as "asset-management".
     */
    public static final String ASSET = "asset-management";
    public static final String ASSET_TEMPLATE = "template-management";

    public static final String CUSTOMER = "customer-management";

    public static final String CUSTOMER_ROLE = "customer-role-management";

    public static final String SECEDE_USER = "secede-user";

    public static final String BLOCKED_USER = "blocked-user";

    public static final String CUSTOM_FIELD = "custom-field-management";
    public static final String CUSTOM_OPTION = "custom-option-management";

    public static final String DATA_EXPORT = "data-export";
    public static final String DATA_IMPORT = "data-import";

    public static final String CONTENT_TYPE = "content-type-management";

    public static final String POPUP = "popup-management";

    public static final String FIELD_GROUP = "cms-field-group-management";
    public static final String FIELD = "cms-field-management";

    public static final String POPULAR_WORD = "popular-word-management";
    public static final String POPULAR_TAG = "popular-tag-management";
    public static final String POPULAR_ARTICLE = "popular-article-management";

    public static final String STOP_WORD = "stop-word";

    public static final String NOTIFICATION_PROVIDER = "notification-provider";
    public static final String NOTIFICATION_TEMPLATE = "notification-template";

    public static final String REPORT_TARGET = "report-target";

    /**
     * isSectionUrl caches each raw argument with its result, so "shorten-url" and "shorten-url/"
     * are two cache entries that resolve the same way.
     */
    public static final String SHORTEN_URL = "shorten-url";

    public static final String VOTE = "vote-management";

    public static final String SURVEY = "survey-management";
    public static final String SURVEY_ITEM_RECORD = "survey-item-record-management";

    public static final String REPORT_SUMMARY = "report-summary";

    public static final String CAMPAIGN = "campaign-management";

    public static final String CREDIT = "credit-management";
    public static final String CREDIT_TRANSACTION = "credit-trans-management";
    public static final String CREDIT_BATCH = "credit-batch-management";
    public static final String REWARD = "credit-reward-management";


    public static final String LOCATION = "location-management";

    public static final String WHISTLE = "whistle";
    public static final String WHISTLER = "whistler";
    public static final String WHISTLE_TARGETER = "whistle-targeter";

    public static final String CUSTOMER_STAT_DAILY = "customer-stat-daily";
    public static final String CUSTOMER_STAT_MONTHLY = "customer-stat-monthly";
    public static final String CUSTOMER_STAT_GENDER = "customer-stat-gender";
    public static final String CUSTOMER_STAT_AGE = "customer-stat-age";

    public static final String CUSTOMER_REGISTER_DAILY = "customer-register-device";
    public static final String CUSTOMER_REGISTER_HOURLY = "customer-register-hourly";
    public static final String CUSTOMER_REGISTER_MONTHLY = "customer-register-monthly";

    public static final String SITE_STAT_STORY = "site-stat-story";
    public static final String SITE_STAT_COMMUNITY = "site-stat-community";

    public static final String RANK_STAT_STORY = "rank-stat-story";
    public static final String RANK_STAT_COMMUNITY = "rank-stat-community";

    public static final String RANK_STAT_STORY_COMMENT = "rank-stat-story-comment";
    public static final String RANK_STAT_COMMUNITY_COMMENT = "rank-stat-community-comment";

    public static final String RANK_STAT_FOLLOWER = "rank-stat-community-follower";


    public static final String RANK_STAT_POPULAR_WORD = "rank-stat-popular-word";
    public static final String RANK_STAT_POPULAR_TAG = "rank-stat-popular-tag";

    public static final String CS_NOTICE = "cs-notice";
    public static final String CS_FAQ = "cs-faq";
    public static final String CS_INQUIRY = "cs-inquiry";
    public static final String CS_INQUIRY_DETAIL_TYPE = "cs-inquiry-detail-type";
}
