/*
 * Defines the admin sections as constants of an extensible enum-like type, each with a URL, an
 * owning module and flags, and registers every instance as it is built. Each new section's URL
 * goes into a shared set, and a SectionGroup for it is appended to its module's list. Those static
 * registries are declared above the constants so they exist before the constructors run. The
 * static methods read from them: isSectionUrl matches request URLs against the set through a
 * cache, getAssociatedSectionTypes builds module-ordered views of the groups, and
 * getSectionPermissions lazily builds a name-to-description map. Instance methods derive keys,
 * detail URLs, role names and breadcrumbs from a section's name and URL.
 */
package io.lanrara.admin.router;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.tenant.security.type.PermissionType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 모듈내의 섹션
 */
public class SectionType extends EnumType<SectionType> {

	/** Section prefix */
	private static final String SECTION_KEY_PREFIX = "Section_";

	/** 섹션 URL 목록 */
	private static final Set<String> SECTION_URLS = new HashSet<>();

	/** 연관된 섹션 그룹 */
	private static final Map<ModuleType, List<SectionGroup>> ASSOCIATED_SECTION_TYPES = new ConcurrentHashMap<>(1000);

	/** 섹션 URL 검색 캐시 */
	private static final Map<String, Boolean> SECTION_URL_SEARCH_CACHE = new ConcurrentHashMap<>(10000);

	/** 권한이 필요한 섹션들 */
	private static final Map<String, String> SECTION_PERMISSIONS = new LinkedHashMap<>();

	// customer
	public static final SectionType CUSTOMER = new SectionType(1000, "CUSTOMER", true, "Customer", "회원 관리", "customer-management", ModuleType.CUSTOMER, false);
	/**
	 * This uses the seven-argument constructor, so it gets active true, hasExtension false and
	 * useIdAsLong true, unlike CUSTOMER above, whose single trailing false sets only useIdAsLong.
	 */
	public static final SectionType CUSTOMER_ROLE = new SectionType(1100, "CUSTOMER_ROLE", true, "CustomerRole", "회원 권한 관리", "customer-role-management", ModuleType.CUSTOMER);

	public static final SectionType SECEDE_USER = new SectionType(2000, "SECEDE_USER", true, "SecedeUser", "탈퇴 회원 관리", "secede-user", ModuleType.CUSTOMER);
	/**
	 * Two trailing flags resolve to the nine-argument constructor, so they set active and
	 * hasExtension to false while useIdAsLong stays true.
	 */
	public static final SectionType BLOCKED_USER = new SectionType(3000, "BLOCKED_USER", true, "BlockedUser", "이용 제한", "blocked-user", ModuleType.CUSTOMER, false, false);

	// content
	public static final SectionType CONTENT_TYPE = new SectionType(100, "CONTENT_TYPE", true, "ContentType", "ContentType 관리", "content-type-management", ModuleType.FRONT_VIEW);
	/**
	 * Orders such as 1000 repeat across modules (CUSTOMER, POPUP and ASSET all use it); they are
	 * distinct only within one module's sections.
	 */
	public static final SectionType POPUP = new SectionType(1000, "POPUP", true, "Popup", "팝업 관리", "popup-management", ModuleType.FRONT_VIEW);
	public static final SectionType POPULAR_WORD = new SectionType(2000, "POPULAR_WORD", true, "PopularWord", "인기 검색어 관리", "popular-word-management", ModuleType.FRONT_VIEW);
	public static final SectionType POPULAR_TAG = new SectionType(3000, "POPULAR_TAG", true, "PopularTag", "인기 해시태그 관리", "popular-tag-management", ModuleType.FRONT_VIEW);
	public static final SectionType STOP_WORD = new SectionType(4000, "STOP_WORD", true, "StopWord", "금지어 관리", "stop-word", ModuleType.FRONT_VIEW);
	public static final SectionType POPULAR_ARTICLE = new SectionType(5000, "POPULAR_ARTICLE", true, "PopularArticle", "인기 게시물 관리", "popular-article-management", ModuleType.FRONT_VIEW);

