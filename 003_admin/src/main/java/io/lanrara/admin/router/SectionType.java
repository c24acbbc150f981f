/*
 * Defines an open-ended set of admin screens ("sections"). Each section carries a display name, a
 * URL path, an owning module and permission, activation and extension flags. Building each
 * constant registers it in static indexes: its URL goes into a set of known section URLs, and a
 * SectionGroup wrapping it goes into a per-module list. Static lookups read those indexes to give
 * order-sorted module trees, URL matching that ignores query strings and a trailing id, and a
 * lazily built name-to-label permission map. Instance helpers derive message keys, role names,
 * detail URLs and breadcrumbs from a section's name and URL. The static collections are declared
 * before the constants because Java runs static initializers in textual order, and each
 * constructor writes into them.
 */
package io.lanrara.admin.router;

import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.tenant.security.type.PermissionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.list.UnmodifiableList;
import org.apache.commons.collections.set.UnmodifiableSet;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Unlike a Java enum, further sections can be created through the public constructors. Each one
 * registers itself in the same static indexes as the constants below.
 */
public class SectionType extends EnumType<SectionType> {
    /**
     * Prefix for getSectionKey, so MENU yields "Section_Menu".
     */
    private static final String SECTION_KEY_PREFIX = "Section_";
    /**
     * Holds each section's URL with one trailing slash removed, as written by the constructor.
     * isSectionUrl matches against this set.
     */
    private final static Set<String> SECTION_URLS = new HashSet<>();
    /**
     * Module to SectionGroups in registration order. Only getAssociatedSectionTypes() returns them
     * sorted, and it sorts copies rather than these lists.
     */
    private static final Map<ModuleType, List<SectionGroup>> ASSOCIATED_SECTION_TYPES = new ConcurrentHashMap<>(1000);
    private static final Map<String, Boolean> SECTION_URL_SEARCH_CACHE = new ConcurrentHashMap<>(10000);
    /**
     * Filled once, on the first non-empty build in getSectionPermissions. LinkedHashMap keeps the
     * order-sorted insertion sequence for callers that iterate it.
     */
    private static final Map<String, String> SECTION_PERMISSIONS = new LinkedHashMap<>();
    /**
     * Order numbers repeat across modules (CUSTOMER and POPUP both use 1000), so they rank
     * sections within a module. Where a sort meets equal numbers, stable sorting keeps the earlier
     * order.
     */
    public static final SectionType CUSTOMER = new SectionType(1000, "CUSTOMER", true, "Customer", "회원 관리", "customer-management", ModuleType.CUSTOMER);
    public static final SectionType CUSTOMER_ROLE = new SectionType(1100, "CUSTOMER_ROLE", true, "CustomerRole", "회원 권한 관리", "customer-role-management", ModuleType.CUSTOMER);
    public static final SectionType SECEDE_USER = new SectionType(2000, "SECEDE_USER", true, "SecedeUser", "탈퇴 회원 관리", "secede-user", ModuleType.CUSTOMER);
    /**
     * Uses the nine-argument form to pass active=false. It is one of four inactive constants, with
     * CAMPAIGN_COMMENT, SURVEY_ITEM_RECORD and LOCATION.
     */
    public static final SectionType BLOCKED_USER = new SectionType(3000, "BLOCKED_USER", true, "BlockedUser", "이용 제한", "blocked-user", ModuleType.CUSTOMER, false, false);

    public static final SectionType CONTENT_TYPE = new SectionType(100, "CONTENT_TYPE", true, "ContentType", "ContentType 관리", "content-type-management", ModuleType.FRONT_VIEW);

    public static final SectionType POPUP = new SectionType(1000, "POPUP", true, "Popup", "팝업 관리", "popup-management", ModuleType.FRONT_VIEW);
    public static final SectionType POPULAR_WORD = new SectionType(2000, "POPULAR_WORD", true, "PopularWord", "인기 검색어 관리", "popular-word-management", ModuleType.FRONT_VIEW);
    public static final SectionType POPULAR_TAG = new SectionType(3000, "POPULAR_TAG", true, "PopularTag", "인기 해시태그 관리", "popular-tag-management", ModuleType.FRONT_VIEW);
    public static final SectionType STOP_WORD = new SectionType(4000, "STOP_WORD", true, "StopWord", "금지어 관리", "stop-word", ModuleType.FRONT_VIEW);
    public static final SectionType POPULAR_ARTICLE = new SectionType(5000, "POPULAR_ARTICLE", true, "PopularArticle", "인기 게시물 관리", "popular-article-management", ModuleType.FRONT_VIEW);

