// Stand-in (SKELETON, methods still to write) for the platform client service of this name, reached over HTTP in production.
package io.lanrara.endpoint.commerce.catalog;

import org.springframework.stereotype.Service;

/**
 * CeragemProductClientService stand-in.
 */
@Service("rcmCeragemProductClientService")
public class CeragemProductClientService implements io.lanrara.endpoint.ceragem.CeragemProductClientService {
}
