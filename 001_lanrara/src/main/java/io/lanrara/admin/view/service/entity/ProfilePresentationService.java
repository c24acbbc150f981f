/*
 * Declares two hooks that build a profile GeneralField from a user field, either from id, nickname
 * and description or from a RoleAdminUserDTO.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.tenant.security.data.RoleAdminUserDTO;

public interface ProfilePresentationService {

	GeneralField getProfile(final GeneralField user, final String userId, final String nickname, final String description);
	GeneralField getMappedUserProfile(final GeneralField user, final RoleAdminUserDTO roleAdminUser);

}