    public static final SectionType ASSET = new SectionType(1000, "ASSET", true, "Asset", "파일 관리", "asset-management", ModuleType.ASSET);
    public static final SectionType ASSET_TEMPLATE = new SectionType(1100, "ASSET_TEMPLATE", true, "AssetTemplate", "템플릿 관리", "template-management", ModuleType.ASSET);

    public static final SectionType MENU = new SectionType(9000, "MENU", true, "Menu", "메뉴 관리", "menu", ModuleType.MENU);

    public static final SectionType BOARD = new SectionType(20000, "BOARD", true, "Board", "게시판 관리", "board", ModuleType.BOARD);
    public static final SectionType ARTICLE = new SectionType(21000, "ARTICLE", true, "Article", "게시물 관리", "article", ModuleType.BOARD);
    public static final SectionType COMMENT = new SectionType(22000, "COMMENT", true, "Comment", "댓글 관리", "comment", ModuleType.BOARD);

    public static final SectionType GROUP = new SectionType(30000, "GROUP", true, "Group", "그룹 관리", "group", ModuleType.GROUP);
    public static final SectionType GROUP_BOARD = new SectionType(31000, "GROUP_BOARD", true, "GroupBoard", "게시판 관리", "group-board", ModuleType.GROUP);
    public static final SectionType GROUP_ARTICLE = new SectionType(32000, "GROUP_ARTICLE", true, "GroupArticle", "게시물 관리", "group-article", ModuleType.GROUP);

    public static final SectionType FIELD_GROUP = new SectionType(100, "FIELD_GROUP", true, "FieldGroup", "필드 그룹 관리", "cms-field-group-management", ModuleType.DYNAMIC_CONTENTS);
    public static final SectionType FIELD = new SectionType(200, "FIELD", true, "Field", "필드 관리", "cms-field-management", ModuleType.DYNAMIC_CONTENTS);
    public static final SectionType CUSTOM_FIELD = new SectionType(300, "CUSTOM_FIELD", true, "CustomField", "커스텀필드", "custom-field-management", ModuleType.DYNAMIC_CONTENTS);
    public static final SectionType CUSTOM_OPTION = new SectionType(400, "CUSTOM_OPTION", true, "CustomOption", "커스텀옵션", "custom-option-management", ModuleType.DYNAMIC_CONTENTS);

    public static final SectionType CAMPAIGN = new SectionType(100, "CAMPAIGN", true, "Campaign", "캠페인 관리", "campaign-management", ModuleType.CAMPAIGN);
    /**
     * The only constant declared with hasExtension=true.
     */
    public static final SectionType CAMPAIGN_ARTICLE = new SectionType(200, "CAMPAIGN_ARTICLE", true, "CampaignArticle", "캠페인 게시글 관리", "campaign-article", ModuleType.CAMPAIGN, true, false);
    public static final SectionType CAMPAIGN_COMMENT = new SectionType(300, "CAMPAIGN_COMMENT", true, "CampaignComment", "캠페인 댓글 관리", "campaign-comment", ModuleType.CAMPAIGN, false, false);

    public static final SectionType SURVEY = new SectionType(100, "SURVEY", true, "Survey", "설문 관리", "survey-management", ModuleType.SURVEY);
    public static final SectionType SURVEY_ITEM_RECORD = new SectionType(200, "SURVEY_ITEM_RECORD", true, "SurveyItemRecord", "설문 참여자 관리", "survey-item-record-management", ModuleType.SURVEY, false, false);
    /**
     * Shares order 200 with SURVEY_ITEM_RECORD. If their groups compare equal, the stable sort in
     * getAssociatedSectionTypes keeps registration order, which puts SURVEY_ITEM_RECORD first.
     */
    public static final SectionType VOTE = new SectionType(200, "VOTE", true, "Vote", "간편 설문 관리", "vote-management", ModuleType.SURVEY);

    public static final SectionType SHORTEN_URL = new SectionType(200, "SHORTEN_URL", true, "ShortenUrl", "단축 URL 관리", "shorten-url", ModuleType.SHORTEN_URL);

