package io.lanrara.cms.menu.data;

import java.time.LocalDateTime;
import java.math.BigDecimal;
import java.util.Map;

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
    private Map<String, String> attributes;
    private MenuSecureType menuSecureType;
    private String name;
    private String url;
    private BigDecimal priority;
    private LocalDateTime createdAt;
}
