/*
 * Holds admin console view options: branding and filter defaults bound through setters from
 * platform.config.admin.view, plus menu, dashboard, export, notification and security flags
 * injected from their own keys by @Value. A few getters derive values on their first call and
 * cache them in separate fields. These are the dashboard board alias list, padded with built-in
 * aliases, and the explicit and excluded menu section types parsed from comma-separated strings.
 * Later changes to the raw lists do not affect a result that is already cached.
 */
package io.lanrara.admin.configuration;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.configuration.CommonSettings;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "platform.config.admin.view")
public class AdminSettingProperties {

    public static final String ADMIN_DEFAULT_SEARCH_INDEXER = "rcmSearchIndexer";


    private Boolean logoUseDefault = true;
    private String shortcutUrl = "images/favicon/favicon.ico";
    private String faviconUrl = "images/favicon/favicon-96x96.png";
    private String faviconSizes = "96x96";
    private String logoImage = "/images/logo.png";
    private String logoWidth = "180px";
    private String logoHeight = "";
    private String logoText = "Sample";
    private FilterViewType filterType = FilterViewType.LAYER;
    private FilterDateFormatType filterDateFormat = FilterDateFormatType.DATE;
    private String gridUserField = "loginName";

    /**
     * Each list property is a comma-separated string split by SpEL. An unset property splits into
     * one empty entry, so these lists are not empty by default, and the consumers below skip blank
     * entries.
     */
    @Value("#{'${platform.config.admin.menu.explicit:}'.split(',')}")
    private List<String> explicitSections = new ArrayList<>();
    @Value("#{'${platform.config.admin.menu.exclude:}'.split(',')}")
    private List<String> excludeSections = new ArrayList<>();

    @Value("#{'${platform.config.admin.dashboard.board.alias:}'.split(',')}")
    private List<String> dashboardBoardAliases = new ArrayList<>();

    /**
     * Target count that getDashboardBoardAlias pads the configured aliases up to, using the
     * defaults.
     */
    @Value("${platform.config.admin.dashboard.board.row-size:3}")
    private Integer dashboardBoardRowSize = 3;

    @Value("${platform.config.admin.data.export.limit-count:1000}")
    private Integer dataExportLimitCount = 1000;

    @Value("${platform.config.admin.dashboard.board.split-view:true}")
    private boolean dashboardBoardSplitView;

    @Value("${platform.config.admin.dashboard.board.refresh:5}")
    private Integer dashboardBoardRefreshMinutes;

    @Value("${platform.config.admin.metadata.cacheable:true}")
    protected boolean metadataCacheable;

    @Value("${platform.config.admin.view.customer.list.hidden-customer:false}")
    protected boolean hiddenCustomerList = false;

    @Value("${platform.config.admin.feature.modify-all.enabled:false}")
    protected boolean useModifyAll = false;

    @Value("${platform.config.admin.site-name:}")
    protected String siteName;

    @Value("${platform.config.admin.notification.find-id-password:EMAIL}")
    protected NotificationType findIdPasswordNotification;

    /**
     * Filled only through the String setter below, which converts the raw property value.
     */
    protected NotificationType twoFactorLoginNotification;

    @Value("${platform.config.admin.view.editor-js.preview.url:}")
    protected String editorJsPreviewUrl;

    @Value("${platform.config.admin.security.restriction.ip-address:false}")
    protected Boolean useIpRestriction;

    @Value("${platform.config.admin.remember-me.enabled:true}")
    protected boolean useRememberMe = true;

    /**
     * Derived from explicitSections and excludeSections on first access and then reused.
     */
    private List<SectionType> explicitSectionTypes;
    private List<SectionType> excludeSectionTypes;

    private Boolean initializeSectionTypes = false;

    /**
     * Cached result of getDashboardBoardAlias. It is null until the first call, and setting it
     * back to null makes the next call rebuild it.
     */
    private List<String> dashboardBoardAlias;
    /**
     * Order matters here: padding in getDashboardBoardAlias takes entries from the front of this
     * list.
     */
    private List<String> defaultDashboardBoardAlias = CollectionUtil.list("notice", "qna", "free", "report");

    /**
     * Takes the raw property string and converts it with EnumTypeUtil. The empty default is passed
     * to that converter unchanged.
     */
    @Value("${platform.config.admin.notification.two-factor-login:}")
    public void setTwoFactorLoginNotification(String twoFactorLoginNotification) {
        this.twoFactorLoginNotification = EnumTypeUtil.getEnumType(NotificationType.class, twoFactorLoginNotification);
    }

    public String getSiteName() {
        // A blank admin site name, including the empty default, falls back to the common site
        // name.
        return StringUtils.defaultIfBlank(siteName, CommonSettings.getCommonSettings().getSiteName());
    }

