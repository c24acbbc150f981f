/*
 * Maps the admin route cs-inquiry-detail-type/:typeId? inside MainLayout to InquiryDetailTypeDTO
 * records. The optional typeId path segment is the property used as the record id.
 */
package io.lanrara.admin.router.cms.cs;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.inquiry.data.InquiryDetailTypeDTO;

@Route(value = "cs-inquiry-detail-type/:typeId?", layout = MainLayout.class)
public class InquiryDetailTypeView extends AbstractMainView {
    protected Class getTargetEntityClass() {
        return InquiryDetailTypeDTO.class;
    }

    protected String getIdPropertyName() {
        return "typeId";
    }
}