	// asset
	public static final SectionType ASSET = new SectionType(1000, "ASSET", true, "Asset", "파일 관리", "asset-management", ModuleType.ASSET);
	public static final SectionType ASSET_TEMPLATE = new SectionType(1100, "ASSET_TEMPLATE", true, "AssetTemplate", "템플릿 관리", "template-management", ModuleType.ASSET);

	// menu
	public static final SectionType MENU = new SectionType(9000, "MENU", true,"Menu", "메뉴 관리", "menu", ModuleType.MENU);

	// board
	public static final SectionType BOARD = new SectionType(20000, "BOARD", true, "Board", "게시판 관리", "board", ModuleType.BOARD, false);
	/**
	 * Like BOARD, these pass one trailing false to the eight-argument constructor, so they stay
	 * active but have useIdAsLong false.
	 */
	public static final SectionType ARTICLE = new SectionType(21000, "ARTICLE", true, "Article", "게시물 관리", "article", ModuleType.BOARD, false);
	public static final SectionType COMMENT = new SectionType(22000, "COMMENT", true, "Comment", "댓글 관리", "comment", ModuleType.BOARD, false);

	// group
	public static final SectionType GROUP = new SectionType(30000, "GROUP", true, "Group", "그룹 관리", "group", ModuleType.GROUP, false);
	/**
	 * The group sections follow the same eight-argument pattern as the board sections, with
	 * useIdAsLong false.
	 */
	public static final SectionType GROUP_BOARD = new SectionType(31000, "GROUP_BOARD", true, "GroupBoard", "게시판 관리", "group-board", ModuleType.GROUP , false);
	public static final SectionType GROUP_ARTICLE = new SectionType(32000, "GROUP_ARTICLE", true, "GroupArticle", "게시물 관리", "group-article", ModuleType.GROUP, false);

	//cms-field
	public static final SectionType FIELD_GROUP = new SectionType(100, "FIELD_GROUP", true, "FieldGroup", "필드 그룹 관리", "cms-field-group-management", ModuleType.DYNAMIC_CONTENTS);
	public static final SectionType FIELD = new SectionType(200, "FIELD", true, "Field", "필드 관리", "cms-field-management", ModuleType.DYNAMIC_CONTENTS);
	public static final SectionType CUSTOM_FIELD = new SectionType(300, "CUSTOM_FIELD", true, "CustomField", "커스텀필드", "custom-field-management", ModuleType.DYNAMIC_CONTENTS);
	public static final SectionType CUSTOM_OPTION = new SectionType(400, "CUSTOM_OPTION", true, "CustomOption", "커스텀옵션", "custom-option-management", ModuleType.DYNAMIC_CONTENTS);

	// campaign
	public static final SectionType CAMPAIGN = new SectionType(100, "CAMPAIGN", true, "Campaign", "캠페인 관리", "campaign-management", ModuleType.CAMPAIGN);

	// survey
	public static final SectionType SURVEY = new SectionType(100, "SURVEY", true, "Survey", "설문 관리", "survey-management", ModuleType.SURVEY);
	public static final SectionType SURVEY_ITEM_RECORD = new SectionType(200, "SURVEY_ITEM_RECORD", true, "SurveyItemRecord", "설문 참여자 관리", "survey-item-record-management", ModuleType.SURVEY, false, false);
	public static final SectionType VOTE = new SectionType(300, "VOTE", true, "Vote", "간편 설문 관리", "vote-management", ModuleType.SURVEY);

	// shorten-url
	public static final SectionType SHORTEN_URL = new SectionType(400, "SHORTEN_URL", true, "ShortenUrl", "단축 URL 관리", "shorten-url", ModuleType.SHORTEN_URL);

	// whistle
	public static final SectionType WHISTLE = new SectionType(100, "WHISTLE", true, "Whistle", "신고 관리", "whistle", ModuleType.WHISTLE);
	public static final SectionType WHISTLER = new SectionType(200, "WHISTLER", true, "Whistler", "신고자 관리", "whistler", ModuleType.WHISTLE);
	public static final SectionType WHISTLE_TARGETER = new SectionType(300, "WHISTLE_TARGETER", true, "WhistleTargeter", "피신고자 관리", "whistle-targeter", ModuleType.WHISTLE);