    /**
     * Builds the list once and caches it. If dashboardBoardAliases is null or empty, all four
     * defaults are used regardless of row size. Otherwise, configured entries are trimmed and
     * blank ones are dropped. If fewer than dashboardBoardRowSize remain, defaults are appended
     * from the start of the default list until the row size is reached or the defaults run out.
     * Configured entries beyond the row size are kept. Defaults are not compared with configured
     * entries, so the same alias can appear twice.
     */
    public List<String> getDashboardBoardAlias() {
        if (dashboardBoardAlias == null) {
            dashboardBoardAlias = new ArrayList<>();
            if (CollectionUtils.isEmpty(dashboardBoardAliases)) {
                dashboardBoardAlias.addAll(this.defaultDashboardBoardAlias);
            } else {
                for (String board : dashboardBoardAliases) {
                    String alias = StringUtils.trim(board);
                    if (StringUtils.isNotBlank(alias)) {
                        dashboardBoardAlias.add(alias);
                    }
                }

                // fill up to the row size with default aliases
                if (dashboardBoardAlias.size() < dashboardBoardRowSize) {
                    int defaultSize = defaultDashboardBoardAlias.size();
                    int initialSize = dashboardBoardAlias.size();
                    for (int i = initialSize; i < dashboardBoardRowSize; i++) {
                        // order counts the defaults already appended, so it indexes the default
                        // list from 0. The break stops padding once every default is used. For
                        // example, row size 6 with one configured alias yields five entries, not
                        // six.
                        int order = (dashboardBoardAlias.size() - initialSize);
                        if (defaultSize < (order + 1)) {
                            break;
                        }
                        dashboardBoardAlias.add(defaultDashboardBoardAlias.get(order));
                    }
                }
            }
        }

        return dashboardBoardAlias;
    }

    /**
     * Trims each entry, skips blanks and upper-cases the rest before the lookup, so " menu " and
     * "MENU" are looked up alike. A null list yields an empty result.
     */
    private List<SectionType> getSectionTypesFromString(List<String> list) {
        List<SectionType> sectionTypes = new ArrayList<>();
        for (String type : CollectionUtils.emptyIfNull(list)) {
            type = StringUtils.trim(type);
            if (StringUtils.isNotBlank(type)) {
                SectionType sectionType = EnumTypeUtil.getEnumType(SectionType.class, type.toUpperCase());
                sectionTypes.add(sectionType);
            }
        }
        return sectionTypes;
    }

    /**
     * Parsed once and cached, so later changes to excludeSections do not affect the returned list.
     */
    public List<SectionType> getExcludeSectionTypes() {
        if (excludeSectionTypes == null) {
            excludeSectionTypes = getSectionTypesFromString(excludeSections);
        }
        return excludeSectionTypes;
    }

    public List<SectionType> getExplicitSectionTypes() {
        if (explicitSectionTypes == null) {
            // The removal changes the stored explicitSections list itself, so getExplicitSections
            // afterwards returns it without the excluded entries. Matching uses exact string
            // equality before trimming and upper-casing, so "menu" in the exclude list does not
            // remove " MENU" from the explicit list.
            if (CollectionUtils.isNotEmpty(explicitSections) && CollectionUtils.isNotEmpty(excludeSections)) {
                explicitSections.removeAll(excludeSections);
            }
            explicitSectionTypes = getSectionTypesFromString(explicitSections);
        }
        return explicitSectionTypes;
    }

    public boolean isUseIpAddressRestriction() {
        // A null flag counts as false, so callers always get a plain boolean.
        return BooleanUtils.toBoolean(useIpRestriction);
    }

    /**
     * Possible values of filterType; the field initializer picks LAYER.
     */
    public enum FilterViewType {
        LAYER,
        MODAL
    }

    /**
     * Possible values of filterDateFormat; the field initializer picks DATE.
     */
    public enum FilterDateFormatType {
        DATE,
        DATETIME
    }

    public Boolean getLogoUseDefault() {
        return logoUseDefault;
    }

    public String getShortcutUrl() {
        return shortcutUrl;
    }

    public String getFaviconUrl() {
        return faviconUrl;
    }

