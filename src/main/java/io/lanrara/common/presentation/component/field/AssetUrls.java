/*
 * Turns the text an upload component gives back into an AttachAsset. Blank text gives null, and
 * text without '?' becomes the URL alone. Otherwise the part before the last '?' is the URL, and
 * the query pairs after it fill in the asset key and file size.
 */
package io.lanrara.common.presentation.component.field;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Reads the asset texts the upload components give back: the asset URL, optionally followed by
 * "?assetKey=...&fileSize=...".
 */
final class AssetUrls {

    private AssetUrls() {
    }

    static AttachAsset toAttachAsset(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        if (!StringUtils.contains(text, "?")) {
            return AttachAsset.create(text);
        }
        // For example "/a.png?assetKey=k1&fileSize=1024" gives the URL "/a.png", the key "k1" and
        // the size 1024.
        AttachAsset asset = new AttachAsset().withAssetUrl(StringUtils.substringBeforeLast(text, "?"));
        for (String pair : StringUtils.split(StringUtils.substringAfterLast(text, "?"), "&")) {
            String key = StringUtils.substringBefore(pair, "=");
            // A pair without '=' gets an empty value; keys other than assetKey and fileSize are
            // skipped.
            String value = URLDecoder.decode(StringUtils.substringAfter(pair, "="), StandardCharsets.UTF_8);
            if ("assetKey".equals(key)) {
                asset = asset.withAssetKey(value);
            } else if ("fileSize".equals(key) && NumberUtils.isCreatable(value)) {
                // A fileSize that is not a number is ignored, leaving the size unset.
                asset = asset.withFileSize(NumberUtils.toLong(value));
            }
        }
        return asset;
    }
}
