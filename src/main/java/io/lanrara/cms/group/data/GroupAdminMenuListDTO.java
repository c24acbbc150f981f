package io.lanrara.cms.group.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The groups that have an admin menu, listed for the console's menu.
 */
@Getter
@Setter
public class GroupAdminMenuListDTO implements Serializable {

    private List<GroupAdminMenuDTO> adminMenus;

    /**
     * @return true when no group has an admin menu
     */
    public boolean isEmpty() {
        return adminMenus == null || adminMenus.isEmpty();
    }
}
