/*
 * Maps the admin route cs-inquiry/:inquiryId? inside MainLayout to InquiryDTO records. The
 * optional inquiryId path segment is the property used as the record id.
 */
package io.lanrara.admin.router.cms.cs;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.inquiry.data.InquiryDTO;

@Route(value = "cs-inquiry/:inquiryId?", layout = MainLayout.class)
public class InquiryView extends AbstractMainView {
    protected Class getTargetEntityClass() {
        return InquiryDTO.class;
    }

    protected String getIdPropertyName() {
        return "inquiryId";
    }
}
