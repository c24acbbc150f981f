// Stand-in for io.lanrara.tenant.management.service.CustomFieldManageService (skeleton)
package io.lanrara.tenant.management.service;

import org.springframework.stereotype.Service;

/**
 * CustomFieldManageService stand-in.
 */
@Service("rcmCustomFieldManageService")
public class CustomFieldManageService {
}
