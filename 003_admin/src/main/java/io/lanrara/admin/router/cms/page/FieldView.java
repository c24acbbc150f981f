/*
 * Maps the cms-field-management route, with an optional fieldId path parameter, onto the shared
 * main view for FieldDTO, overriding view() with an empty body.
 */
package io.lanrara.admin.router.cms.page;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.field.data.FieldDTO;

@Route(value = "cms-field-management/:fieldId?", layout = MainLayout.class)
public class FieldView extends AbstractMainView {

  @Override
  protected Class getTargetEntityClass() {
    return FieldDTO.class;
  }

  @Override
  protected void view() {}

  @Override
  protected String getIdPropertyName() {
    return "fieldId";
  }
}
