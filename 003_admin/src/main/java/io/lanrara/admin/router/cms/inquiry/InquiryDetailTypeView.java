/*
 * Routes the inquiry detail types to the base main view for InquiryDetailTypeDTO, with the
 * optional typeId segment matching the name getIdPropertyName returns.
 */
package io.lanrara.admin.router.cms.inquiry;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.inquiry.data.InquiryDetailTypeDTO;

@Route(value = "cs-inquiry-detail-type/:typeId?", layout = MainLayout.class)
public class InquiryDetailTypeView extends AbstractMainView {
  @Override
  protected Class getTargetEntityClass() {
    return InquiryDetailTypeDTO.class;
  }

  @Override
  protected String getIdPropertyName() {
    return "typeId";
  }

}