	// catalog
	public static final SectionType LOCATION = new SectionType(100, "LOCATION", true, "Location", "Location 관리", "location-management", ModuleType.CATALOG, false, false);

	// system
	public static final SectionType ADMIN_USER = new SectionType(3000, "ADMIN_USER", true, "Users", "관리자 계정 관리", "admin-user", ModuleType.ADMIN_USER, false);

	public static final SectionType ROLE = new SectionType(11000, "ROLE", true,"Role", "관리자 권한", "role", ModuleType.SECURITY);
	public static final SectionType PERMISSION = new SectionType(12000, "PERMISSION", true, "Permission", "메뉴 별 상세 접근 권한", "permission", ModuleType.SECURITY);

	// notification
	public static final SectionType NOTIFICATION_PROVIDER = new SectionType(100, "NOTIFICATION_PROVIDER", true, "NotificationProvider", "메시지 발송 설정", "notification-provider", ModuleType.NOTIFICATION);
	public static final SectionType NOTIFICATION_TEMPLATE = new SectionType(200, "NOTIFICATION_TEMPLATE", true, "NotificationTemplate", "메시지 템플릿", "notification-template", ModuleType.NOTIFICATION);

	// 테넌트(tenant), i18n(language)
	public static final SectionType TENANT = new SectionType(100, "TENANT", true, "Tenant", "테넌트 관리", "tenant-management", ModuleType.SYSTEM);
	public static final SectionType SITE = new SectionType(200, "SITE", true, "Site", "사이트 관리", "site-management", ModuleType.SYSTEM);
	public static final SectionType CONTRACT = new SectionType(300, "CONTRACT", true, "Contract", "약관 관리", "contract-management", ModuleType.SYSTEM);
	public static final SectionType TRANSLATION = new SectionType(400, "TRANSLATION", true, "Translation", "다국어 관리", "translation", ModuleType.SYSTEM);
	public static final SectionType DATA_EXPORT = new SectionType(700, "DATA_EXPORT", true, "DataExport", "데이터 다운로드", "data-export", ModuleType.SYSTEM);
	public static final SectionType DATA_IMPORT = new SectionType(800, "DATA_IMPORT", true, "DataImport", "데이터 업로드", "data-import", ModuleType.SYSTEM);

	// credit
	public static final SectionType CREDIT = (SectionType) new SectionType(100, "CREDIT", true, "Credit", "크레딧 관리", "credit-management", ModuleType.CREDIT)
			.addSubTypes(CreditType.getUserAssignableCreditTypes().toArray(new CreditType[0]));
	/**
	 * CREDIT above is the only constant here that also gets sub-types, taken from CreditType's
	 * user-assignable credit types, with the addSubTypes result cast back to SectionType.
	 */
	public static final SectionType CREDIT_BATCH = new SectionType(300, "CREDIT_BATCH", true, "CreditBatch", "크레딧 배치 관리", "credit-batch-management", ModuleType.CREDIT);
	public static final SectionType REWARD = new SectionType(1000, "REWARD", true, "Reward", "크레딧 보상 관리", "credit-reward-management", ModuleType.CREDIT);

	// CUSTOMER_STATISTIC
	public static final SectionType CUSTOMER_STAT_DAILY = new SectionType(100, "CUSTOMER_STAT_DAILY", true, "CustomerStatDaily", "일별 회원 현황", "customer-stat-daily", ModuleType.CUSTOMER_STATISTIC);
	public static final SectionType CUSTOMER_STAT_MONTHLY = new SectionType(200, "CUSTOMER_STAT_MONTHLY", true, "CustomerStatMonthly", "월별 회원 현황", "customer-stat-monthly", ModuleType.CUSTOMER_STATISTIC);
	public static final SectionType CUSTOMER_STAT_GENDER = new SectionType(300, "CUSTOMER_STAT_GENDER", true, "CustomerStatGender", "회원 성별 현황", "customer-stat-gender", ModuleType.CUSTOMER_STATISTIC);
	public static final SectionType CUSTOMER_STAT_AGE = new SectionType(400, "CUSTOMER_STAT_AGE", true, "CustomerStatAge", "회원 연령별 현황", "customer-stat-age", ModuleType.CUSTOMER_STATISTIC);

