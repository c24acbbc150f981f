package io.lanrara.common.jpa.domain.embedded;

import io.lanrara.common.jpa.domain.data.UploadFile;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * A file of the asset store attached to an entity: its URL, an optional link, the store key, the
 * size in bytes and free tags.
 */
@Getter
@Setter
@Embeddable
public class AttachAsset implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "ASSET_URL", length = 1000)
    protected String assetUrl;

    @Column(name = "ASSET_LINK", length = 1000)
    protected String assetLink;

    @Column(name = "ASSET_KEY")
    protected String assetKey;

    @Column(name = "FILE_SIZE")
    protected Long fileSize;

    @Column(name = "ASSET_TAGS", length = 1000)
    protected String[] assetTags;

    /**
     * An asset for the given URL (a query string is dropped); null for a blank URL.
     */
    public static AttachAsset create(String assetUrl) {
        if (StringUtils.isBlank(assetUrl)) {
            return null;
        }
        return new AttachAsset().withAssetUrl(StringUtils.substringBefore(assetUrl, "?"));
    }

    /**
     * The address that identifies the asset: the URL, or the link when there is no URL.
     */
    public String getUri() {
        return StringUtils.defaultIfEmpty(assetUrl, assetLink);
    }

    /**
     * True when the asset points at a file (it has a URL or a link).
     */
    public boolean validateAsset() {
        return StringUtils.isNotBlank(assetUrl) || StringUtils.isNotBlank(assetLink);
    }

    /**
     * The asset as an uploaded file, for services that take files.
     */
    public UploadFile getUploadFile() {
        return new UploadFile().withAssetUrl(assetUrl).withAssetLink(assetLink).withAssetKey(assetKey).withFileSize(fileSize)
                .withAssetTags(assetTags);
    }

    public AttachAsset withAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
        return this;
    }

    public AttachAsset withAssetLink(String assetLink) {
        this.assetLink = assetLink;
        return this;
    }

    public AttachAsset withAssetKey(String assetKey) {
        this.assetKey = assetKey;
        return this;
    }

    public AttachAsset withFileSize(Long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public AttachAsset withAssetTags(String[] assetTags) {
        this.assetTags = assetTags;
        return this;
    }
}