    public static final SectionType WHISTLE = new SectionType(100, "WHISTLE", true, "Whistle", "신고 관리", "whistle", ModuleType.WHISTLE);
    public static final SectionType WHISTLER = new SectionType(200, "WHISTLER", true, "Whistler", "신고자 관리", "whistler", ModuleType.WHISTLE);
    public static final SectionType WHISTLE_TARGETER = new SectionType(300, "WHISTLE_TARGETER", true, "WhistleTargeter", "피신고자 관리", "whistle-targeter", ModuleType.WHISTLE);
    public static final SectionType LOCATION = new SectionType(100, "LOCATION", true, "Location", "Location 관리", "location-management", ModuleType.CATALOG, false, false);
    /**
     * Its name is "Users", not the constant id, so its section key is "Section_Users" and its role
     * names start with "USERS_".
     */
    public static final SectionType ADMIN_USER = new SectionType(3000, "ADMIN_USER", true, "Users", "관리자 계정 관리", "admin-user", ModuleType.ADMIN_USER);
    public static final SectionType ROLE = new SectionType(11000, "ROLE", true, "Role", "관리자 권한", "role", ModuleType.SECURITY);
    public static final SectionType PERMISSION = new SectionType(12000, "PERMISSION", true, "Permission", "메뉴 별 상세 접근 권한", "permission", ModuleType.SECURITY);

    public static final SectionType NOTIFICATION_PROVIDER = new SectionType(100, "NOTIFICATION_PROVIDER", true, "NotificationProvider", "메시지 발송 설정", "notification-provider", ModuleType.NOTIFICATION);
    public static final SectionType NOTIFICATION_TEMPLATE = new SectionType(200, "NOTIFICATION_TEMPLATE", true, "NotificationTemplate", "메시지 템플릿", "notification-template", ModuleType.NOTIFICATION);
    public static final SectionType TENANT = new SectionType(100, "TENANT", true, "Tenant", "테넌트 관리", "tenant-management", ModuleType.SYSTEM);
    public static final SectionType SITE = new SectionType(200, "SITE", true, "Site", "사이트 관리", "site-management", ModuleType.SYSTEM);
    public static final SectionType CONTRACT = new SectionType(300, "CONTRACT", true, "Contract", "약관 관리", "contract-management", ModuleType.SYSTEM);
    public static final SectionType TRANSLATION = new SectionType(400, "TRANSLATION", true, "Translation", "다국어 관리", "translation", ModuleType.SYSTEM);
    public static final SectionType DATA_EXPORT = new SectionType(700, "DATA_EXPORT", true, "DataExport", "데이터 다운로드", "data-export", ModuleType.SYSTEM);
    public static final SectionType DATA_IMPORT = new SectionType(800, "DATA_IMPORT", true, "DataImport", "데이터 업로드", "data-import", ModuleType.SYSTEM);
    /**
     * The constructor has already registered this section before addSubTypes runs. CREDIT holds
     * whatever addSubTypes returns, and CreditType must be loadable while this class initializes.
     */
    public static final SectionType CREDIT = new SectionType(100, "CREDIT", true, "Credit", "크레딧 관리", "credit-management", ModuleType.CREDIT).addSubTypes(CreditType.getUserAssignableCreditTypes().toArray(new CreditType[0]));
    public static final SectionType CREDIT_BATCH = new SectionType(300, "CREDIT_BATCH", true, "CreditBatch", "크레딧 배치 관리", "credit-batch-management", ModuleType.CREDIT);
    public static final SectionType REWARD = new SectionType(1000, "REWARD", true, "Reward", "크레딧 보상 관리", "credit-reward-management", ModuleType.CREDIT);

