package io.lanrara.admin.router;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;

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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The type Section type.
 */
public class SectionType extends EnumType<SectionType> {

    private static final String SECTION_KEY_PREFIX = "Section_";

    /**
     * URLs of every constructed section, each with one trailing slash removed. Filled only by
     * constructors.
     */
    private static final Set<String> SECTION_URLS = new HashSet<>();

    /**
     * Maps each module to its section groups, in construction order. Sorted copies come from
     * getAssociatedSectionTypes.
     */
    private static final Map<ModuleType, List<SectionGroup>> ASSOCIATED_SECTION_TYPES = new ConcurrentHashMap<>(1000);

    /**
     * Memoises isSectionUrl by the raw URL, query string included, so each distinct query adds an
     * entry. Misses are cached too.
     */
    private static final Map<String, Boolean> SECTION_URL_SEARCH_CACHE = new ConcurrentHashMap<>(10000);

    /**
     * Built on the first getSectionPermissions call and returned directly rather than as a copy.
     */
    private static final Map<String, String> SECTION_PERMISSIONS = new LinkedHashMap<>();

    private final String name;

    private final String url;

    private final ModuleType module;

    private final boolean needPermission;

    private final boolean active;

    private final boolean hasExtension;

    private final boolean useIdAsLong;

    /**
     * Instantiates a new Section type.
     *
     * @param order          the order
     * @param type           the type
     * @param needPermission the need permission
     * @param name           the name
     * @param description    the description
     * @param url            the url
     * @param module         the module
     * @param active         the active
     * @param hasExtension   the has extension
     * @param useIdAsLong    the use id as long
     */
    public SectionType(int order, String type, boolean needPermission, String name, String description, String url, ModuleType module, boolean active, boolean hasExtension, boolean useIdAsLong) {
        // The friendly type falls back to the name when the description is null or empty.
        super(order, type, StringUtils.defaultIfEmpty(description, name));
        this.order = order;
        this.needPermission = needPermission;
        this.module = module;
        this.name = name;
        this.active = active;
        this.url = url;
        this.hasExtension = hasExtension;
        this.useIdAsLong = useIdAsLong;
        // One trailing slash is removed, e.g. "board/" is stored as "board".
        SECTION_URLS.add(StringUtils.endsWith(url, "/") ? StringUtils.substringBeforeLast(url, "/") : url);
        // Registered in the constructor, so every instance joins its module's list, not only those
        // held in constants.
        setAssociatedSectionType(module, this);
    }

    /**
     * Instantiates a new Section type.
     *
     * @param order          the order
     * @param type           the type
     * @param needPermission the need permission
     * @param name           the name
     * @param description    the description
     * @param url            the url
     * @param module         the module
     * @param active         the active
     * @param hasExtension   the has extension
     */
    public SectionType(int order, String type, boolean needPermission, String name, String description, String url, ModuleType module, boolean active, boolean hasExtension) {
        // Defaults useIdAsLong to true.
        this(order, type, needPermission, name, description, url, module, active, hasExtension, true);
    }

    /**
     * Instantiates a new Section type.
     *
     * @param order          the order
     * @param type           the type
     * @param needPermission the need permission
     * @param name           the name
     * @param description    the description
     * @param url            the url
     * @param module         the module
     */
    public SectionType(int order, String type, boolean needPermission, String name, String description, String url, ModuleType module) {
        // Defaults to active, no extension and numeric ids.
        this(order, type, needPermission, name, description, url, module, true, false, true);
    }

    /**
     * Instantiates a new Section type.
     *
     * @param order          the order
     * @param type           the type
     * @param needPermission the need permission
     * @param name           the name
     * @param description    the description
     * @param url            the url
     * @param module         the module
     * @param useIdAsLong    the use id as long
     */
    public SectionType(int order, String type, boolean needPermission, String name, String description, String url, ModuleType module, boolean useIdAsLong) {
        this(order, type, needPermission, name, description, url, module, true, false, useIdAsLong);
    }


