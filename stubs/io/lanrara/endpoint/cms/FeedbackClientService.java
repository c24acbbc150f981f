// Stand-in for the platform's CMS feedback service, reached over HTTP in production; here an
// in-memory stand-in keeping the feedback given in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.feedback.data.FeedbackRequest;
import io.lanrara.cms.feedback.data.FeedbackRequestResult;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

/**
 * Feedback (helpful or not) on a comment or article.
 */
@Service("rcmFeedbackClientService")
public class FeedbackClientService extends CmsStandIn {

    /** Keeps the feedback as given. */
    public ResponseWrapper<FeedbackRequestResult> requestFeedback(FeedbackRequest request) {
        store.save(request);
        return ok(new FeedbackRequestResult());
    }
}