    public static final SectionType CUSTOMER_STAT_DAILY = new SectionType(100, "CUSTOMER_STAT_DAILY", true, "CustomerStatDaily", "일별 회원 현황", "customer-stat-daily", ModuleType.CUSTOMER_STATISTIC);
    public static final SectionType CUSTOMER_STAT_MONTHLY = new SectionType(200, "CUSTOMER_STAT_MONTHLY", true, "CustomerStatMonthly", "월별 회원 현황", "customer-stat-monthly", ModuleType.CUSTOMER_STATISTIC);
    public static final SectionType CUSTOMER_STAT_GENDER = new SectionType(300, "CUSTOMER_STAT_GENDER", true, "CustomerStatGender", "회원 성별 현황", "customer-stat-gender", ModuleType.CUSTOMER_STATISTIC);
    public static final SectionType CUSTOMER_STAT_AGE = new SectionType(400, "CUSTOMER_STAT_AGE", true, "CustomerStatAge", "회원 연령별 현황", "customer-stat-age", ModuleType.CUSTOMER_STATISTIC);
    public static final SectionType CUSTOMER_REGISTER_DAILY = new SectionType(100, "CUSTOMER_REGISTER_DAILY", true, "CustomerRegisterDaily", "일별 신규회원 현황", "customer-register-device", ModuleType.CUSTOMER_REGISTER_STATISTIC);
    public static final SectionType CUSTOMER_REGISTER_HOURLY = new SectionType(200, "CUSTOMER_REGISTER_HOURLY", true, "CustomerRegisterHourly", "시간대별 신규회원 현황", "customer-register-hourly", ModuleType.CUSTOMER_REGISTER_STATISTIC);
    public static final SectionType CUSTOMER_REGISTER_MONTHLY = new SectionType(300, "CUSTOMER_REGISTER_MONTHLY", true, "CustomerRegisterMonthly", "월별 신규회원 현황", "customer-register-monthly", ModuleType.CUSTOMER_REGISTER_STATISTIC);
    public static final SectionType SITE_STAT_STORY = new SectionType(100, "SITE_STAT_STORY", true, "SiteStatStory", "스토리", "site-stat-story", ModuleType.SITE_STATISTIC);
    public static final SectionType SITE_STAT_GROUP = new SectionType(200, "SITE_STAT_GROUP", true, "SiteStatGroup", "커뮤니티", "site-stat-community", ModuleType.SITE_STATISTIC);
    public static final SectionType RANK_STAT_STORY = new SectionType(100, "RANK_STAT_STORY", true, "RankStatStory", "스토리 게시글", "rank-stat-story", ModuleType.RANK_STATISTIC);
    public static final SectionType RANK_STAT_COMMUNITY = new SectionType(200, "RANK_STAT_COMMUNITY", true, "RankStatCommunity", "커뮤니티 게시글", "rank-stat-community", ModuleType.RANK_STATISTIC);
    public static final SectionType RANK_STAT_STORY_COMMENT = new SectionType(300, "RANK_STAT_STORY_COMMENT", true, "RankStatStoryComment", "스토리 게시글 댓글", "rank-stat-story-comment", ModuleType.RANK_STATISTIC);
    public static final SectionType RANK_STAT_COMMUNITY_COMMENT = new SectionType(400, "RANK_STAT_COMMUNITY_COMMENT", true, "RankStatCommunityComment", "커뮤니티 게시글 댓글", "rank-stat-community-comment", ModuleType.RANK_STATISTIC);
    public static final SectionType RANK_STAT_FOLLOWER = new SectionType(500, "RANK_STAT_FOLLOWER", true, "RankStatFollower", "팔로워 수", "rank-stat-community-follower", ModuleType.RANK_STATISTIC);
    public static final SectionType RANK_STAT_POPULAR_WORD = new SectionType(600, "RANK_STAT_POPULAR_WORD", true, "RankStatPopularWord", "인기 검색어", "rank-stat-popular-word", ModuleType.RANK_STATISTIC);
    public static final SectionType RANK_STAT_POPULAR_TAG = new SectionType(700, "RANK_STAT_POPULAR_TAG", true, "RankStatPopularTag", "인기 해시태그", "rank-stat-popular-tag", ModuleType.RANK_STATISTIC);

    public static final SectionType NOTICE = new SectionType(100, "NOTICE", true, "Notice", "공지사항", "cs-notice", ModuleType.CS_CENTER);
    public static final SectionType FAQ = new SectionType(200, "FAQ", true, "Faq", "자주 묻는 질문", "cs-faq", ModuleType.CS_CENTER);
    public static final SectionType INQUIRY = new SectionType(300, "INQUIRY", true, "Inquiry", "1:1문의", "cs-inquiry", ModuleType.CS_CENTER);
    public static final SectionType INQUIRY_DETAIL_TYPE = new SectionType(400, "INQUIRY_DETAIL_TYPE", true, "InquiryDetailType", "1:1문의 유형 관리", "cs-inquiry-detail-type", ModuleType.CS_CENTER);

    private final String name;
    private final String url;
    private final ModuleType module;
    /**
     * Every constant in this class passes true here, so all of them qualify for
     * getSectionPermissions.
     */
    private final boolean needPermission;
    private final boolean active;
    private final boolean hasExtension;

