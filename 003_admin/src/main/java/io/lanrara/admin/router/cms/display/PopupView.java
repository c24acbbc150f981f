/*
 * Routes popup-management, with an optional popupId path parameter, to the shared main view inside
 * MainLayout. The entity class comes from PopupEntityService.ENTITY_CLASS, and records are keyed
 * by popupId.
 */
package io.lanrara.admin.router.cms.display;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.cms.popup.PopupEntityService;

@Route(value = "popup-management/:popupId?", layout = MainLayout.class)
public class PopupView extends AbstractMainView {
    
    @Override
    protected Class getTargetEntityClass() {
        return PopupEntityService.ENTITY_CLASS;
    }
    
    @Override
    protected String getIdPropertyName() {
        return "popupId";
    }
}
