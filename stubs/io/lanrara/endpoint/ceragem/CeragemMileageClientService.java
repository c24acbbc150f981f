// Stand-in for io.lanrara.endpoint.ceragem.CeragemMileageClientService (skeleton)
package io.lanrara.endpoint.ceragem;

import org.springframework.stereotype.Service;

/**
 * CeragemMileageClientService stand-in.
 */
@Service("rcmCeragemMileageClientService")
public class CeragemMileageClientService {
}
