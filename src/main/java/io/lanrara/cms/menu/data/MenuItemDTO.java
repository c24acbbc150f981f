package io.lanrara.cms.menu.data;

import io.lanrara.cms.menu.service.type.MenuSecureType;
import io.lanrara.cms.menu.service.type.MenuType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * MenuItemDTO
 */
@Getter
@Setter
public class MenuItemDTO implements Serializable {

    private MenuType menuType;
    private Long childMenuId;
    private Long id;
    private boolean hasChildMenu;
    private AttachAsset asset;
    private String attributes;
    private MenuSecureType menuSecureType;
}
