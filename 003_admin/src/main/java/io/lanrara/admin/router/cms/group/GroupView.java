/*
 * Routes the group section to the base main view for the group entity class, with the optional
 * groupAlias segment matching getIdPropertyName.
 */
package io.lanrara.admin.router.cms.group;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.cms.group.GroupEntityService;

@Route(value = "group/:groupAlias?", layout = MainLayout.class)
public class GroupView  extends AbstractMainView {
  @Override
  protected Class getTargetEntityClass() {
    return GroupEntityService.ENTITY_CLASS;
  }

  @Override
  protected String getIdPropertyName() {
    return "groupAlias";
  }
}
