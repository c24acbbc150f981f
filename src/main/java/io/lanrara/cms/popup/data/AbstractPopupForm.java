package io.lanrara.cms.popup.data;

import io.lanrara.cms.popup.service.type.PopupDisplayType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.type.ScreenPositionType;
import io.lanrara.common.util.type.DeviceType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The values a popup is created and updated with: where and when it shows, on which devices, and
 * the content (text or image) for each device.
 *
 * @param <T> the concrete form
 */
@Getter
@Setter
public abstract class AbstractPopupForm<T extends AbstractPopupForm<T>> implements Serializable {

    private String name;
    private String description;

    /**
     * The page address the popup shows on.
     */
    private String url;

    /**
     * Whether the address must match exactly (true) or as a prefix (false).
     */
    private Boolean matchUrl;

    private String templatePath;
    private BigDecimal priority;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;
    private String[] tags;
    private Map<String, String> attributes = new LinkedHashMap<>();

    private PopupDisplayType popupDisplayType;
    private ScreenPositionType screenPositionType;

    /**
     * Whether the popup shows an image (the assets) instead of the contents.
     */
    private Boolean useAsset;

    private Map<DeviceType, String> popupContents = new LinkedHashMap<>();
    private Map<DeviceType, AttachAsset> popupAssets = new LinkedHashMap<>();
}