    /**
     * Full constructor, which the two shorter ones delegate to. Every field is assigned before
     * setAssociatedSectionType runs, because the SectionGroup is built from this partly
     * constructed object.
     */
    public SectionType(int order, String type, boolean needPermission, String name, String description, String url, ModuleType module, boolean active, boolean hasExtension) {
        // Description falls back to the name when null or empty. The six-argument form always
        // passes null, so new SectionType(1, "X", true, "Xx", "x", m) gets description "Xx".
        super(order, type, StringUtils.defaultIfEmpty(description, name));
        this.order = order;
        this.needPermission = needPermission;
        this.module = module;
        this.name = name;
        this.active = active;
        this.url = url;
        this.hasExtension = hasExtension;
        // "menu/" is stored as "menu", matching how isSectionUrl normalizes. Only one slash is
        // removed, so "a//" is stored as "a/".
        SECTION_URLS.add(StringUtils.endsWith(url, "/") ? StringUtils.substringBeforeLast(url, "/") : url);
        setAssociatedSectionType(module, this);
    }

    /**
     * Defaults to active=true and hasExtension=false.
     */
    public SectionType(int order, String type, boolean needPermission, String name, String description, String url, ModuleType module) {
        this(order, type, needPermission, name, description, url, module, true, false);
    }

    /**
     * Same defaults as above, with no separate description, so the name is also used as the
     * description.
     */
    public SectionType(int order, String type, boolean needPermission, String name, String url, ModuleType module) {
        this(order, type, needPermission, name, null, url, module, true, false);
    }

    /**
     * Gets or creates the module's list, appends a new group and puts the list back. For a module
     * already present, the put stores the same list object again.
     */
    private void setAssociatedSectionType(ModuleType moduleType, SectionType sectionType) {
        List<SectionGroup> sectionGroups;
        if ( ASSOCIATED_SECTION_TYPES.containsKey(moduleType) ) {
            sectionGroups = ASSOCIATED_SECTION_TYPES.get(moduleType);
        } else {
            sectionGroups = new ArrayList<>();
        }
        SectionGroup sectionGroup = new SectionGroup(sectionType);
        sectionGroups.add(sectionGroup);
        ASSOCIATED_SECTION_TYPES.put(moduleType, sectionGroups);
    }

    /**
     * Also used as the sub-entry key in createBreadCrumb.
     */
    public String getSectionKey() {
        return SECTION_KEY_PREFIX + getName();
    }
    public static int getElementsCount() {
        return getTypes(SectionType.class).size();
    }

    /**
     * Builds a new map and new lists on each call. Modules are ordered by ModuleType order and
     * groups by SectionGroup order, in insertion order of the returned LinkedHashMap.
     */
    public static Map<ModuleType, List<SectionGroup>> getAssociatedSectionTypes() {
        List<ModuleType> moduleTypes = new ArrayList<>(ASSOCIATED_SECTION_TYPES.keySet());
        Collections.sort(moduleTypes, Comparator.comparing(ModuleType::getOrder));
        Map<ModuleType, List<SectionGroup>> groups = new LinkedHashMap<>();
        for ( ModuleType moduleType : moduleTypes ) {
            // Sorting a copy leaves the stored registration order untouched, which the
            // single-module overload still returns.
            List<SectionGroup> sectionGroups = new ArrayList<>(ASSOCIATED_SECTION_TYPES.get(moduleType));
            Collections.sort(sectionGroups, Comparator.comparing(SectionGroup::getOrder));
            for ( SectionGroup sectionGroup : sectionGroups ) {
                if ( CollectionUtils.isNotEmpty(sectionGroup.getSubSectionGroups()) ) {
                    List<SectionGroup> subSections = new ArrayList<>(sectionGroup.getSubSectionGroups());
                    if ( CollectionUtils.isNotEmpty(subSections) ) {
                        Collections.sort(subSections, Comparator.comparing(SectionGroup::getOrder));
                    }
                    // Writes the sorted sub-list back onto the same SectionGroup object held in
                    // the static map. The sorted sub-groups are therefore also seen through the
                    // other overload and by later callers.
                    sectionGroup.setSubSectionGroups(subSections);
                }
            }
            groups.put(moduleType, sectionGroups);
        }
        return groups;
    }

    /**
     * Returns groups unsorted, in registration order. An unknown or empty module gives a fresh,
     * modifiable, empty list. Otherwise callers get a read-only view of the live list, which
     * reflects any later registration.
     */
    public static List<SectionGroup> getAssociatedSectionTypes(ModuleType moduleType) {
        List<SectionGroup> sectionGroups = ASSOCIATED_SECTION_TYPES.get(moduleType);
        return CollectionUtils.isEmpty(sectionGroups) ? new ArrayList<>() : UnmodifiableList.decorate(sectionGroups);
    }

