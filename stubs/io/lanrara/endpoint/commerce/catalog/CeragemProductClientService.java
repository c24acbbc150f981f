// Stand-in for io.lanrara.endpoint.commerce.catalog.CeragemProductClientService (skeleton)
package io.lanrara.endpoint.commerce.catalog;

import org.springframework.stereotype.Service;

/**
 * CeragemProductClientService stand-in.
 */
@Service("rcmCeragemProductClientService")
public class CeragemProductClientService implements io.lanrara.endpoint.ceragem.CeragemProductClientService {
}
