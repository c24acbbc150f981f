/*
 * Maps the cms-field-group-management route, with an optional fieldGroupId path parameter, onto
 * the shared main view for FieldGroupDTO, overriding view() with an empty body.
 */
package io.lanrara.admin.router.cms.page;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.field.data.FieldGroupDTO;

@Route(value = "cms-field-group-management/:fieldGroupId?", layout = MainLayout.class)
public class FieldGroupView extends AbstractMainView {

  @Override
  protected Class getTargetEntityClass() {
    return FieldGroupDTO.class;
  }

  @Override
  protected void view() {}

  @Override
  protected String getIdPropertyName() {
    return "fieldGroupId";
  }
}
