package io.lanrara.cms.board.data;

/**
 * ProfileUpdateRequest: the same as {@link io.lanrara.cms.profile.data.ProfileUpdateRequest}, under the name the board services import.
 */
public class ProfileUpdateRequest extends io.lanrara.cms.profile.data.ProfileUpdateRequest {
}
