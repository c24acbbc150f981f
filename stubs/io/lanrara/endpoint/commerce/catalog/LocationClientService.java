// Stand-in (SKELETON, methods still to write) for the platform client service of this name, reached over HTTP in production.
package io.lanrara.endpoint.commerce.catalog;

import org.springframework.stereotype.Service;

/**
 * LocationClientService stand-in.
 */
@Service("rcmLocationClientService")
public class LocationClientService {
}
