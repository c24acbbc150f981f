/*
 * Maps "credit-batch-management", with an optional batchId segment, to the shared main view for
 * credit batches, and pins the page to its own section type.
 */
package io.lanrara.admin.router.payment;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.payment.CreditBatchEntityService;

@Route(value = "credit-batch-management/:batchId?", layout = MainLayout.class)
public class CreditBatchView extends AbstractMainView {


    @Override
    protected Class getTargetEntityClass() {
        return CreditBatchEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getIdPropertyName() {
        return "batchId";
    }

    @Override
    protected SectionType getSectionType() {
        // Role names come from the section type, as in sectionType.getRoleName(...), so the page's
        // permissions follow CREDIT_BATCH.
        return SectionType.CREDIT_BATCH;
    }
}