	// CUSTOMER_REGISTER_STATISTIC
	public static final SectionType CUSTOMER_REGISTER_DAILY = new SectionType(100, "CUSTOMER_REGISTER_DAILY", true, "CustomerRegisterDaily", "일별 신규회원 현황", "customer-register-device", ModuleType.CUSTOMER_REGISTER_STATISTIC);
	public static final SectionType CUSTOMER_REGISTER_HOURLY = new SectionType(200, "CUSTOMER_REGISTER_HOURLY", true, "CustomerRegisterHourly", "시간대별 신규회원 현황", "customer-register-hourly", ModuleType.CUSTOMER_REGISTER_STATISTIC);
	public static final SectionType CUSTOMER_REGISTER_MONTHLY = new SectionType(300, "CUSTOMER_REGISTER_MONTHLY", true, "CustomerRegisterMonthly", "월별 신규회원 현황", "customer-register-monthly", ModuleType.CUSTOMER_REGISTER_STATISTIC);

	// SITE_STATISTIC
	public static final SectionType SITE_STAT_STORY = new SectionType(100, "SITE_STAT_STORY", true, "SiteStatStory", "스토리", "site-stat-story", ModuleType.SITE_STATISTIC);
	public static final SectionType SITE_STAT_GROUP = new SectionType(200, "SITE_STAT_GROUP", true, "SiteStatGroup", "커뮤니티", "site-stat-community", ModuleType.SITE_STATISTIC);

	// RANK_STATISTIC
	public static final SectionType RANK_STAT_STORY = new SectionType(100, "RANK_STAT_STORY", true, "RankStatStory", "스토리 게시글", "rank-stat-story", ModuleType.RANK_STATISTIC);
	public static final SectionType RANK_STAT_COMMUNITY = new SectionType(200, "RANK_STAT_COMMUNITY", true, "RankStatCommunity", "커뮤니티 게시글", "rank-stat-community", ModuleType.RANK_STATISTIC);
	public static final SectionType RANK_STAT_STORY_COMMENT = new SectionType(300, "RANK_STAT_STORY_COMMENT", true, "RankStatStoryComment", "스토리 게시글 댓글", "rank-stat-story-comment", ModuleType.RANK_STATISTIC);
	public static final SectionType RANK_STAT_COMMUNITY_COMMENT = new SectionType(400, "RANK_STAT_COMMUNITY_COMMENT", true, "RankStatCommunityComment", "커뮤니티 게시글 댓글", "rank-stat-community-comment", ModuleType.RANK_STATISTIC);
	public static final SectionType RANK_STAT_FOLLOWER = new SectionType(500, "RANK_STAT_FOLLOWER", true, "RankStatFollower", "팔로워 수", "rank-stat-community-follower", ModuleType.RANK_STATISTIC);
	public static final SectionType RANK_STAT_POPULAR_WORD = new SectionType(600, "RANK_STAT_POPULAR_WORD", true, "RankStatPopularWord", "인기 검색어", "rank-stat-popular-word", ModuleType.RANK_STATISTIC);
	public static final SectionType RANK_STAT_POPULAR_TAG = new SectionType(700, "RANK_STAT_POPULAR_TAG", true, "RankStatPopularTag", "인기 해시태그", "rank-stat-popular-tag", ModuleType.RANK_STATISTIC);

	// cs-center
	public static final SectionType NOTICE = new SectionType(100, "NOTICE", true, "Notice", "공지사항", "cs-notice", ModuleType.CS_CENTER);
	public static final SectionType FAQ = new SectionType(200, "FAQ", true, "Faq", "자주 묻는 질문", "cs-faq", ModuleType.CS_CENTER);
	public static final SectionType INQUIRY = new SectionType(300, "INQUIRY", true, "Inquiry", "1:1문의", "cs-inquiry", ModuleType.CS_CENTER);
	public static final SectionType INQUIRY_DETAIL_TYPE = new SectionType(400, "INQUIRY_DETAIL_TYPE", true, "InquiryDetailType", "1:1문의 유형 관리", "cs-inquiry-detail-type", ModuleType.CS_CENTER);

