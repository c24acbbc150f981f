// Stand-in for the platform's CMS profile statistics service, reached over HTTP in production; here
// an in-memory stand-in that ranks the profiles kept in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.cms.statistic.data.FollowerStatDTO;
import io.lanrara.cms.statistic.data.FollowerStatSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.stub.MemoryStore;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Follower statistics: the stored profiles ranked by their follower count.
 */
@Service("rcmCmsProfileStatisticClientService")
public class CmsProfileStatisticClientService extends CmsStandIn {

    public ResponseListWrapper<FollowerStatDTO, FollowerStatSearchForm> statFollowers(FollowerStatSearchForm searchForm) {
        List<FollowerStatDTO> stats = new ArrayList<>();
        for (ProfileDTO profile : store.list(ProfileDTO.class, null, null)) {
            FollowerStatDTO stat = new FollowerStatDTO();
            stat.setNickname((String) MemoryStore.property(profile, "nickname"));
            stat.setCount(MemoryStore.property(profile, "followerCount") instanceof Number n ? n.intValue() : 0);
            stats.add(stat);
        }
        stats.sort(Comparator.comparing(FollowerStatDTO::getCount).reversed());
        return listOf(searchForm, new PageImpl<>(stats));
    }
}
