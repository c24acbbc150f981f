package io.lanrara.common.jpa.domain.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A file in the asset store handed to a service: URL, link, store key, size and tags.
 */
@Getter
@Setter
public class UploadFile implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String assetUrl;

    protected String assetLink;

    protected String assetKey;

    protected Long fileSize;

    protected String[] assetTags;

    /**
     * The file as an attached asset.
     */
    public AttachAsset getAttachAsset() {
        return new AttachAsset().withAssetUrl(assetUrl).withAssetLink(assetLink).withAssetKey(assetKey).withFileSize(fileSize)
                .withAssetTags(assetTags);
    }

    public UploadFile withAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
        return this;
    }

    public UploadFile withAssetLink(String assetLink) {
        this.assetLink = assetLink;
        return this;
    }

    public UploadFile withAssetKey(String assetKey) {
        this.assetKey = assetKey;
        return this;
    }

    public UploadFile withFileSize(Long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public UploadFile withAssetTags(String[] assetTags) {
        this.assetTags = assetTags;
        return this;
    }
}