	/**
	 * key 값, 현재는 name
	 */
	private final String name;

	/**
	 * 메뉴의 URL
	 */
	private final String url;

	/**
	 * 모듈의 종류
	 */
	private final ModuleType module;

	/**
	 * 접근 권한이 필요한가?
	 */
	private final boolean needPermission;

	/**
	 * 활성 상태인가?
	 */
	private final boolean active;

	/**
	 * 확장 데이터가 필요한가?
	 */
	private final boolean hasExtension;

	/**
	 * ID가 Long인가?
	 */
	private final boolean useIdAsLong;

	/**
	 * Every other constructor delegates here. The description given to EnumType falls back to the
	 * name when it is null or empty, so the six-argument form with "Board" and no description is
	 * described as "Board".
	 */
	public SectionType(int order, String type, boolean needPermission, String name, String description, String url, ModuleType module, boolean active, boolean hasExtension, boolean useIdAsLong) {
		super(order, type, StringUtils.defaultIfEmpty(description, name));
		this.order = order;
		this.needPermission = needPermission;
		this.module = module;
		this.name = name;
		this.active = active;
		this.url = url;
		this.hasExtension = hasExtension;
		this.useIdAsLong = useIdAsLong;
		// One trailing slash is dropped before storing, e.g. "board/" is stored as "board", so
		// stored URLs have the same form that isSectionUrl reduces request URLs to.
		SECTION_URLS.add(StringUtils.endsWith(url, "/") ? StringUtils.substringBeforeLast(url, "/") : url);
		// Registration happens inside the constructor, so any SectionType built later, not only
		// the constants here, also joins the module groups and the URL set.
		this.setAssociatedSectionType(module, this);
	}

	public SectionType(int order, String type, boolean needPermission, String name, String description, String url, ModuleType module, boolean active, boolean hasExtension) {
		this(order, type, needPermission, name, description,  url, module, active, hasExtension, true);
	}

	public SectionType(int order, String type, boolean needPermission, String name, String description, String url, ModuleType module) {
		this(order, type, needPermission, name, description,  url, module, true, false, true);
	}

	public SectionType(int order, String type, boolean needPermission, String name, String description, String url, ModuleType module, boolean useIdAsLong) {
		this(order, type, needPermission, name, description,  url, module, true, false, useIdAsLong);
	}

	public SectionType(int order, String type, boolean needPermission, String name, String url, ModuleType module) {
		this(order, type, needPermission, name, null,  url, module, true, false, true);
	}

	/**
	 * 모듈별 연관 섹션 그룹에 섹션을 등록한다.
	 *
	 * @param moduleType 모듈
	 * @param sectionType 섹션
	 */
	private void setAssociatedSectionType(ModuleType moduleType, SectionType sectionType) {
		// The first section of a module creates its list; later ones append to that same list, and
		// the put re-stores it under the same key. The list keeps declaration order, and sorting
		// by order happens only in getAssociatedSectionTypes().
		List<SectionGroup> sectionGroups;
		if (ASSOCIATED_SECTION_TYPES.containsKey(moduleType)) {
			sectionGroups = ASSOCIATED_SECTION_TYPES.get(moduleType);
		} else {
			sectionGroups = new ArrayList<>();
		}

		final SectionGroup sectionGroup = new SectionGroup(sectionType);
		sectionGroups.add(sectionGroup);
		ASSOCIATED_SECTION_TYPES.put(moduleType, sectionGroups);
	}

	public String getSectionKey() {
		// Prefixes the display name, e.g. CUSTOMER gives "Section_Customer"; createBreadCrumb uses
		// this key for the sub entry.
		return SECTION_KEY_PREFIX + this.getName();
	}

	/**
	 * 현재 존재하는 섹션 타입의 갯수를 계산한다.
	 *
	 * @return 갯수
	 */
	public static int getElementsCount() {
		// Delegates to EnumType.getTypes for this class and returns the size of the result.
		return getTypes(SectionType.class).size();
	}

