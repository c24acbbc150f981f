package io.lanrara.common.presentation.component.field.upload;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A file uploaded to the asset store through an upload field: where it is stored, its size,
 * suffix and description, and extra attributes such as the mime type.
 */
@Getter
@Setter
public class UploadFile implements Serializable {

    protected String assetUrl;

    protected Integer size;

    protected String suffix;

    protected String description;

    protected Map<String, String> attributes = new LinkedHashMap<>();

    /**
     * Marked for removal by the user.
     */
    protected boolean delete;

    /**
     * The stored file as an attached asset.
     */
    public AttachAsset getAttachAsset() {
        return new AttachAsset().withAssetUrl(assetUrl).withFileSize(size == null ? 0L : size.longValue());
    }

    public UploadFile withAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
        return this;
    }

    public UploadFile withSize(Integer size) {
        this.size = size;
        return this;
    }

    public UploadFile withSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public UploadFile withDescription(String description) {
        this.description = description;
        return this;
    }

    public UploadFile withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }
}
