/*
 * Base for the per-group admin pages under group-admin-menu/:alias/. It resolves the group from
 * the alias route parameter through GroupClientService. It also decides admin rights for the list
 * grid and the detail view from the request path, and builds the breadcrumb and section header its
 * subclasses put on their pages. The subclasses call getGroupDTO in their route hooks, then pass
 * the group to createBreadCrumb and getDedicateSectionHeader so their pages link back to
 * group-admin-menu/<alias>/<page>.
 */
package io.lanrara.admin.router.cms.group;

import com.vaadin.flow.router.BeforeEnterEvent;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.admin.view.theme.metronic.section.SectionHeader;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.RouteCriteria;
import io.lanrara.common.presentation.component.SectionSupported;
import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractAdminMenuGroupView extends AbstractMainView {
    /**
     * Service id for the group pages; the article and board create forms pass it as their
     * serviceId reference parameter.
     */
    public static final String SERVICE_ID = "GROUP";
    private static final String SESSION_GROUP_PROPERTY_NAME = "group-admin-menu-group";
    protected final GroupClientService groupClientService;
    
    
    protected AbstractAdminMenuGroupView(GroupClientService groupClientService) {
        this.groupClientService = groupClientService;
    }
    
    /**
     * Returns null when the alias parameter is absent or empty; otherwise it returns the data of
     * the findGroup response as given.
     */
    protected GroupDTO getGroupDTO(BeforeEnterEvent event) {
        String alias = getRouterParameter(event, "alias");
        if (StringUtils.isNotEmpty(alias)) {
            ResponseWrapper<GroupDTO> response = this.groupClientService.findGroup(alias);
            return response.getData();
        }
        return null;
    }
    
    
    @Override
    protected void overrideListGrid(BeforeEnterEvent event, ListGrid listGrid) {
        // The path is uppercased before the authority name is built from it. For the path
        // group-admin-menu/books/article, the admin grid needs ROLE_ADMIN or the authority
        // GROUP-ADMIN-MENU/BOOKS/ARTICLE_ALL. Paths outside group-admin-menu leave the grid
        // unchanged.
        String currentPath = event.getLocation().getPath().toUpperCase();
        if (StringUtils.startsWithIgnoreCase(currentPath, "group-admin-menu")) {
            SimpleAuthentication auth = SecurityContextResolver.getAuthentication();
            boolean adminRole = auth.hasRole("ROLE_ADMIN") || auth.hasAuthorities(currentPath + "_ALL");
            listGrid.withAdminRole(adminRole);
        }
    }
    
    @Override
    protected boolean enableManageDetailView(BeforeEnterEvent event) {
        // Applies the same rule as the grid, but the uppercased path first passes through
        // getPermissionPath. Paths outside group-admin-menu fall back to the inherited decision.
        String currentPath = event.getLocation().getPath().toUpperCase();
        currentPath = getPermissionPath(currentPath);
        if (StringUtils.startsWithIgnoreCase(currentPath, "group-admin-menu")) {
            SimpleAuthentication auth = SecurityContextResolver.getAuthentication();
            return auth.hasRole("ROLE_ADMIN") || auth.hasAuthorities(currentPath + "_ALL");
        }

        return super.enableManageDetailView(event);
    }
    
    /**
     * Uses subName as both the shown name and the friendly name of the sub entry.
     */
    protected BreadCrumb createBreadCrumb(GroupDTO group, String subMenu, String subName) {
        return createBreadCrumb(group, subMenu, subName, subName);
    }
    
    protected BreadCrumb createBreadCrumb(GroupDTO group, String subMenu, String subName, String subFriendlyName) {
        // For the alias books and the subMenu board, the link is group-admin-menu/books/board; the
        // group's name becomes the root text of the breadcrumb.
        String url =  "group-admin-menu/" + group.getAlias() + "/" + subMenu;
        return new BreadCrumb()
                .withText(group.getName())
                .addSub(subName, subFriendlyName, url);
    }
    
    
    /**
     * The breadcrumb shows the localized message for subName but keeps the raw key as its friendly
     * name, and the title is the raw key. Every other SectionSupported member returns null, and
     * the header's second constructor argument is null too.
     */
    protected SectionHeader getDedicateSectionHeader(GroupDTO group, String subUrl, String subName) {
        return new SectionHeader(new SectionSupported() {
            @Override
            public BreadCrumb getBreadCrumb() {
                return createBreadCrumb(group, subUrl, MessageSourceHelper.getMessage(subName), subName);
            }
            
            @Override
            public String getTitle() {
                return subName;
            }
    
            @Override
            public String getSubTitle() {
                return null;
            }
    
            @Override
            public String getHelpText() {
                return null;
            }
    
            public String getError() {
                return null;
            }
    
            public FieldsSearchForm getSearchForm() {
                return null;
            }
    
            public Map<FormActionType, List<FormButton<?>>> getButtons() {
                return null;
            }
    
            public RouteCriteria getRouteCriteria() {
                return null;
            }
    
            @Override
            public Class<?> getAssignedEntityClass() {
                return null;
            }
        }, null);
    }
}
