// Stand-in for io.lanrara.endpoint.event.RewardClientService (skeleton)
package io.lanrara.endpoint.event;

import org.springframework.stereotype.Service;

/**
 * RewardClientService stand-in.
 */
@Service("rcmRewardClientService")
public class RewardClientService {
}
