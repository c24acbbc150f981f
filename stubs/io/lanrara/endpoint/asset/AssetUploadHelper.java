// skeleton
package io.lanrara.endpoint.asset;

public class AssetUploadHelper {
}
