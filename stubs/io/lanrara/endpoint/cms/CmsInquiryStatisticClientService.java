// Stand-in for the platform's CMS inquiry statistics service, reached over HTTP in production; here
// an in-memory stand-in that counts the inquiries kept in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.inquiry.data.InquiryDTO;
import io.lanrara.common.statistic.data.ItemDailyCountDTO;
import io.lanrara.common.statistic.data.StatisticCountSearchForm;
import io.lanrara.common.statistic.data.TypedCountDTO;
import io.lanrara.common.web.response.ResponseListWrapper;
import org.springframework.stereotype.Service;

import java.util.ArrayList;

/**
 * Inquiry statistics computed from the stored inquiries: zero while empty.
 */
@Service("rcmCmsInquiryStatisticClientService")
public class CmsInquiryStatisticClientService extends CmsStandIn {

    /** Inquiries created on each day from the form's dateAt to its dateAtUntil (or today). */
    public ResponseListWrapper<ItemDailyCountDTO, StatisticCountSearchForm> getInquiryDailyCounts(StatisticCountSearchForm searchForm) {
        return CmsBoardStatisticClientService.dailyCounts(searchForm, new ArrayList<>(store.list(InquiryDTO.class, null, null)));
    }

    /** The inquiries created on the form's dateAt, counted per status: OPEN (not answered yet) or REPLIED. */
    public ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> getInquiryCounts(StatisticCountSearchForm searchForm) {
        return CmsWhistleStatisticClientService.statusCounts(searchForm, new ArrayList<>(store.list(InquiryDTO.class, null, null)),
                inquiry -> ((InquiryDTO) inquiry).isReplied() ? "REPLIED" : "OPEN");
    }
}
