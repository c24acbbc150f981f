package io.lanrara.cms.popup.data;

import java.util.Map;

import io.lanrara.common.util.type.DeviceType;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * PopupDTO
 */
@Getter
@Setter
public class PopupDTO implements Serializable {

    private String createdBy;
    private Map<DeviceType, String> popupContents;
    private Map<DeviceType, AttachAsset> popupAssets;
}