    /**
     * Instantiates a new Section type.
     *
     * @param order          the order
     * @param type           the type
     * @param needPermission the need permission
     * @param name           the name
     * @param url            the url
     * @param module         the module
     */
    public SectionType(int order, String type, boolean needPermission, String name, String url, ModuleType module) {
        // No description, so the name becomes the friendly type.
        this(order, type, needPermission, name, null, url, module, true, false, true);
    }

    /**
     * The module must not be null, because ConcurrentHashMap rejects null keys. Later sections of
     * a module are appended to the same list object.
     */
    private void setAssociatedSectionType(ModuleType moduleType, SectionType sectionType) {
        List<SectionGroup> sectionGroups;
        if (ASSOCIATED_SECTION_TYPES.containsKey(moduleType)) {
            sectionGroups = ASSOCIATED_SECTION_TYPES.get(moduleType);
        } else {
            sectionGroups = new ArrayList<>();
        }
        SectionGroup sectionGroup = new SectionGroup(sectionType);
        sectionGroups.add(sectionGroup);
        ASSOCIATED_SECTION_TYPES.put(moduleType, sectionGroups);
    }

    /**
     * Gets section key.
     *
     * @return the section key
     */
    public String getSectionKey() {
        return SECTION_KEY_PREFIX + getName();
    }

    /**
     * Gets elements count.
     *
     * @return the elements count
     */
    public static int getElementsCount() {
        return getTypes(SectionType.class).size();
    }

    /**
     * Gets associated section types.
     *
     * @return the associated section types
     */
    public static Map<ModuleType, List<SectionGroup>> getAssociatedSectionTypes() {
        // Modules are sorted by order, then sections within each module, and the returned map
        // keeps that order. The lists are copies, but the SectionGroup objects are shared, so
        // sorted child lists are written back into them.
        List<ModuleType> moduleTypes = new ArrayList<>(ASSOCIATED_SECTION_TYPES.keySet());
        Collections.sort(moduleTypes, Comparator.comparing(ModuleType::getOrder));
        Map<ModuleType, List<SectionGroup>> groups = new LinkedHashMap<>();
        for (ModuleType moduleType : moduleTypes) {
            List<SectionGroup> sectionGroups = new ArrayList<>(ASSOCIATED_SECTION_TYPES.get(moduleType));
            Collections.sort(sectionGroups, Comparator.comparing(SectionGroup::getOrder));

            for (SectionGroup sectionGroup : sectionGroups) {
                if (CollectionUtils.isNotEmpty(sectionGroup.getSubSectionGroups())) {
                    List<SectionGroup> subSections = new ArrayList<>(sectionGroup.getSubSectionGroups());
                    if (CollectionUtils.isNotEmpty(subSections)) {
                        Collections.sort(subSections, Comparator.comparing(SectionGroup::getOrder));
                    }
                    sectionGroup.setSubSectionGroups(subSections);
                }
            }
            groups.put(moduleType, sectionGroups);
        }
        return groups;
    }

    /**
     * Gets associated section types.
     *
     * @param moduleType the module type
     * @return the associated section types
     */
    public static List<SectionGroup> getAssociatedSectionTypes(ModuleType moduleType) {
        List<SectionGroup> sectionGroups = ASSOCIATED_SECTION_TYPES.get(moduleType);
        // Returns a new list that is empty for an unknown module, so callers can change it without
        // touching the registry.
        return CollectionUtils.isEmpty(sectionGroups) ? new ArrayList<>() : new ArrayList<>(sectionGroups);
    }

    /**
     * Gets section urls.
     *
     * @return the section urls
     */
    public static Set<String> getSectionUrls() {
        return new HashSet<>(SECTION_URLS);
    }

