// Stand-in for io.lanrara.common.user.service.BlockedUserSearchService (skeleton)
package io.lanrara.common.user.service;

import org.springframework.stereotype.Service;

/**
 * BlockedUserSearchService stand-in.
 */
@Service("rcmBlockedUserSearchService")
public class BlockedUserSearchService {
}
