// Stand-in for io.lanrara.endpoint.tenant.TenantClientService (skeleton)
package io.lanrara.endpoint.tenant;

import org.springframework.stereotype.Service;

/**
 * TenantClientService stand-in.
 */
@Service("rcmTenantClientService")
public class TenantClientService {
}
