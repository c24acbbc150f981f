// Stand-in for the platform's CMS whistle (report) statistics service, reached over HTTP in
// production; here an in-memory stand-in that counts the whistle targets kept in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.common.statistic.data.ItemDailyCountDTO;
import io.lanrara.common.statistic.data.StatisticCountSearchForm;
import io.lanrara.common.statistic.data.TypedCountDTO;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.stub.MemoryStore;
import io.lanrara.stub.platform.PlatformRecords;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Whistle statistics computed from the stored whistle targets: zero while empty.
 */
@Service("rcmCmsWhistleStatisticClientService")
public class CmsWhistleStatisticClientService extends CmsStandIn {

    /** Whistles made on each day from the form's dateAt to its dateAtUntil (or today). */
    public ResponseListWrapper<ItemDailyCountDTO, StatisticCountSearchForm> getWhistleDailyCounts(StatisticCountSearchForm searchForm) {
        return CmsBoardStatisticClientService.dailyCounts(searchForm, new ArrayList<>(store.list(WhistleTargetDTO.class, null, null)));
    }

    /** The whistles made on the form's dateAt, counted per status (e.g. RECEIVED). */
    public ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> getWhistleCounts(StatisticCountSearchForm searchForm) {
        return statusCounts(searchForm, new ArrayList<>(store.list(WhistleTargetDTO.class, null, null)),
                whistle -> PlatformRecords.text(MemoryStore.property(whistle, "whistleStatusType")));
    }

    static ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> statusCounts(StatisticCountSearchForm searchForm, List<Object> records, Function<Object, String> status) {
        LocalDate day = searchForm.getDateAt() == null ? LocalDate.now() : searchForm.getDateAt();
        Map<String, Integer> counts = new TreeMap<>();
        for (Object record : CmsBoardStatisticClientService.inPeriod(records, day, day)) {
            counts.merge(String.valueOf(status.apply(record)), 1, Integer::sum);
        }
        List<TypedCountDTO> list = new ArrayList<>();
        counts.forEach((type, count) -> list.add(new TypedCountDTO(type, count)));
        return listOf(searchForm, new PageImpl<>(list));
    }
}
