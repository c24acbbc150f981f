/*
 * Binds the content-type-management route, with an optional contentTypeId path parameter, to the
 * shared main view for PageDTO, overriding view() with an empty body.
 */
package io.lanrara.admin.router.cms.page;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.page.data.PageDTO;

@Route(value = "content-type-management/:contentTypeId?", layout = MainLayout.class)
public class ContentTypeView extends AbstractMainView {

  @Override
  protected Class getTargetEntityClass() {
    return PageDTO.class;
  }

  @Override
  protected void view() {}

  @Override
  protected String getIdPropertyName() {
    return "contentTypeId";
  }
}
