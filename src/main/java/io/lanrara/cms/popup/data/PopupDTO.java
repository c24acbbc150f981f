package io.lanrara.cms.popup.data;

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
    private String popupContents;
    private List<AttachAsset> popupAssets;
}
