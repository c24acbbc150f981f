/*
 * Admin page at rank-stat-popular-word, inside MainLayout, that shows PopularWordStatDTO rows for
 * the RANK_STAT_POPULAR_WORD section and relies on the inherited service lookup.
 */
package io.lanrara.admin.router.statistic.rank;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.event.statistic.data.PopularWordStatDTO;

@SuppressWarnings("unused")
@Route(value = "rank-stat-popular-word", layout = MainLayout.class)
public class RankStatPopularWordView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return PopularWordStatDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        // Null because the route path carries no id parameter.
        return null;
    }

    @Override
    protected SectionType getSectionType() {
        return SectionType.RANK_STAT_POPULAR_WORD;
    }
}
