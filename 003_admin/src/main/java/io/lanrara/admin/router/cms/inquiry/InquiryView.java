/*
 * Routes the customer inquiries to the base main view for InquiryDTO, with the optional inquiryId
 * segment matching getIdPropertyName.
 */
package io.lanrara.admin.router.cms.inquiry;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.inquiry.data.InquiryDTO;

@Route(value = "cs-inquiry/:inquiryId?", layout = MainLayout.class)
public class InquiryView extends AbstractMainView {
  @Override
  protected Class getTargetEntityClass() {
    return InquiryDTO.class;
  }

  @Override
  protected String getIdPropertyName() {
    return "inquiryId";
  }
}
