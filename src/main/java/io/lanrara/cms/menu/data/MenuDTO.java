package io.lanrara.cms.menu.data;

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
    private String attributes;
    private Long id;
}
