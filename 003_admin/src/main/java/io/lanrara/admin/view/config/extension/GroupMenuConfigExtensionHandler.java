/*
 * Extension hook for the menu config service that adds one top menu per admin menu group, fetched
 * through the group client service. The menus go under the CONTENTS key of the config held in the
 * result holder. Each group gets board, article, comment and approve sub-menus under
 * "group-admin-menu/<alias>". Non-admins see only the sub-menus whose uppercase URL appears in
 * their roles, unless permission checking is off. The method returns NOT_HANDLED on every path;
 * its effect is the change made to the held config.
 */
package io.lanrara.admin.view.config.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.config.Menu;
import io.lanrara.admin.view.config.MenuConfig;
import io.lanrara.cms.group.data.GroupAdminMenuDTO;
import io.lanrara.cms.group.data.GroupAdminMenuListDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 그룹 메뉴 설정 확장 핸들러
 */
@RegisterExtensionHandler(manager = "rcmMenuConfigService", priority = 100)
public class GroupMenuConfigExtensionHandler extends AbstractMenuConfigExtensionHandler {
	protected final GroupClientService clientService;

	public GroupMenuConfigExtensionHandler(GroupClientService clientService) {
		this.clientService = clientService;
	}

	@Override
	public ExtensionResultStatusType overrideMenuConfig(boolean checkPermission, boolean adminRole, List<String> roles, String currentUrl, ExtensionResultHolder<MenuConfig> resultHolder) {
		ResponseWrapper<GroupAdminMenuListDTO> response = this.clientService.getAdminMenuGroups();
		MenuConfig config = resultHolder.getResult();

		// New menus are numbered after the current highest order: with a maximum of 7 they get 8,
		// 9 and so on. Only groups that pass the permission filter use up an order number.
		int menuOrder = config.getMaxOrder() + 1;
		// An error response, null data or empty data adds nothing to the config.
		if(!response.isError() && response.getData() != null && !response.getData().isEmpty()) {
			List<Menu> menus = new ArrayList<>();

			for(GroupAdminMenuDTO dto : response.getData().getAdminMenus()) {
				String url = "group-admin-menu/" + dto.getAlias();

				if(!adminRole) {
					List<String> permissionUrls = CollectionUtil.list(url + "/board", url + "/article", url + "/comment", url + "/approve");
					// With checkPermission false, a non-admin sees every group.
					boolean hasPermission = !checkPermission;

					if(!hasPermission) {
						for(String permissionUrl : permissionUrls) {
							// Roles are compared with the uppercased URL; for alias "news", board
							// access needs the role "GROUP-ADMIN-MENU/NEWS/BOARD".
							if(roles.contains(permissionUrl.toUpperCase())) {
								hasPermission = true;
								break;
							}
						}
					}

					if(!hasPermission) {
						continue;
					}
				}

				// Admins skip sub-menu filtering. For a non-admin the group check above has
				// already matched at least one sub-menu role, so a filtered menu is never empty.
				boolean needPermissionCheck = checkPermission && !adminRole;
				Menu menu = Menu.createTopMenu(dto.getName(), "fa-window-maximize", menuOrder++);
				addSubMenu(needPermissionCheck, roles, menu, currentUrl, url, "board", "Section_GroupAdminMenuBoard", SectionType.GROUP_BOARD.getName());
				addSubMenu(needPermissionCheck, roles, menu, currentUrl, url, "article", "Section_GroupAdminMenuArticle", SectionType.GROUP_ARTICLE.getName());
				addSubMenu(needPermissionCheck, roles, menu, currentUrl, url, "comment", "Section_GroupAdminMenuComment", SectionType.COMMENT.getName());
				addSubMenu(needPermissionCheck, roles, menu, currentUrl, url, "approve", "Section_GroupAdminMenuApprove", MenuConfig.translateValue("Section_GroupAdminMenuApprove", "게시글 승인"));
				menus.add(menu);
			}

			// If every group is filtered out, an empty list is still passed to addMenu.
			config.addMenu("CONTENTS", menus);
		}

		return ExtensionResultStatusType.NOT_HANDLED;
	}

	private void addSubMenu(boolean checkPermission, List<String> roles, Menu menu, String locationUrl, String url, String pageUrl, String pageName, String defaultName) {
		String sectionUrl = url + "/" + pageUrl;
		// A sub-menu is added when no check applies or the roles hold its uppercased section URL.
		if(!checkPermission || roles.contains(sectionUrl.toUpperCase())) {
			String sectionName = MenuConfig.translateValue(pageName, defaultName);
			menu.createSubMenu(sectionName, pageName, sectionUrl, isOpened(sectionUrl, locationUrl));
		}
	}

	/**
	 * Drops the last path segment when the location has more than two slashes.
	 * "group-admin-menu/news/board/12" becomes "group-admin-menu/news/board" and marks the board
	 * sub-menu open; a URL with two slashes is compared as is. A null location matches nothing.
	 */
	private Boolean isOpened(String url, String locationUrl) {
		if(StringUtils.contains(locationUrl, "/") && StringUtils.countMatches(locationUrl, "/") > 2) {
			locationUrl = StringUtils.substringBeforeLast(locationUrl, "/");
		}

		return StringUtils.equals(url, locationUrl);
	}
}
