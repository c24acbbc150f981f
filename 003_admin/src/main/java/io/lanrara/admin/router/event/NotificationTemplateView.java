/*
 * Maps "notification-template", with an optional templateId segment, to the shared main view for
 * NotificationTemplateDTO, and leaves building and permission checks to AbstractMainView.
 */
package io.lanrara.admin.router.event;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.notification.data.NotificationTemplateDTO;

@Route(value = "notification-template/:templateId?", layout = MainLayout.class)
public class NotificationTemplateView extends AbstractMainView {


    @Override
    protected Class getTargetEntityClass() {
        return NotificationTemplateDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        // Same name as the :templateId? placeholder in @Route.
        return "templateId";
    }
}
