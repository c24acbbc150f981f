/*
 * Routes campaign-management, with an optional campaignId path parameter, to the shared main view
 * inside MainLayout. The entity class comes from CampaignEntityService.ENTITY_CLASS, and records
 * are keyed by the campaignId property.
 */
package io.lanrara.admin.router.cms.campaign;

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
