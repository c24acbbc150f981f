/*
 * Looks up an admin user by login name through AdminUserService and turns it into a Spring
 * Security User. That user's password is the admin user's recent password, and its authorities are
 * the admin user's permission strings. The class is registered as a Spring service under an
 * explicit bean name.
 */
package io.lanrara.admin.security;

import io.lanrara.common.security.service.exception.SecurityServiceErrorType;
import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.tenant.security.service.AdminUserService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service("rcmAdminUserDetailsService")
public class AdminUserDetailsService implements UserDetailsService {

	private final AdminUserService adminUserService;

	public AdminUserDetailsService(AdminUserService adminUserService) {
		this.adminUserService = adminUserService;
	}

	@Override
	public UserDetails loadUserByUsername(final String loginName) throws UsernameNotFoundException {
		// Load AdminUser
		AdminUser adminUser = adminUserService.findUserByLoginName(loginName);

		// A missing user becomes a UsernameNotFoundException carrying the translated
		// USER_NOT_FOUND text, which Spring Security treats as a failed login.
		if (adminUser == null) {
			throw new UsernameNotFoundException(SecurityServiceErrorType.USER_NOT_FOUND.getTranslatedType());
		}
		// The username is the login name exactly as it was passed in, not a value read back from
		// the entity.
		return new User(loginName,
				adminUser.getRecentPassword(), resolveUserAuthorities(adminUser));
	}

	/**
	 * The permissions are used as-is, with duplicates collapsed by the set; a user with no
	 * permissions gets no authority.
	 */
	private Collection<SimpleGrantedAuthority> resolveUserAuthorities(AdminUser user) {
		Set<String> rolePermissions = new HashSet<>();
		if (CollectionUtils.isNotEmpty(user.getUserPermissions())) {
			rolePermissions = new HashSet<>(user.getUserPermissions());
		}
		return rolePermissions.stream().map(SimpleGrantedAuthority::new).collect(Collectors.toList());
	}
}