    /**
     * Read-only view of the live set, not a snapshot.
     */
    public static Set<String> getSectionUrls() {
        return UnmodifiableSet.decorate(SECTION_URLS);
    }

    /**
     * Example: "board/15?page=2" loses the query to become "board/15", then loses the numeric
     * segment to become "board", which BOARD registered, so the result is true.
     */
    public static boolean isSectionUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // Only positive results are cached, keyed by the normalized section URL, so the cache
        // holds at most the registered section URLs. Entries are never removed.
        if (SECTION_URL_SEARCH_CACHE.containsKey(url)) {
            return SECTION_URL_SEARCH_CACHE.get(url);
        }

        String refineUrl = url;

        if (StringUtils.contains(url, "?")) {
            refineUrl = StringUtils.substringBefore(url, "?");
        }

        // strip a trailing slash or a trailing numeric id segment
        if (!StringUtils.equals(refineUrl, "/")
                && (
                StringUtils.endsWith(refineUrl, "/") || NumberUtil.isNumeric(StringUtils.substringAfterLast(refineUrl, "/"))
        )
        ) {
            refineUrl = StringUtils.substringBeforeLast(refineUrl, "/");
        }

        // Negative results are never stored, so a URL that does not match is normalized again on
        // every call.
        Boolean result = SECTION_URLS.contains(refineUrl);
        if (result) {
            SECTION_URL_SEARCH_CACHE.put(refineUrl, result);
        }
        return result;
    }

    /**
     * synchronized so that only one thread fills the map. After the first non-empty fill, every
     * caller receives that same live map. If no section needed permission, the map would stay
     * empty and be rebuilt on each call.
     */
    public static synchronized Map<String, String> getSectionPermissions() {
        if (SECTION_PERMISSIONS.size() == 0) {
            List<SectionType> sectionTypes = EnumTypeUtil.getExplicitEnumTypes(SectionType.class);

            // Sorts by order across all modules. Sections with equal numbers, such as the many
            // 100s, keep the sequence returned by getExplicitEnumTypes, because sorted() on an
            // ordered stream is stable.
            List<SectionType> types = sectionTypes.stream()
                    .filter(SectionType::isNeedPermission)
                    .sorted(Comparator.comparing(SectionType::getOrder))
                    .collect(Collectors.toList());

            // Keyed by display name. A repeated name would replace the earlier value but keep the
            // earlier key's position.
            types.forEach(sectionType -> SECTION_PERMISSIONS.put(sectionType.getName(), sectionType.getFriendlyType()));
        }
        return SECTION_PERMISSIONS;
    }

    /**
     * BOARD.getViewUrl("15") gives "board/15", which isSectionUrl reduces back to "board". A null
     * id yields "board/null" through string concatenation.
     */
    public String getViewUrl(String id) {
        return getUrl() + "/" + id;
    }

    /**
     * Upper-cases the display name, not the constant id. CUSTOMER_ROLE, named "CustomerRole",
     * yields "CUSTOMERROLE_" followed by the permission type.
     */
    public String getRoleName(PermissionType permissionType) {
        return getName().toUpperCase() + "_" + permissionType.getType();
    }

    /**
     * A null section gives a crumb with empty text and no sub entry.
     */
    public static BreadCrumb createBreadCrumb(SectionType sectionType) {
        if (sectionType == null) {
            return new BreadCrumb().withText("");
        }
        // The current request's parameters under "headerFlash" come back as one inline string and
        // are carried onto the section link.
        String linkParameters = CurrentRequestHelper.getInlineRequestParameters("headerFlash");
        String url = sectionType.getUrl();

        if (StringUtils.isNotEmpty(linkParameters)) {
            // Picks the joiner from the existing URL: "menu" with "a=1" becomes "menu?a=1", while
            // "menu?x=2" becomes "menu?x=2&a=1".
            url = (StringUtils.contains(url, "?") ? (url + "&") : (url + "?"));
            url = url + linkParameters;
        }

        // The top-level text is the module's key, with one sub entry pairing the section key and
        // the built link.
        return new BreadCrumb().withText(sectionType.getModule().getModuleKey()).addSub(sectionType.getSectionKey(), url);
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public ModuleType getModule() {
        return module;
    }

    public boolean isNeedPermission() {
        return needPermission;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isHasExtension() {
        return hasExtension;
    }

}
