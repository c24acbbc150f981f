/*
 * Routes campaign-management/ with an optional campaignId to an admin page whose entity class is
 * taken from CampaignEntityService.ENTITY_CLASS. Everything else comes from AbstractMainView.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.cms.campaign.CampaignEntityService;

@Route(value = "campaign-management/:campaignId?", layout = MainLayout.class)
public class CampaignView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return CampaignEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getIdPropertyName() {
        return "campaignId";
    }
}
