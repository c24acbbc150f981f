/*
 * Admin page at rank-stat-community, inside MainLayout, that shows article statistics as
 * ArticleStatDTO rows under the RANK_STAT_COMMUNITY section. The service is fetched from
 * AdminEntityServiceHelper by the section returned below, so the two must stay in step.
 */
package io.lanrara.admin.router.statistic.rank;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.cms.board.data.ArticleStatDTO;

@SuppressWarnings("unused")
@Route(value = "rank-stat-community", layout = MainLayout.class)
public class RankStatCommunityView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return ArticleStatDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        // Null because the route path has no id parameter.
        return null;
    }

    @Override
    protected SectionType getSectionType() {
        return SectionType.RANK_STAT_COMMUNITY;
    }

    @Override
    protected AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(getSectionType());
    }
}
