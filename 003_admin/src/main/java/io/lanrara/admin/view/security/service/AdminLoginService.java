/*
 * Interface for the admin login service; it declares no methods.
 */
package io.lanrara.admin.view.security.service;

public interface AdminLoginService {
}
