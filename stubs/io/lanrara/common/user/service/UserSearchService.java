// Stand-in for io.lanrara.common.user.service.UserSearchService (skeleton)
package io.lanrara.common.user.service;

import org.springframework.stereotype.Service;

/**
 * UserSearchService stand-in.
 */
@Service("rcmUserSearchService")
public class UserSearchService {
}
