/*
 * Supplies the admin dashboard with board statistics for the STORY, COMMUNITY and COMMENT item
 * types, using the CMS board statistic client. For each of these three types, getDashboardData
 * fills a DashBoardData with a link target, a daily count series and one sub item per typed count
 * for today. Any other type returns NOT_HANDLED, so the manager named in the annotation can ask
 * another registered handler. The search form passed in is changed in place, so the caller sees
 * the service ids and today's date left in it after the call.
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
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.CmsBoardStatisticClientService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegisterExtensionHandler(manager = "rcmDashBoardExtensionManager", priority = 100)
public class BoardDashboardExtensionHandler implements DashBoardExtensionHandler {

    /**
     * One client instance is used by every call, and the handler keeps no per-request state of its
     * own.
     */
    protected final CmsBoardStatisticClientService clientService;

    public BoardDashboardExtensionHandler(CmsBoardStatisticClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    public ExtensionResultStatusType getDashboardData(DashBoardItemType type, StatisticCountSearchForm searchForm, ExtensionResultHolder<DashBoardData> erh) {
        // Only a matched case sets this flag, and it alone decides between HANDLED and
        // NOT_HANDLED, so any new case must set it.
        boolean processed = false;
        DashBoardData result = new DashBoardData();
        List<DashBoardSubItem> items = new ArrayList<>();
        switch (type) {
            case STORY:
                processed = true;
                // url
                result.setLinkUrl("rank-stat-story");
                // daily counts
                searchForm.setServiceIds(CollectionUtil.list("GENERAL"));
                ResponseListWrapper<ItemDailyCountDTO, StatisticCountSearchForm> storyDailyCounts = clientService.getArticleDailyCounts(searchForm);
                result.setCounts(storyDailyCounts.getList());
                // today data
                searchForm.setDateAt(LocalDate.now());
                ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> storyCounts = clientService.getArticleCounts(searchForm);
                for(TypedCountDTO dto : storyCounts.getList()) {
                    // Each typed count becomes a sub item whose label key is the prefix plus the
                    // type, e.g. type A with count 3 gives DashBoard_Article_Story_A with 3.
                    items.add(new DashBoardSubItem("DashBoard_Article_Story_"+dto.getType(), dto.getCount()));
                }
                break;
            case COMMUNITY:
                processed = true;
                // STORY sets no color, unlike this case and COMMENT.
                result.setColor("#f1416c");
                result.setLinkUrl("rank-stat-community");
                searchForm.setServiceIds(CollectionUtil.list("GROUP"));
                ResponseListWrapper<ItemDailyCountDTO, StatisticCountSearchForm> communityDailyCounts = clientService.getArticleDailyCounts(searchForm);
                result.setCounts(communityDailyCounts.getList());
                searchForm.setDateAt(LocalDate.now());
                ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> communityCounts = clientService.getArticleCounts(searchForm);
                for(TypedCountDTO dto : communityCounts.getList()) {
                    items.add(new DashBoardSubItem("DashBoard_Article_Community_"+dto.getType(), dto.getCount()));
                }
                break;
            case COMMENT:
                processed = true;
                result.setColor("#50cd89");
                result.setLinkUrl("rank-stat-story-comment");
                // Both service ids are queried here. The daily series still comes from the article
                // daily counts, while today's breakdown below comes from the comment counts.
                searchForm.setServiceIds(CollectionUtil.list("GENERAL", "GROUP"));
                ResponseListWrapper<ItemDailyCountDTO, StatisticCountSearchForm> articleDailyCounts = clientService.getArticleDailyCounts(searchForm);
                result.setCounts(articleDailyCounts.getList());
                searchForm.setDateAt(LocalDate.now());
                ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> commentCounts = clientService.getCommentCounts(searchForm);
                for(TypedCountDTO dto : commentCounts.getList()) {
                    items.add(new DashBoardSubItem("DashBoard_Comment_"+dto.getType(), dto.getCount()));
                }
                break;
            default:
                break;
        }
        // Items are attached only for a handled type; when no typed counts come back, an empty
        // list is still attached.
        if (processed) {
            result.setItems(items);
            erh.setResult(result);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
