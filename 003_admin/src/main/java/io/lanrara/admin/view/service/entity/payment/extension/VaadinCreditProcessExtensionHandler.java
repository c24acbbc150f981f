/*
 * Adds a button to the credit entity list that opens a credit-batch create form preset to the
 * list's credit type. overrideEntityList acts only when the metadata entity class is the credit
 * entity class. It reads the credit type from the list's search form while the list is built and
 * attaches the button. The button's action fetches the credit-batch service's create form, fixes
 * its creditType field and shows it, and the form redirects to "credit-batch-management" on
 * submit. Matching lists return HANDLED_CONTINUE, so later handlers still see the list, and any
 * other class returns NOT_HANDLED.
 */
package io.lanrara.admin.view.service.entity.payment.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceProcessExtensionHandler;
import io.lanrara.admin.view.service.entity.payment.CreditEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.button.ButtonAction;
import io.lanrara.common.presentation.component.button.GeneralButton;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.payment.credit.data.CreditBatchDTO;
import io.lanrara.payment.credit.data.CreditSearchForm;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceProcessExtensionManager", priority = 10000)
public class VaadinCreditProcessExtensionHandler extends AbstractAdminEntityServiceProcessExtensionHandler {
    /**
     * EntityList 재정의
     */
    @Override
    public ExtensionResultStatusType overrideEntityList(Class<?> metadataEntityClass, EntityMetadata entityMetadata, SectionType sectionType, ExtensionResultHolder<EntityList> resultHolder) {
        if (metadataEntityClass.equals(CreditEntityService.ENTITY_CLASS)) {
            EntityList entityList = resultHolder.getResult();
            CreditSearchForm creditSearchForm = (CreditSearchForm) entityList.getSearchForm();
            // The type is captured when the list is built, so the button keeps using this value
            // even if the search form's credit type changes later.
            CreditType creditType = creditSearchForm.getCreditType();
            GeneralButton addCreditBatch = new GeneralButton()
                    .withText(MessageSourceHelper.getMessage("Button_Add_CreditBatch"))
                    .withCssClass("btn", "btn-primary", "h-45px")
                    .withOrder(200)
                    .withAction(new ButtonAction() {
                        @Override
                        public void process(EntitySupportedService adminEntityService, EntitySupported supported, EntitySupportView view) {
                            // The credit-batch service and its create form are looked up again on
                            // every click.
                            AdminEntityService creditBatchEntityService = AdminEntityServiceHelper.getService(CreditBatchDTO.class);
                            EntityCreateForm entityCreateForm = creditBatchEntityService.getEntityCreateForm();
                            // The create form must have a "creditType" field. Setting the field
                            // read-only keeps the new batch tied to the list's credit type.
                            Field creditTypeField = (Field) entityCreateForm.getFields().get("creditType");
                            creditTypeField.setValue(creditType.getType());
                            creditTypeField.setReadOnly(true);
                            CreateForm createForm = CreateForm.createEntityCreateForm(creditBatchEntityService, entityCreateForm, CreditBatchDTO.class);
                            createForm.setRedirectUrlOnSubmit("credit-batch-management");
                            ComponentHelper.showCreateForm(createForm);
                        }
                    });
            // The list the handler received is modified in place and then put back into the
            // holder.
            entityList.addButton(FormActionType.NONE, addCreditBatch);
            resultHolder.setResult(entityList);
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
