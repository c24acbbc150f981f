/*
 * Holds the admin view settings, filled partly by property binding under the
 * platform.config.admin.view prefix through the setters and partly by @Value expressions.
 * Comma-separated properties are split into raw string lists. The first call to the section-type
 * or dashboard-alias getters turns those lists into cleaned lists and caches them in fields, so
 * later changes to the raw lists are not seen. A static accessor looks up and keeps this bean from
 * the application context. A few boolean and URL getters defer to a separate
 * AdminSettingProperties bean, which is looked up again on every call.
 */
package io.lanrara.admin.configuration;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "platform.config.admin.view")
public class AdminSetting {
    /**
     * Filled on the first getAdminSetting call and reused after that; it stays null until then.
     */
    private static AdminSetting adminSetting;
    private Boolean logoUseDefault = true;
    private String logoImage = "/images/logo.png";
    private String logoWidth = "180px";
    private String logoHeight = "";
    private String logoText = "Lanrara";
    private FilterViewType filterType = FilterViewType.LAYER;
    private FilterDateFormatType filterDateFormat = FilterDateFormatType.DATE;
    private String gridUserField = "loginName";
    /**
     * The SpEL expression splits the raw property on commas without trimming, so entries may carry
     * spaces. The getters below trim them and skip blank entries.
     */
    @Value("#{'${platform.config.admin.menu.explicit:}'.split(',')}")
    private List<String> explicitSections = new ArrayList<>();
    @Value("#{'${platform.config.admin.menu.exclude:}'.split(',')}")
    private List<String> excludeSections = new ArrayList<>();
    @Value("#{'${platform.config.admin.dashboard.board.alias:}'.split(',')}")
    private List<String> dashboardBoardAliases = new ArrayList<>();
    /**
     * The minimum number of dashboard aliases. getDashboardBoardAlias tops up a short configured
     * list from the defaults until it reaches this count.
     */
    @Value("${platform.config.admin.dashboard.board.row-size:3}")
    private Integer dashboardBoardRowSize = 3;
    @Value("${platform.config.admin.dashboard.board.split-view:true}")
    private boolean dashboardBoardSplitView;
    @Value("${platform.config.admin.dashboard.board.refresh:5}")
    private Integer dashboardBoardRefreshMinutes;

    @Value("${platform.config.admin.metadata.cacheable:true}")
    protected boolean metadataCacheable;

    @Value("${platform.config.admin.view.customer.list.hidden-customer:false}")
    protected boolean hiddenCustomerList = false;
    @Value("${platform.config.admin.site-name:Lanrara}")
    protected String siteName;

    @Value("${platform.config.admin.notification.find-id-password:EMAIL}")
    protected NotificationType findIdPasswordNotification;
    protected NotificationType twoFactorLoginNotification;

    @Value("${platform.config.admin.notification.two-factor-login:}")
    public void setTwoFactorLoginNotification(String twoFactorLoginNotification) {
        this.twoFactorLoginNotification = EnumTypeUtil.getEnumType(NotificationType.class, twoFactorLoginNotification);
    }

    /**
     * Caches built from explicitSections and excludeSections on the first getter call; null means
     * not built yet.
     */
    private List<SectionType> explicitSectionTypes;
    private List<SectionType> excludeSectionTypes;

    private Boolean initializeSectionTypes = false;

    /**
     * The cached, cleaned alias list built by getDashboardBoardAlias. Setting it to null through
     * its setter makes the next get rebuild it.
     */
    private List<String> dashboardBoardAlias;
    /**
     * The fallback aliases, used whole when no aliases are configured, or in order to pad a short
     * configured list.
     */
    private List<String> defaultDashboardBoardAlias = CollectionUtil.list(new String[]{"notice", "qna", "free", "report"});

