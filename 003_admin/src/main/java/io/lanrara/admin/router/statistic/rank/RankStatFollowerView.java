/*
 * Admin page at rank-stat-community-follower, inside MainLayout, that shows follower statistics as
 * FollowerStatDTO rows under RANK_STAT_FOLLOWER. Unlike the rank pages that override
 * getAdminEntityService, it does not, so it takes the inherited service lookup.
 */
package io.lanrara.admin.router.statistic.rank;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.statistic.data.FollowerStatDTO;

@SuppressWarnings("unused")
@Route(value = "rank-stat-community-follower", layout = MainLayout.class)
public class RankStatFollowerView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return FollowerStatDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        return null;
    }

    @Override
    protected SectionType getSectionType() {
        return SectionType.RANK_STAT_FOLLOWER;
    }
}
