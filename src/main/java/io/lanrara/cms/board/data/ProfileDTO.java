package io.lanrara.cms.board.data;

/**
 * The profile as the board service hands it out with articles, comments and posts: the same data
 * as the profile service's {@link io.lanrara.cms.profile.data.ProfileDTO}, under the board
 * package's name.
 */
public class ProfileDTO extends io.lanrara.cms.profile.data.ProfileDTO {
}
