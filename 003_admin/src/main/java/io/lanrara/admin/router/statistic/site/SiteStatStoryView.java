/*
 * Admin page at site-stat-story, inside MainLayout, showing BoardStatDTO rows for SITE_STAT_STORY.
 * It differs from the community site page only by section, which also selects the service through
 * AdminEntityServiceHelper.
 */
package io.lanrara.admin.router.statistic.site;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.cms.board.data.BoardStatDTO;

@SuppressWarnings("unused")
@Route(value = "site-stat-story", layout = MainLayout.class)
public class SiteStatStoryView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return BoardStatDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        // Null, since the route path has no id parameter.
        return null;
    }

    @Override
    protected SectionType getSectionType() {
        return SectionType.SITE_STAT_STORY;
    }

    @Override
    protected AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(getSectionType());
    }
}
