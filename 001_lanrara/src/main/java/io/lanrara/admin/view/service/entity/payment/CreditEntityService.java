/*
 * Admin presentation service for credit records, configured for the CREDIT section. For the list
 * view, it sends the search form to the credit client service and turns each returned CreditDTO
 * into a record using the header field names. For the detail view, it loads one credit by id,
 * fills the form from it, and sets up two transaction collections, added and subtracted, each
 * paged by 10 and filtered by credit id. The metadata gains a tab built from the nested
 * AddPresentationClass. Breadcrumbs come from the credit presentation extension when it answers,
 * and from the base class otherwise.
 */
package io.lanrara.admin.view.service.entity.payment;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.data.BreadCrumbCriteria;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.entity.payment.extension.CreditPresentationExtensionHandler;
import io.lanrara.admin.view.service.entity.payment.extension.CreditPresentationExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.jpa.domain.type.PaymentProcessType;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditDTO;
import io.lanrara.payment.credit.data.CreditSearchForm;
import io.lanrara.payment.credit.data.CreditTransactionDTO;
import io.lanrara.payment.credit.data.CreditTransactionSearchForm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 적립금 관리 컨트롤러 서비스
 *
 */
@Service
public class CreditEntityService extends AbstractAdminEntityService<CreditSearchForm> {

