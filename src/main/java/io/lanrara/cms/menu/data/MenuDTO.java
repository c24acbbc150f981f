package io.lanrara.cms.menu.data;

import java.time.LocalDateTime;
import java.math.BigDecimal;
import java.util.Map;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * MenuDTO
 */
@Getter
@Setter
public class MenuDTO implements Serializable {

    private boolean hasChildMenu;
    private AttachAsset asset;
    private Map<String, String> attributes;
    private Long id;
    private String tenantAlias;
    private String alias;
    private String name;
    private String url;
    private BigDecimal priority;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
}