    public String getFaviconSizes() {
        return faviconSizes;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public String getLogoWidth() {
        return logoWidth;
    }

    public String getLogoHeight() {
        return logoHeight;
    }

    public String getLogoText() {
        return logoText;
    }

    public FilterViewType getFilterType() {
        return filterType;
    }

    public FilterDateFormatType getFilterDateFormat() {
        return filterDateFormat;
    }

    public String getGridUserField() {
        return gridUserField;
    }

    public List<String> getExplicitSections() {
        return explicitSections;
    }

    public List<String> getExcludeSections() {
        return excludeSections;
    }

    public List<String> getDashboardBoardAliases() {
        return dashboardBoardAliases;
    }

    public Integer getDashboardBoardRowSize() {
        return dashboardBoardRowSize;
    }

    public Integer getDataExportLimitCount() {
        return dataExportLimitCount;
    }

    public boolean isDashboardBoardSplitView() {
        return dashboardBoardSplitView;
    }

    public Integer getDashboardBoardRefreshMinutes() {
        return dashboardBoardRefreshMinutes;
    }

    public boolean isMetadataCacheable() {
        return metadataCacheable;
    }

    public boolean isHiddenCustomerList() {
        return hiddenCustomerList;
    }

    public boolean isUseModifyAll() {
        return useModifyAll;
    }

    public NotificationType getFindIdPasswordNotification() {
        return findIdPasswordNotification;
    }

    public NotificationType getTwoFactorLoginNotification() {
        return twoFactorLoginNotification;
    }

    public String getEditorJsPreviewUrl() {
        return editorJsPreviewUrl;
    }

    public Boolean getUseIpRestriction() {
        return useIpRestriction;
    }

    public boolean isUseRememberMe() {
        return useRememberMe;
    }

    public Boolean getInitializeSectionTypes() {
        return initializeSectionTypes;
    }

    public List<String> getDefaultDashboardBoardAlias() {
        return defaultDashboardBoardAlias;
    }

    public void setLogoUseDefault(final Boolean logoUseDefault) {
        this.logoUseDefault = logoUseDefault;
    }

    public void setShortcutUrl(final String shortcutUrl) {
        this.shortcutUrl = shortcutUrl;
    }

    public void setFaviconUrl(final String faviconUrl) {
        this.faviconUrl = faviconUrl;
    }

    public void setFaviconSizes(final String faviconSizes) {
        this.faviconSizes = faviconSizes;
    }

    public void setLogoImage(final String logoImage) {
        this.logoImage = logoImage;
    }

    public void setLogoWidth(final String logoWidth) {
        this.logoWidth = logoWidth;
    }

    public void setLogoHeight(final String logoHeight) {
        this.logoHeight = logoHeight;
    }

    public void setLogoText(final String logoText) {
        this.logoText = logoText;
    }

    public void setFilterType(final FilterViewType filterType) {
        this.filterType = filterType;
    }

    public void setFilterDateFormat(final FilterDateFormatType filterDateFormat) {
        this.filterDateFormat = filterDateFormat;
    }

    public void setGridUserField(final String gridUserField) {
        this.gridUserField = gridUserField;
    }

    public void setExplicitSections(final List<String> explicitSections) {
        this.explicitSections = explicitSections;
    }

    public void setExcludeSections(final List<String> excludeSections) {
        this.excludeSections = excludeSections;
    }

    public void setDashboardBoardAliases(final List<String> dashboardBoardAliases) {
        this.dashboardBoardAliases = dashboardBoardAliases;
    }

    public void setDashboardBoardRowSize(final Integer dashboardBoardRowSize) {
        this.dashboardBoardRowSize = dashboardBoardRowSize;
    }

    public void setDataExportLimitCount(final Integer dataExportLimitCount) {
        this.dataExportLimitCount = dataExportLimitCount;
    }

    public void setDashboardBoardSplitView(final boolean dashboardBoardSplitView) {
        this.dashboardBoardSplitView = dashboardBoardSplitView;
    }

    public void setDashboardBoardRefreshMinutes(final Integer dashboardBoardRefreshMinutes) {
        this.dashboardBoardRefreshMinutes = dashboardBoardRefreshMinutes;
    }

    public void setMetadataCacheable(final boolean metadataCacheable) {
        this.metadataCacheable = metadataCacheable;
    }

    public void setHiddenCustomerList(final boolean hiddenCustomerList) {
        this.hiddenCustomerList = hiddenCustomerList;
    }

    public void setUseModifyAll(final boolean useModifyAll) {
        this.useModifyAll = useModifyAll;
    }

    public void setSiteName(final String siteName) {
        this.siteName = siteName;
    }

    public void setFindIdPasswordNotification(final NotificationType findIdPasswordNotification) {
        this.findIdPasswordNotification = findIdPasswordNotification;
    }

    public void setEditorJsPreviewUrl(final String editorJsPreviewUrl) {
        this.editorJsPreviewUrl = editorJsPreviewUrl;
    }

    public void setUseIpRestriction(final Boolean useIpRestriction) {
        this.useIpRestriction = useIpRestriction;
    }

    public void setUseRememberMe(final boolean useRememberMe) {
        this.useRememberMe = useRememberMe;
    }

    public void setInitializeSectionTypes(final Boolean initializeSectionTypes) {
        this.initializeSectionTypes = initializeSectionTypes;
    }

    public void setDashboardBoardAlias(final List<String> dashboardBoardAlias) {
        this.dashboardBoardAlias = dashboardBoardAlias;
    }

    public void setDefaultDashboardBoardAlias(final List<String> defaultDashboardBoardAlias) {
        this.defaultDashboardBoardAlias = defaultDashboardBoardAlias;
    }
}
