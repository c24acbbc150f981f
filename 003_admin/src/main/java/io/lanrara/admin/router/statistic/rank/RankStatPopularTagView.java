/*
 * Admin page at rank-stat-popular-tag, inside MainLayout, for the RANK_STAT_POPULAR_TAG section.
 * Rows are typed as the PopularTagPresentation class nested in PopularTagStatisticEntityService
 * rather than as a DTO. The service comes from the inherited lookup, since getAdminEntityService
 * is not overridden.
 */
package io.lanrara.admin.router.statistic.rank;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.statistic.PopularTagStatisticEntityService;

@SuppressWarnings("unused")
@Route(value = "rank-stat-popular-tag", layout = MainLayout.class)
public class RankStatPopularTagView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return PopularTagStatisticEntityService.PopularTagPresentation.class;
    }

    @Override
    protected String getIdPropertyName() {
        return null;
    }

    @Override
    protected SectionType getSectionType() {
        return SectionType.RANK_STAT_POPULAR_TAG;
    }
}
