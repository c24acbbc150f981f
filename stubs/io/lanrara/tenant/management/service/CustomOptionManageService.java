// Stand-in for io.lanrara.tenant.management.service.CustomOptionManageService (skeleton)
package io.lanrara.tenant.management.service;

import org.springframework.stereotype.Service;

/**
 * CustomOptionManageService stand-in.
 */
@Service("rcmCustomOptionManageService")
public class CustomOptionManageService {
}
