// Stand-in for the platform's static asset upload helper (io.lanrara.endpoint.asset.AssetUploadHelper),
// which uploads to the asset server over HTTP in production: here it hands over to the
// AssetClientService stand-in.
package io.lanrara.endpoint.asset;

import io.lanrara.common.configuration.ApplicationContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Static access to asset uploads, for classes that are not beans.
 */
public final class AssetUploadHelper {

    private AssetUploadHelper() {
    }

    public static AssetClientService getAssetClientService() {
        return ApplicationContextHolder.getBean(AssetClientService.class);
    }

    /** Uploads the file as an asset; @return its URL on the asset server (with its key and size as query parameters). */
    public static String uploadAsset(File file) {
        return getAssetClientService().upload(file);
    }

    /** Uploads the file as an asset; @return its URL on the asset server (with its key and size as query parameters). */
    public static String uploadAsset(MultipartFile file) {
        try {
            return getAssetClientService().upload(file.getInputStream(), file.getOriginalFilename());
        } catch (IOException e) {
            throw new UncheckedIOException("The upload " + file.getOriginalFilename() + " can't be read", e);
        }
    }

    /** @return the URL without the asset server's prefix (the asset's own URL). */
    public static String removeAssetServerUrlPrefix(String url) {
        return StringUtils.removeStart(url, getAssetClientService().getAssetViewDomain());
    }
}
