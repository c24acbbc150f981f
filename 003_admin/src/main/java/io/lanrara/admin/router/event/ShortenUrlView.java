/*
 * Maps "shorten-url", with an optional urlId segment, to the shared main view for the entity class
 * that ShortenUrlEntityService exposes.
 */
package io.lanrara.admin.router.event;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.event.ShortenUrlEntityService;

@Route(value = "shorten-url/:urlId?", layout = MainLayout.class)
public class ShortenUrlView extends AbstractMainView {

    @Override
    protected Class getTargetEntityClass() {
        return ShortenUrlEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getIdPropertyName() {
        // Same name as the :urlId? placeholder in @Route.
        return "urlId";
    }

}
