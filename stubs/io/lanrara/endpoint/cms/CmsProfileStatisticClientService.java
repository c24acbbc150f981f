// Stand-in for the platform's CMS profile statistics service, reached over HTTP in production; here
// an in-memory stand-in that ranks the profiles kept in MemoryStore by their followers.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.cms.profile.data.ProfileSummaryDTO;
import io.lanrara.cms.statistic.data.FollowerStatDTO;
import io.lanrara.cms.statistic.data.FollowerStatSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Follower statistics: the stored profiles ranked by the followers they gained in the period (the
 * subscriptions to them, as the subscriber stand-in keeps them, made in it), most first.
 */
@Service("rcmCmsProfileStatisticClientService")
public class CmsProfileStatisticClientService extends CmsStandIn {

    public ResponseListWrapper<FollowerStatDTO, FollowerStatSearchForm> statFollowers(FollowerStatSearchForm searchForm) {
        Map<Long, Integer> followers = new LinkedHashMap<>();
        for (Object subscription : CmsBoardStatisticClientService.inPeriod(new ArrayList<>(store.list(ProfileSummaryDTO.class,
                s -> s.getPublisherId() != null, null)), searchForm.getDateAt(), searchForm.getDateAtUntil())) {
            followers.merge(((ProfileSummaryDTO) subscription).getPublisherId(), 1, Integer::sum);
        }
        List<FollowerStatDTO> stats = new ArrayList<>();
        followers.forEach((profileId, count) -> store.find(ProfileDTO.class, profileId).ifPresent(profile -> {
            FollowerStatDTO stat = new FollowerStatDTO();
            stat.setNickname(profile.getName());
            stat.setCount(count);
            stats.add(stat);
        }));
        stats.sort(Comparator.comparing(FollowerStatDTO::getCount).reversed());
        return listOf(searchForm, new PageImpl<>(stats));
    }
}