	/**
	 * 연관된 모듈과 섹션그룹들을 반환한다.
	 *
	 * @return 모듈과 섹션그룹들
	 */
	public static Map<ModuleType, List<SectionGroup>> getAssociatedSectionTypes() {
		// Module keys are copied and sorted by ModuleType order, and the LinkedHashMap keeps that
		// order for callers. Each module's list is copied before sorting so the registered list
		// keeps declaration order.
		final List<ModuleType> moduleTypes = new ArrayList<>(ASSOCIATED_SECTION_TYPES.keySet());
		moduleTypes.sort(Comparator.comparing(ModuleType::getOrder));
		final Map<ModuleType, List<SectionGroup>> groups = new LinkedHashMap<>();
		for (final ModuleType moduleType : moduleTypes) {
			final List<SectionGroup> sectionGroups = new ArrayList<>(ASSOCIATED_SECTION_TYPES.get(moduleType));
			sectionGroups.sort(Comparator.comparing(SectionGroup::getOrder));

			// sub-section
			for (final SectionGroup sectionGroup : sectionGroups) {
				// The list copy is shallow: these are the registered SectionGroup objects, so
				// setSubSectionGroups replaces their own sub-list with the sorted copy, and later
				// callers see it already sorted.
				if (CollectionUtils.isNotEmpty(sectionGroup.getSubSectionGroups())) {
					final List<SectionGroup> subSections = new ArrayList<>(sectionGroup.getSubSectionGroups());
					if (CollectionUtils.isNotEmpty(subSections)) {
						subSections.sort(Comparator.comparing(SectionGroup::getOrder));
					}
					sectionGroup.setSubSectionGroups(subSections);
				}
			}
			groups.put(moduleType, sectionGroups);
		}
		return groups;
	}

	/**
	 * 주어진 모듈에 연관된 섹션그룹들을 반환한다.
	 *
	 * @param moduleType 모듈
	 * @return 섹션그룹들
	 */
	public static List<SectionGroup> getAssociatedSectionTypes(ModuleType moduleType) {
		// A module with no registered sections gets a fresh empty list. Otherwise the caller gets
		// a copy in declaration order, unsorted, whose SectionGroup elements are still the shared
		// ones.
		List<SectionGroup> sectionGroups = ASSOCIATED_SECTION_TYPES.get(moduleType);
		if (CollectionUtils.isEmpty(sectionGroups)) {
			return new ArrayList<>();
		} else {
			return new ArrayList<>(sectionGroups);
		}
	}

	/**
	 * 전체 섹션 URL을 반환한다.
	 *
	 * @return 섹션 URL 목록
	 */
	public static Set<String> getSectionUrls() {
		// Returns a copy, so changes made by callers leave the registry unchanged.
		return new HashSet<>(SECTION_URLS);
	}

	/**
	 * 주어진 URL이 섹션 URL 인지 확인한다.
	 *
	 * @param url 주어진 URL
	 * @return 섹션 URL 여부
	 */
	public static boolean isSectionUrl(String url) {
		// Empty or null input returns false without touching the cache.
		if (StringUtils.isEmpty(url)) {
			return false;
		}

		// The cache is keyed by the raw input, so "board?page=1" and "board?page=2" become two
		// entries even though both reduce to "board".
		if (SECTION_URL_SEARCH_CACHE.containsKey(url)) {
			return SECTION_URL_SEARCH_CACHE.get(url);
		} else {
			String refineUrl = url;
			// Text from the last '?' onward is dropped, e.g. "article/42?page=2" becomes
			// "article/42".
			if (StringUtils.contains(url, "?")) {
				refineUrl = StringUtils.substringBeforeLast(url, "?");
			}

			// At most one trailing segment is removed, and only when the URL ends with "/" or
			// NumberUtil.isNumeric accepts the last segment. This maps detail URLs from getViewUrl
			// back to their section. For example, "article/42" becomes "article" and matches
			// ARTICLE, while "article/edit" is kept and does not match. A bare "/" is left as it
			// is.
			if (!StringUtils.equals(refineUrl, "/") && (StringUtils.endsWith(refineUrl, "/") || NumberUtil.isNumeric(StringUtils.substringAfterLast(refineUrl, "/")))) {
				refineUrl = StringUtils.substringBeforeLast(refineUrl, "/");
			}

			// Hits and misses are both cached, and this class never clears the cache, so a URL
			// keeps its first answer even if sections register later.
			final Boolean result = SECTION_URLS.contains(refineUrl);
			SECTION_URL_SEARCH_CACHE.put(url, result);
			return result;
		}
	}