    /**
     * The four managers chosen by qualifier go to the base class; the client service and the
     * presentation extension manager are kept here for this class's own calls.
     */
    public CreditEntityService(CreditClientService clientService
            , CreditPresentationExtensionManager creditPresentationExtensionManager
            , @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager adminEntityServiceExtensionManager
            , @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager
            , @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager
            , @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(adminEntityServiceExtensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
        this.creditPresentationExtensionManager = creditPresentationExtensionManager;
    }

    protected final CreditClientService clientService;
    protected final CreditPresentationExtensionManager creditPresentationExtensionManager;

    /**
     * Returned by getMetadataEntityClass, so the metadata for this screen is analyzed from
     * CreditDTO.
     */
    public static final Class<?> ENTITY_CLASS = CreditDTO.class;

    @Override
    public EntityList getEntityList(CreditSearchForm searchForm) {
        EntityList entityList = super.getEntityList(searchForm);
        // The search form must carry a credit type, because its translated name becomes the list
        // title.
        final CreditType creditType = searchForm.getCreditType();
        entityList.setTitle(creditType.getTranslatedType());
        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        CreditSearchForm searchForm = (CreditSearchForm) entityList.getSearchForm();
        // A user name typed into the search is sent as the user id and the name is cleared. For
        // example, userName "abc" becomes userId "abc" with userName null.
        if (StringUtils.isNotBlank(searchForm.getUserName())) {
            searchForm.setUserId(searchForm.getUserName());
            searchForm.setUserName(null);
        }
        final ResponseListWrapper<CreditDTO, CreditSearchForm> data = clientService.searchCredits(searchForm);
        // On error, the list carries only the message, with no records or total count.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The search form returned with the response replaces the one that was sent, so paging
        // reflects what the server applied.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // The header property names are read once and reused for every record, so each row has the
        // same columns in the same order.
        final List<String> propertyNames = getHeaderFieldPropertyNames();
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (CreditDTO credit : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addFields(credit, propertyNames.toArray(new String[0]));
                entityList.addRecord(record);
            }
        }
        return entityList;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // Without an id, no lookup is made and the error form at the end is returned.
        if (id != null) {
            // The id is converted to a Long once and reused for the view call and for both
            // transaction search forms.
            Long idValue = NumberUtil.getLong(id);
            ResponseWrapper<CreditDTO> response = clientService.viewCredit(idValue);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            CreditDTO dto = response.getData();
            // A preset form from the caller is filled in place; otherwise a fresh form is built
            // from the metadata.
            EntityForm entityForm = presetEntityForm == null ? getFreshEntityForm() : presetEntityForm;

            entityForm.setTitle(dto.getCreditType().getMessageKey());
            // The "active" field is dropped before the DTO values are applied, so it does not
            // appear on the form.
            entityForm.getFields().remove("active");
            entityForm.setFieldValues(dto);
            // The userName field keeps the user id as its value but shows the user's name, looked
            // up by that id, as its display text.
            User user = UserServiceHelper.getUserData(dto.getUserId());
            ReferencedField userNameField = (ReferencedField) entityForm.getFields().get("userName");
            userNameField.setValue(dto.getUserId());
            userNameField.setDisplayValue(user.getName());
            entityForm.getFields().put("userName", userNameField);

            // Added transactions can be appended but not bulk-deleted. They are tied to this
            // credit as parent and listed 10 per page with process type ADD.
            CollectionField addedTransactions = (CollectionField) entityForm.getFields().get("addedTransactions");
            addedTransactions.setOperationType(CollectionFieldOperationType.ADD_ONLY);
            addedTransactions.setSupportDeleteAll(false);
            addedTransactions.setParentId(String.valueOf(id));
            // The cast is needed because withPageSize returns the base form type, which does not
            // have withProcessType.
            CreditTransactionSearchForm addedSearchForm = ((CreditTransactionSearchForm) new CreditTransactionSearchForm().withPageSize(10))
                    .withProcessType(PaymentProcessType.ADD)
                    .withCreditId(idValue);
            addedTransactions.setSearchForm(addedSearchForm);
            entityForm.getFields().put("addedTransactions", addedTransactions);

            final CollectionField subtractedTransactions = (CollectionField) entityForm.getFields().get("subtractedTransactions");
            // A credit whose amount is zero gets a read-only subtracted list, so no subtraction
            // can be entered; any other amount allows adding subtractions.
            if (dto.getAmount().isZero()) {
                subtractedTransactions.setOperationType(CollectionFieldOperationType.READ_ONLY);
            } else {
                subtractedTransactions.setOperationType(CollectionFieldOperationType.ADD_ONLY);
            }
            subtractedTransactions.setSupportDeleteAll(false);
            subtractedTransactions.setParentId(String.valueOf(id));
            CreditTransactionSearchForm subtractedSearchForm = ((CreditTransactionSearchForm) new CreditTransactionSearchForm().withPageSize(10))
                    .withProcessType(PaymentProcessType.SUBTRACT)
                    .withCreditId(idValue);
            subtractedTransactions.setSearchForm(subtractedSearchForm);
            entityForm.getFields().put("subtractedTransactions", subtractedTransactions);
            return entityForm;
        }
        // Reached only when the id is null.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> keyField, List<String> ids) {
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CreditSearchForm initializeSearchForm() {
        // The initial search form carries the tenant alias of the current web request.
        return (CreditSearchForm) new CreditSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    protected BreadCrumb getBreadCrumb() {
        SectionType sectionType = getSectionType();
        // With no section type, the breadcrumb has empty text and the extension is not consulted.
        if (sectionType == null) {
            return new BreadCrumb().withText("");
        }
        final ExtensionResultHolder<BreadCrumbCriteria> resultHolder = new ExtensionResultHolder<>();
        // The extension proxy returns a status and places its criteria in the holder.
        final ExtensionResultStatusType status = ((CreditPresentationExtensionHandler) creditPresentationExtensionManager.getProxy()).getBreadCrumbCriteria(sectionType, resultHolder);
        // The criteria are used only if some handler took the call and set a result; otherwise the
        // base breadcrumb applies.
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            final BreadCrumbCriteria criteria = resultHolder.getResult();
            // The section subtype string is matched to a CreditType, with CUSTOMER_CREDIT as the
            // default when it does not resolve.
            CreditType creditType = (CreditType) EnumTypeUtil.getEnumType(CreditType.class, criteria.getSectionSubType(), CreditType.CUSTOMER_CREDIT);
            // The breadcrumb shows the module name, followed by a sub entry with the credit type's
            // translated name, message key and the criteria URL.
            return new BreadCrumb().withText(sectionType.getModule().getName())
                    .addSub(creditType.getTranslatedType(), creditType.getMessageKey(), criteria.getUrl() );
        }
        return super.getBreadCrumb();
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // The nested class declares the addedTransactions and subtractedTransactions lists whose
        // fields getViewEntityForm later looks up by name. Its HISTORY tab is copied into the
        // credit form's metadata.
        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(AddPresentationClass.class);
        metadata.getEntityForm().addTab(addedMetadata.getEntityForm().getTabMap().get(TabEnumType.HISTORY.getId()));
        return metadata;
    }

    @Override
    public SectionType getSectionType() {
        // getBreadCrumb checks this value and passes it to the extension handler.
        return SectionType.CREDIT;
    }

    /**
     * Serves only as a source of metadata for EntityMetadataAnalyzer; the shown code never creates
     * an instance of it.
     */
    public static class AddPresentationClass {
        protected List<CreditTransactionDTO> addedTransactions = new ArrayList<>();
        protected List<CreditTransactionDTO> subtractedTransactions = new ArrayList<>();

    }
}