    /**
     * Is section url boolean.
     *
     * @param url the url
     * @return the boolean
     */
    public static boolean isSectionUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (SECTION_URL_SEARCH_CACHE.containsKey(url)) {
            return SECTION_URL_SEARCH_CACHE.get(url);
        }
        // The query string is dropped, then a trailing slash or a numeric last segment, so
        // "board/12?x=1" and "board/" both match "board". The root "/" is kept as is.
        String refineUrl = url;
        if (StringUtils.contains(url, "?")) {
            refineUrl = StringUtils.substringBeforeLast(url, "?");
        }
        if (!StringUtils.equals(refineUrl, "/") && (StringUtils.endsWith(refineUrl, "/") || NumberUtil.isNumeric(StringUtils.substringAfterLast(refineUrl, "/")))) {
            refineUrl = StringUtils.substringBeforeLast(refineUrl, "/");
        }
        Boolean result = SECTION_URLS.contains(refineUrl);
        SECTION_URL_SEARCH_CACHE.put(url, result);
        return result;
    }

    /**
     * Gets section permissions.
     *
     * @return the section permissions
     */
    public static synchronized Map<String, String> getSectionPermissions() {
        // Filled only while empty. Once it has entries, later sections are not added. Keys are
        // names, values are friendly types, and entries follow order.
        if (SECTION_PERMISSIONS.size() == 0) {
            List<SectionType> sectionTypes = EnumTypeUtil.getExplicitEnumTypes(SectionType.class);
            List<SectionType> types = sectionTypes.stream().filter(SectionType::isNeedPermission).sorted(Comparator.comparing(SectionType::getOrder)).collect(Collectors.toList());
            types.forEach(sectionType -> {
                SECTION_PERMISSIONS.put(sectionType.getName(), sectionType.getFriendlyType());
            });
        }
        return SECTION_PERMISSIONS;
    }

    /**
     * Gets view url.
     *
     * @param id the id
     * @return the view url
     */
    public String getViewUrl(String id) {
        // E.g. url "board" and id "12" give "board/12". isSectionUrl maps this back to "board"
        // because the id is numeric.
        return getUrl() + "/" + id;
    }

    /**
     * Gets role name.
     *
     * @param permissionType the permission type
     * @return the role name
     */
    public String getRoleName(PermissionType permissionType) {
        // E.g. url "admin-user" with READ gives "ADMIN-USER_READ".
        return getUrl().toUpperCase() + "_" + permissionType.getType();
    }

    /**
     * Create bread crumb bread crumb.
     *
     * @param sectionType the section type
     * @return the bread crumb
     */
    public static BreadCrumb createBreadCrumb(SectionType sectionType) {
        // A null section yields an empty breadcrumb instead of failing.
        if (sectionType == null) {
            return new BreadCrumb().withText("");
        }
        String linkParameters = RequestHelperExtensionManager.getInlineRequestParameters("headerFlash");
        String url = sectionType.getUrl();
        // Extension parameters are appended with "&" if the url already has a query, otherwise
        // with "?".
        if (StringUtils.isNotEmpty(linkParameters)) {
            url = StringUtils.contains(url, "?") ? url + "&" : url + "?";
            url += linkParameters;
        }
        return new BreadCrumb()
                .withText(sectionType.getModule().getModuleKey())
                .addSub(sectionType.getSectionKey(), sectionType.getSectionKey(), url);
    }

    /**
     * Gets instance.
     *
     * @param type the type
     * @return the instance
     */
    public static final SectionType getInstance(String type) {
        // Looks up the raw type key. Unlike ModuleType.getInstance, no prefix is removed.
        return (SectionType) EnumTypeUtil.getEnumType(SectionType.class, type);
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets url.
     *
     * @return the url
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Gets module.
     *
     * @return the module
     */
    public ModuleType getModule() {
        return this.module;
    }

    /**
     * Is need permission boolean.
     *
     * @return the boolean
     */
    public boolean isNeedPermission() {
        return this.needPermission;
    }

    /**
     * Is active boolean.
     *
     * @return the boolean
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * Is has extension boolean.
     *
     * @return the boolean
     */
    public boolean isHasExtension() {
        return this.hasExtension;
    }

    /**
     * Is use id as long boolean.
     *
     * @return the boolean
     */
    public boolean isUseIdAsLong() {
        return this.useIdAsLong;
    }
}
