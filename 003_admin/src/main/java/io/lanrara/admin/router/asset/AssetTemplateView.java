/*
 * Admin page in MainLayout at "template-management" with an optional templateId segment; it tells
 * AbstractMainView to work on TemplateDTO and which route parameter holds the id.
 */
package io.lanrara.admin.router.asset;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.asset.template.data.TemplateDTO;

@Route(value = "template-management/:templateId?", layout = MainLayout.class)
public class AssetTemplateView
        extends AbstractMainView
{


    @Override
    protected Class getTargetEntityClass() {
        return TemplateDTO.class;
    }


    /**
     * Must match the ":templateId" placeholder in the route template.
     */
    protected String getIdPropertyName() {
        return "templateId";
    }
}
