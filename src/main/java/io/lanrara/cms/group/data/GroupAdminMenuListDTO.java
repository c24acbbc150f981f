package io.lanrara.cms.group.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupAdminMenuListDTO
 */
@Getter
@Setter
public class GroupAdminMenuListDTO implements Serializable {

    private boolean empty;
    private String adminMenus;
}
