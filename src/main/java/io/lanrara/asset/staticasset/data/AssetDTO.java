package io.lanrara.asset.staticasset.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A static asset (an uploaded file) of a tenant: its URL, kind, MIME type, size and descriptions.
 */
@Getter
@Setter
public class AssetDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    private AssetType assetType;

    private String tenantAlias;

    private String id;

    private String name;

    private String fileSize;

    private Map<String, String> properties;

    private String fileExtension;

    private String mimeType;

    private String altText;

    private String description;

    private List<String> tags;

    private String width;

    private String height;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
