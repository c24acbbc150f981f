/*
 * Admin page in MainLayout at "asset-management" with an optional assetId segment; it gives
 * AbstractMainView the asset entity class and id parameter name and adds no content in view().
 */
package io.lanrara.admin.router.asset;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.asset.AssetEntityService;

@Route(value = "asset-management/:assetId?", layout = MainLayout.class)
public class AssetManagementView
        extends AbstractMainView
{
    @Override
    protected Class getTargetEntityClass() {
        return AssetEntityService.ENTITY_CLASS;
    }

    @Override
    protected void view() {

    }

    /**
     * Must match the ":assetId" placeholder in the route template above.
     */
    protected String getIdPropertyName() {
        return "assetId";
    }



}
