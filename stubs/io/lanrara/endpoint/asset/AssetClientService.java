// Stand-in for io.lanrara.endpoint.asset.AssetClientService (skeleton)
package io.lanrara.endpoint.asset;

import org.springframework.stereotype.Service;

/**
 * AssetClientService stand-in.
 */
@Service("rcmAssetClientService")
public class AssetClientService {
}
