// Stand-in for io.lanrara.tenant.service.TenantManageService (skeleton)
package io.lanrara.tenant.service;

import org.springframework.stereotype.Service;

/**
 * TenantManageService stand-in.
 */
@Service("rcmTenantManageService")
public class TenantManageService {
}