    /**
     * Builds the list once. If no aliases are configured, it copies all four defaults. Otherwise
     * it keeps the trimmed, non-blank configured aliases and may pad them with defaults. For
     * example, "event" with a row size of 3 gives [event, notice, qna].
     */
    public List<String> getDashboardBoardAlias() {
        if(dashboardBoardAlias == null) {
            dashboardBoardAlias = new ArrayList<>();
            if(CollectionUtils.isEmpty(dashboardBoardAliases)) {
                dashboardBoardAlias.addAll(defaultDashboardBoardAlias);
            }
            else {
                for(String board : dashboardBoardAliases) {
                    String alias = StringUtils.trim(board);
                    if(StringUtils.isNotBlank(alias)) {
                        dashboardBoardAlias.add(alias);
                    }
                }
                // Padding always starts from the first default, whatever was configured. With one
                // alias and a row size of 6, order runs 0 to 3 and adds all four defaults. At
                // order 4 it breaks because defaultSize 4 < 5, so the list ends with 5 entries.
                if(dashboardBoardAlias.size() < dashboardBoardRowSize) {
                    int defaultSize = defaultDashboardBoardAlias.size();
                    int initialSize = dashboardBoardAlias.size();
                    for(int i = initialSize; i < dashboardBoardRowSize; i++) {
                        int order = dashboardBoardAlias.size() - initialSize;
                        if(defaultSize < order+1) {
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
     * Trims each entry, skips blank ones, and upper-cases the rest before the enum lookup. So "
     * user " and "USER" resolve alike. The looked-up value is added exactly as returned.
     */
    private List<SectionType> getSectionTypesFromString(List<String> list) {
        List<SectionType> sectionTypes = new ArrayList<>();
        for(String type : CollectionUtils.emptyIfNull(list)) {
            type = StringUtils.trim(type);
            if(StringUtils.isNotBlank(type)) {
                SectionType sectionType = EnumTypeUtil.getEnumType(SectionType.class, type.toUpperCase());
                sectionTypes.add(sectionType);
            }
        }
        return sectionTypes;
    }

    public List<SectionType> getExcludeSectionTypes() {
        if(excludeSectionTypes == null) {
            excludeSectionTypes = getSectionTypesFromString(excludeSections);
        }
        return excludeSectionTypes;
    }

    /**
     * Removes the excluded names from explicitSections in place before converting, so
     * getExplicitSections returns the reduced list afterward. The match compares the raw,
     * untrimmed strings and is case-sensitive. For example, "user" is not removed by "USER",
     * although both convert to the same type later.
     */
    public List<SectionType> getExplicitSectionTypes() {
        if(explicitSectionTypes == null) {
            if(CollectionUtils.isNotEmpty(explicitSections) && CollectionUtils.isNotEmpty(excludeSections)) {
                explicitSections.removeAll(excludeSections);
            }
            explicitSectionTypes = getSectionTypesFromString(explicitSections);
        }
        return explicitSectionTypes;
    }

    /**
     * Needs ApplicationContextHolder to be ready before the first call. After that call, the
     * cached instance is returned without another lookup.
     */
    public static final AdminSetting getAdminSetting() {
        if(adminSetting == null) {
            adminSetting = ApplicationContextHolder.getBean(AdminSetting.class);
        }
        return adminSetting;
    }

    /**
     * Not cached: each of the delegating getters below does a fresh bean lookup.
     */
    public static AdminSettingProperties getSettingProperties() {
        return ApplicationContextHolder.getBean(AdminSettingProperties.class);
    }

    public boolean isUseRememberMe() {
        return getSettingProperties().isUseRememberMe();
    }

    public boolean isUseIpAddressRestriction() {
        return getSettingProperties().isUseIpAddressRestriction();
    }

    public String getEditorJsPreviewUrl() {
        return getSettingProperties().getEditorJsPreviewUrl();
    }

    public boolean isUseModifyAll() {
        return getSettingProperties().isUseModifyAll();
    }

    public void setLogoUseDefault(final Boolean logoUseDefault) {
        this.logoUseDefault = logoUseDefault;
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

    /**
     * Replacing the raw section lists after the type lists have been cached has no effect on the
     * cached SectionType lists.
     */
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

    public void setSiteName(final String siteName) {
        this.siteName = siteName;
    }

    public void setFindIdPasswordNotification(final NotificationType findIdPasswordNotification) {
        this.findIdPasswordNotification = findIdPasswordNotification;
    }

    public void setInitializeSectionTypes(final Boolean initializeSectionTypes) {
        this.initializeSectionTypes = initializeSectionTypes;
    }

    /**
     * Setting this directly skips the trimming and padding that getDashboardBoardAlias would
     * otherwise do.
     */
    public void setDashboardBoardAlias(final List<String> dashboardBoardAlias) {
        this.dashboardBoardAlias = dashboardBoardAlias;
    }

    public void setDefaultDashboardBoardAlias(final List<String> defaultDashboardBoardAlias) {
        this.defaultDashboardBoardAlias = defaultDashboardBoardAlias;
    }

    public Boolean getLogoUseDefault() {
        return logoUseDefault;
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

    public String getSiteName() {
        return siteName;
    }

    public NotificationType getFindIdPasswordNotification() {
        return findIdPasswordNotification;
    }

    public NotificationType getTwoFactorLoginNotification() {
        return twoFactorLoginNotification;
    }

    public Boolean getInitializeSectionTypes() {
        return initializeSectionTypes;
    }

    public List<String> getDefaultDashboardBoardAlias() {
        return defaultDashboardBoardAlias;
    }

    public enum FilterViewType {
        LAYER, MODAL
    }

    public enum FilterDateFormatType {
        DATE, DATETIME
    }
}
