package io.lanrara.common.jpa.domain.embedded;

import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.util.data.ParameterDTO;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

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
     * An asset for the given URI (null for a blank one): the URL before any query, with the store
     * key, size and link that the asset store's query parameters (assetKey, fileSize, assetLink)
     * carry, as in {@code static/1/a.png?assetKey=1&fileSize=2048}.
     */
    public static AttachAsset create(String assetUrl) {
        if (StringUtils.isBlank(assetUrl)) {
            return null;
        }
        AttachAsset asset = new AttachAsset().withAssetUrl(StringUtils.substringBefore(assetUrl, "?"));
        if (StringUtils.contains(assetUrl, "?")) {
            ParameterDTO parameters = ParameterDTO.parseUri(assetUrl);
            String fileSize = parameters.getParameter("fileSize");
            asset.withAssetKey(parameters.getParameter("assetKey")).withAssetLink(parameters.getParameter("assetLink"))
                    .withFileSize(NumberUtils.isCreatable(fileSize) ? NumberUtils.toLong(fileSize) : null);
        }
        return asset;
    }

    /**
     * The address that identifies the asset: the URL with the store key, size and link as query
     * parameters (the form {@link #create} reads), or the link when there is no URL.
     */
    public String getUri() {
        if (StringUtils.isEmpty(assetUrl)) {
            return assetLink;
        }
        List<String> parameters = new ArrayList<>();
        if (StringUtils.isNotEmpty(assetKey)) {
            parameters.add("assetKey=" + URLEncoder.encode(assetKey, StandardCharsets.UTF_8));
        }
        if (fileSize != null) {
            parameters.add("fileSize=" + fileSize);
        }
        if (StringUtils.isNotEmpty(assetLink)) {
            parameters.add("assetLink=" + URLEncoder.encode(assetLink, StandardCharsets.UTF_8));
        }
        return parameters.isEmpty() ? assetUrl : assetUrl + "?" + String.join("&", parameters);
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
