/*
 * Answers the admin dashboard's INQUIRY item from the CMS inquiry statistic client and declines
 * every other item type. For INQUIRY it sets a link target and color, then loads the daily inquiry
 * series with the caller's search form. It then sets that form's date to today and turns each of
 * today's typed counts into a labelled sub item. The result goes into the holder and HANDLED is
 * returned.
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
import io.lanrara.endpoint.cms.CmsInquiryStatisticClientService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegisterExtensionHandler(manager = "rcmDashBoardExtensionManager", priority = 100)
public class InquiryDashboardExtensionHandler implements DashBoardExtensionHandler {

    protected final CmsInquiryStatisticClientService clientService;

    public InquiryDashboardExtensionHandler(final CmsInquiryStatisticClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    public ExtensionResultStatusType getDashboardData(DashBoardItemType type, StatisticCountSearchForm searchForm, ExtensionResultHolder<DashBoardData> erh) {
        // Only the INQUIRY case sets this to true; when it stays false the holder is left
        // untouched, and NOT_HANDLED lets the manager try another handler.
        boolean processed = false;
        DashBoardData result = new DashBoardData();
        List<DashBoardSubItem> items = new ArrayList<>();
        switch (type) {
            case INQUIRY:
                processed = true;
                result.setLinkUrl("cs-inquiry");
                result.setColor("#50cd89");

                // daily counts
                ResponseListWrapper<ItemDailyCountDTO, StatisticCountSearchForm> data = clientService.getInquiryDailyCounts(searchForm);
                result.setCounts(data.getList());

                // today data
                searchForm.setDateAt(LocalDate.now());
                ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> response = clientService.getInquiryCounts(searchForm);
                for(TypedCountDTO dto : response.getList()) {
                    // The label key is the prefix plus the type, so a count of type A becomes
                    // DashBoard_Inquiry_A with that count.
                    items.add(new DashBoardSubItem("DashBoard_Inquiry_"+dto.getType(), dto.getCount()));
                }

                // set items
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
