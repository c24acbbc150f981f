// Stand-in for io.lanrara.endpoint.commerce.catalog.LocationClientService (skeleton)
package io.lanrara.endpoint.commerce.catalog;

import org.springframework.stereotype.Service;

/**
 * LocationClientService stand-in.
 */
@Service("rcmLocationClientService")
public class LocationClientService {
}
