/*
 * Routes popup-management/ with an optional popupId to an admin page whose entity class is read
 * from PopupEntityService.ENTITY_CLASS. All other behaviour is inherited from AbstractMainView.
 */
package io.lanrara.admin.router.cms;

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
