// Stand-in for the platform's CMS subscriber service, reached over HTTP in production; here an
// in-memory stand-in answering from the subscriptions kept in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.profile.data.ProfileSummaryDTO;
import io.lanrara.cms.subscriber.data.SubscriberSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import org.springframework.stereotype.Service;

/**
 * Who a profile follows (publishers) and who follows it (subscribers).
 */
@Service("rcmSubscriberClientService")
public class SubscriberClientService extends CmsStandIn {

    /** Publishers the profile subscribes to (stored subscriptions: subscriberId to profile). */
    public ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> searchPublishers(String profileId, SubscriberSearchForm searchForm) {
        return search(ProfileSummaryDTO.class, searchForm, s -> has(s, "subscriberId", profileId));
    }

    /** Subscribers of the profile (stored subscriptions: publisherId to profile). */
    public ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> searchSubscribers(String profileId, SubscriberSearchForm searchForm) {
        return search(ProfileSummaryDTO.class, searchForm, s -> has(s, "publisherId", profileId));
    }
}
