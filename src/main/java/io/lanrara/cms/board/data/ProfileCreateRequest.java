package io.lanrara.cms.board.data;

/**
 * ProfileCreateRequest: the same as {@link io.lanrara.cms.profile.data.ProfileCreateRequest}, under the name the board services import.
 */
public class ProfileCreateRequest extends io.lanrara.cms.profile.data.ProfileCreateRequest {
}
