/*
 * Defines the extension point for dashboard cards. A handler receives the card kind and the search
 * form, may place a DashBoardData in the result holder, and returns a status describing how it
 * dealt with the request.
 */
package io.lanrara.admin.router.dashboard.extension;

import io.lanrara.admin.router.dashboard.DashBoardData;
import io.lanrara.admin.router.dashboard.DashBoardItemType;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.statistic.data.StatisticCountSearchForm;

public interface DashBoardExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType getDashboardData(DashBoardItemType itemType, StatisticCountSearchForm searchForm, ExtensionResultHolder<DashBoardData> resultHolder);
}
