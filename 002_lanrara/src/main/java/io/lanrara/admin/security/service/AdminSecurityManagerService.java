/*
 * Declares a single operation that takes a map of permission strings.
 */
package io.lanrara.admin.security.service;

import java.util.Map;

public interface AdminSecurityManagerService {
	void syncPermissions(Map<String, String> permissions);
}
