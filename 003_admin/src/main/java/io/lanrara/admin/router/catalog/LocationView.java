/*
 * Admin page in MainLayout at "location-management" with an optional locationId segment; it
 * supplies the location entity class and the id parameter name, and AbstractMainView does the
 * rest.
 */
package io.lanrara.admin.router.catalog;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.catalog.LocationEntityService;

@Route(value = "location-management/:locationId?", layout = MainLayout.class)
public class LocationView extends AbstractMainView {

    @Override
    protected Class getTargetEntityClass() {
        return LocationEntityService.ENTITY_CLASS;
    }

    /**
     * Must match the ":locationId" placeholder in the route template.
     */
    @Override
    protected String getIdPropertyName() {
        return "locationId";
    }


}
