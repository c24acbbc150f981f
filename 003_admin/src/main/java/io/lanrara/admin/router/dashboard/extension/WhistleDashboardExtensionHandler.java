/*
 * Supplies the WHISTLE dashboard item from the CMS whistle statistic client; any other item type
 * returns NOT_HANDLED and stores nothing. The steps run in a fixed order: daily whistle counts for
 * the form as received, then the form's date set to today, then today's typed counts mapped to sub
 * items. Finally the filled DashBoardData is handed to the holder.
 */
package io.lanrara.admin.router.dashboard.extension;

import io.lanrara.admin.router.dashboard.DashBoardData;
import io.lanrara.admin.router.dashboard.DashBoardItemType;
import io.lanrara.admin.router.dashboard.DashBoardSubItem;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.statistic.data.ItemDailyCountDTO;
import io.lanrara.common.statistic.data.StatisticCountSearchForm;
import io.lanrara.common.statistic.data.TypedCountDTO;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.CmsWhistleStatisticClientService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegisterExtensionHandler(manager = "rcmDashBoardExtensionManager", priority = 100)
public class WhistleDashboardExtensionHandler implements DashBoardExtensionHandler {

    protected final CmsWhistleStatisticClientService clientService;

    public WhistleDashboardExtensionHandler(final CmsWhistleStatisticClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    public ExtensionResultStatusType getDashboardData(DashBoardItemType type, StatisticCountSearchForm searchForm, ExtensionResultHolder<DashBoardData> erh) {
        // Stays false for any type other than WHISTLE, which skips setting a result in the holder.
        boolean processed = false;
        DashBoardData result = new DashBoardData();
        List<DashBoardSubItem> items = new ArrayList<>();
        switch (type) {
            case WHISTLE:
                processed = true;
                result.setLinkUrl("whistle");
                result.setColor("#f1416c");

                // daily counts
                ResponseListWrapper<ItemDailyCountDTO, StatisticCountSearchForm> data = clientService.getWhistleDailyCounts(searchForm);
                result.setCounts(data.getList());

                // today data
                searchForm.setDateAt(LocalDate.now());
                ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> response = clientService.getWhistleCounts(searchForm);
                for(TypedCountDTO dto : response.getList()) {
                    // Each typed count gives one sub item keyed by prefix plus type, e.g. type A
                    // with count 5 becomes DashBoard_Whistle_A with 5. An empty response leaves
                    // the item list empty.
                    items.add(new DashBoardSubItem("DashBoard_Whistle_"+dto.getType(), dto.getCount()));
                }

                // set item
                result.setItems(items);
                break;
            default:
                break;
        }
        if (processed) {
            erh.setResult(result);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
