/*
 * Carries an asset-store file between services as a mutable, serializable bean. Lombok supplies
 * getters and setters, and each with-method sets one field and returns the same instance so a file
 * can be built in one chained expression. getAttachAsset converts it to the embeddable
 * AttachAsset, whose getUploadFile maps the same five fields back.
 */
package io.lanrara.common.jpa.domain.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.Map;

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

    protected Integer size;

    protected String suffix;

    protected String description;

    protected Map<String, String> attributes;

    /**
     * Marks a file of a multiple upload that the user removed.
     */
    protected boolean delete;

    /**
     * The file as an attached asset.
     */
    public AttachAsset getAttachAsset() {
        // Only URL, link, key, file size and tags carry over. Size, suffix, description,
        // attributes and the delete flag are dropped, so a round trip through AttachAsset loses
        // them. The tags array is handed over by reference, so both objects share it.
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

    public UploadFile withSize(Integer size) {
        this.size = size;
        return this;
    }

    public UploadFile withSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public UploadFile withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }
}
