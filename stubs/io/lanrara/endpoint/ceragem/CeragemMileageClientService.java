// Stand-in (SKELETON, methods still to write) for the platform client service of this name, reached over HTTP in production.
package io.lanrara.endpoint.ceragem;

import org.springframework.stereotype.Service;

/**
 * CeragemMileageClientService stand-in.
 */
@Service("rcmCeragemMileageClientService")
public class CeragemMileageClientService {
}