	/**
	 * 권한이 필요한 섹션들(key, description)을 반환한다.
	 *
	 * @return 권한이 필요한 섹션들
	 */
	public static Map<String, String> getSectionPermissions() {
		// The map is filled once, by the first call that finds it empty, while holding its own
		// lock so concurrent first calls do not both fill it.
		synchronized (SECTION_PERMISSIONS) {
		if(SECTION_PERMISSIONS.size() == 0) {
			final List<SectionType> sectionTypes = EnumTypeUtil.getExplicitEnumTypes(SectionType.class);
			// Sorting is by order across all modules, and orders repeat between modules, so
			// sections of different modules interleave. The stream sort is stable, so ties keep
			// the order that EnumTypeUtil returns.
			final List<SectionType> types = sectionTypes.stream().filter(SectionType::isNeedPermission).sorted(Comparator.comparing(SectionType::getOrder)).collect(Collectors.toList());
			// Keys are display names such as "Board", and values are EnumType's friendly type. A
			// repeated name would overwrite the earlier value but keep its position in the
			// LinkedHashMap.
			types.forEach(sectionType -> SECTION_PERMISSIONS.put(sectionType.getName(), sectionType.getFriendlyType()));
		}
		}
		// Returns the shared map itself, not a copy, and reads it after the lock is released.
		return SECTION_PERMISSIONS;
	}

	/**
	 * 상세 조회를 위한 URL
	 *
	 * @param id ID
	 * @return 상세 조회 URL
	 */
	public String getViewUrl(String id) {
		// Builds the detail path that isSectionUrl strips back, e.g. BOARD with "42" gives
		// "board/42".
		return this.getUrl() + "/" + id;
	}

	/**
	 * 해당 섹션에 대한 권한 명
	 *
	 * @param permissionType 조작 유형
	 * @return 권한 명
	 */
	public String getRoleName(PermissionType permissionType) {
		// The whole URL is upper-cased with hyphens kept, e.g. "customer-management" gives
		// "CUSTOMER-MANAGEMENT_" followed by the permission type string.
		return this.getUrl().toUpperCase() + "_" + permissionType.getType();
	}

	/**
	 * 주어진 섹션을 기반으로 BreadCrumb을 생성한다.
	 *
	 * @param sectionType 주어진 섹션
	 * @return BreadCrumb
	 */
	public static BreadCrumb createBreadCrumb(SectionType sectionType) {
		// A null section yields a breadcrumb with empty text and no sub entry.
		if (sectionType == null) {
			return new BreadCrumb().withText("");
		}

		// The extra link parameters come as one string from the request's "headerFlash" inline
		// parameters. When that string is empty, the plain section URL is used.
		final String linkParameters = RequestHelperExtensionManager.getInlineRequestParameters("headerFlash");

		String url = sectionType.getUrl();
		if (StringUtils.isNotEmpty(linkParameters)) {
			// Joins with "&" if the URL already has a query and with "?" otherwise, e.g. "board"
			// plus "a=1" gives "board?a=1".
			url = StringUtils.contains(url, "?") ? url + "&" : url + "?";
			url = url + linkParameters;
		}
		// The top-level text is the module key. The sub entry passes the section key twice along
		// with the possibly extended URL.
		return new BreadCrumb().withText(sectionType.getModule().getModuleKey()).addSub(sectionType.getSectionKey(), sectionType.getSectionKey(), url);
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

	/**
	 * BLOCKED_USER, SURVEY_ITEM_RECORD and LOCATION are the only constants here built inactive.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * None of the constants here sets this flag to true.
	 */
	public boolean isHasExtension() {
		return hasExtension;
	}

	/**
	 * Every constant here keeps the default true except CUSTOMER, BOARD, ARTICLE, COMMENT, GROUP,
	 * GROUP_BOARD, GROUP_ARTICLE and ADMIN_USER, which pass a single trailing false.
	 */
	public boolean isUseIdAsLong() {
		return useIdAsLong;
	}
}
