/*
 * Binds the stop-word route, with an optional stopId path parameter, to the shared main view and
 * uses StopWordEntityService.ENTITY_CLASS so the view and that service name the same entity class.
 */
package io.lanrara.admin.router.common;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.event.StopWordEntityService;

@Route(value = "stop-word/:stopId?", layout = MainLayout.class)
public class StopWordView extends AbstractMainView {

  @Override
  protected Class getTargetEntityClass() {
    return StopWordEntityService.ENTITY_CLASS;
  }

  @Override
  protected String getIdPropertyName() {
    return "stopId";
  }
}
