/*
 * Exposes the whistle route, with an optional targetId path parameter, and takes its entity class
 * from WhistleEntityService.ENTITY_CLASS so the view and that service name the same class.
 */
package io.lanrara.admin.router.cms.whistle;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.cms.whistle.WhistleEntityService;

@Route(value = "whistle/:targetId?", layout = MainLayout.class)
public class WhistleView extends AbstractMainView {

  @Override
  protected Class getTargetEntityClass() {
    return WhistleEntityService.ENTITY_CLASS;
  }

  @Override
  protected String getIdPropertyName() {
    return "targetId";
  }
}
