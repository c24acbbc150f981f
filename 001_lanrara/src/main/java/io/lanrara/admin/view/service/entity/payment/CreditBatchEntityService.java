/*
 * Admin entity service for credit batches, backed by a remote credit client service. Listing fills
 * an EntityList from a CreditBatchSearchForm search scoped to the request's tenant. Viewing loads
 * one batch by numeric id into a read-only form and sets up its creditBatchTargets collection with
 * a search form keyed by the batch id. Creating gathers target login names, checks the date order
 * and sends a CreditBatchForm to the remote service. Extra fields (target type, login names,
 * upload file, targets collection) come from CreditBatchPresentation, merged into the metadata in
 * overrideEntityMetadata, and the credit presentation extension handler may replace how the create
 * form's upload field is shown.
 */
package io.lanrara.admin.view.service.entity.payment;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.entity.payment.extension.CreditPresentationExtensionHandler;
import io.lanrara.admin.view.service.entity.payment.extension.CreditPresentationExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.jpa.domain.type.CreditAddType;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.EnumerationField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditBatchDTO;
import io.lanrara.payment.credit.data.CreditBatchForm;
import io.lanrara.payment.credit.data.CreditBatchSearchForm;
import io.lanrara.payment.credit.data.CreditBatchTargetDTO;
import io.lanrara.payment.credit.data.CreditBatchTargetSearchForm;
import io.lanrara.tenant.security.configuration.AdminUserSettings;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service("rcmCreditBatchEntityService")
public class CreditBatchEntityService extends AbstractAdminEntityService<CreditBatchSearchForm> {

    /**
     * Remote client used for searching, viewing and creating credit batches.
     */
    protected final CreditClientService clientService;
    /**
     * Supplies the proxy through which overrideFieldPresentation reaches the credit presentation
     * handler.
     */
    protected final CreditPresentationExtensionManager creditPresentationExtensionManager;

    /**
     * Class whose metadata builds the admin forms and lists for this service.
     */
    public static final Class<?> ENTITY_CLASS = CreditBatchDTO.class;

    public CreditBatchEntityService(CreditClientService clientService,
                                    CreditPresentationExtensionManager creditPresentationExtensionManager,
                                    @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                    @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                    @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                    @Qualifier("rcmDataTransferMessageManager")DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
        this.creditPresentationExtensionManager = creditPresentationExtensionManager;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id yields an error form; any other id is turned into a Long by
        // NumberUtil.getLong, and that value is used for both the remote view call and the target
        // search.
        if (id != null) {
            Long idValue = NumberUtil.getLong(id);
            ResponseWrapper<CreditBatchDTO> response = this.clientService.viewCreditBatch(idValue);
            if (response.isError()) {
                // A remote error returns a new error form, and the preset form is not used.
                return new EntityForm().withError(response.getError().getMessage());
            }
            CreditBatchDTO dto = response.getData();
            // The preset form is reused when given, else a fresh one is built; either way the
            // whole form is made read-only.
            EntityForm entityForm = presetEntityForm == null ? this.getFreshEntityForm() : presetEntityForm;
            entityForm.setFieldValues(dto);
            entityForm.setReadOnly(true);

            // The targets collection comes from CreditBatchPresentation. It is set read-only, each
            // record links to the customer section, and its search form looks up the targets of
            // this batch id.
            CollectionField creditBatchTargets = (CollectionField) entityForm.getFields().get("creditBatchTargets");
            creditBatchTargets.setParentId(dto.getId());
            creditBatchTargets.setOperationType(CollectionFieldOperationType.READ_ONLY);
            creditBatchTargets.setShowActionField(true);
            creditBatchTargets.setViewLink(SectionType.CUSTOMER.getUrl());
            creditBatchTargets.setSupportDeleteAll(false);
            creditBatchTargets.setFilterEnabled(false);
            creditBatchTargets.setSearchForm(new CreditBatchTargetSearchForm().withCreditBatchId(idValue));
            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        CreditType creditType = entityCreateForm.getFieldValueAsEnumType("creditType", CreditType.class);
        CreditAddType creditAddType = entityCreateForm.getFieldValueAsEnumType("creditAddType", CreditAddType.class);
        // Target names are gathered and filtered first; if none are left, a field error on
        // targetType is returned and no remote call is made.
        List<String> loginNames = this.getLoginNames(entityCreateForm);
        if (loginNames.size() == 0) {
            return new EntityOperationResult().withError(new ErrorDTO()
                    .withStatus(500)
                    .addFieldError("targetType",
                            "대상 회원의 로그인 ID 가 지정되지 않았습니다. 회원의 로그인 ID가 제대로 입력됐는지 다시 확인해 주세요."));
        }
        // The start-before-end check from validateStepForm is repeated so creation itself also
        // rejects a start after the end. Equal times pass, because isAfter is false for them:
        // 10:00 and 10:00 is accepted.
        LocalDateTime availableAt = entityCreateForm.getFieldValueAsLocalDateTime("availableAt");
        LocalDateTime availableUntil = entityCreateForm.getFieldValueAsLocalDateTime("availableUntil");
        if (availableAt != null && availableUntil != null && availableAt.isAfter(availableUntil)) {
            return new EntityOperationResult().withError(new ErrorDTO()
                    .withStatus(500)
                    .addFieldError("availableAt", "종료일이 시작일보다 나중이어야 합니다."));
        }
        // The amount is taken from the money value's amount; name, description and both dates are
        // copied as given.
        CreditBatchForm form = new CreditBatchForm()
                .withCreditType(creditType)
                .withCreditAddType(creditAddType)
                .withAmount(entityCreateForm.getFieldValueAsMoney("amount").getAmount())
                .withName(entityCreateForm.getFieldValue("name"))
                .withDescription(entityCreateForm.getFieldValue("description"))
                .withAvailableAt(entityCreateForm.getFieldValueAsLocalDateTime("availableAt"))
                .withAvailableUntil(entityCreateForm.getFieldValueAsLocalDateTime("availableUntil"))
                .withLoginNames(loginNames);
        // The remote service answers with the new batch id, which becomes the result id; a remote
        // error is passed on unchanged.
        ResponseWrapper<Long> response = clientService.createCreditBatch(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(response.getData());
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Base validation runs first, and the date order check runs only when it found nothing, so
        // the date error appears only on an otherwise valid step.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            LocalDateTime availableAt = entityForm.getFieldValueAsLocalDateTime("availableAt");
            LocalDateTime availableUntil = entityForm.getFieldValueAsLocalDateTime("availableUntil");
            if (availableAt != null && availableUntil != null && availableAt.isAfter(availableUntil)) {
                error.error("availableAt", "종료일이 시작일보다 나중이어야 합니다.");
                return error;
            }
        }
        return error;
    }

    /**
     * Returns unique login names that match either the customer or the admin user login pattern.
     */
    protected List<String> getLoginNames(EntityCreateForm entityCreateForm) {
        List<String> loginNames;
        // With targetType LOGIN_NAME the names come from the comma-separated targetLoginNames
        // text; otherwise they come from a fileUserIds String array in the form properties, or an
        // empty list if that entry is absent.
        if (StringUtils.equals(entityCreateForm.getFieldValue("targetType"), "LOGIN_NAME")) {
            String ids = entityCreateForm.getFieldValue("targetLoginNames");
            loginNames = StringUtil.split(ids, ",");
        } else {
            String[] fileUserIds = (String[]) entityCreateForm.getProperties().get("fileUserIds");
            loginNames = fileUserIds == null ? new ArrayList<>() : Arrays.asList(fileUserIds);
        }
        // A HashSet drops repeats and does not keep order: three names with one repeated become at
        // most two, in any order. Names matching neither pattern are dropped without an error,
        // which can leave the list empty.
        Set<String> ids = new HashSet<>(loginNames);
        List<String> result = new ArrayList<>();
        for (String id : CollectionUtils.emptyIfNull(ids)) {
            if (id.matches(CustomerSettings.getLoginNameRegexPattern()) || id.matches(AdminUserSettings.getLoginNameRegexPattern())) {
                result.add(id);
            }
        }
        return result;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CreditBatchSearchForm initializeSearchForm() {
        // Each search form starts scoped to the tenant of the current web request.
        return (CreditBatchSearchForm) new CreditBatchSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // Removes each creditType option not named by CreditType.getUserAssignableCreditTypeNames.
        // The keys are copied into a new list first because options are removed while looping.
        EntityCreateForm entityForm = super.getEntityCreateForm();
        EnumerationField<?> creditType = (EnumerationField) entityForm.getFields().get("creditType");
        List<String> creditTypeNames = CreditType.getUserAssignableCreditTypeNames();
        List<String> keys = new ArrayList<>(creditType.getOptions().keySet());
        for (String key : keys) {
            if (!creditTypeNames.contains(key)) {
                creditType.removeOptions(key);
            }
        }
        return entityForm;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CREDIT_BATCH;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        // Two StopWatch tasks time the remote search and the record building and are printed at
        // the end; a search error returns before either happens.
        CreditBatchSearchForm searchForm = (CreditBatchSearchForm) entityList.getSearchForm();

        // When the admin setting for hiding customer lists is on, the search form's hidden flag is
        // set to false before the search.
        if (AdminSetting.getAdminSetting().isHiddenCustomerList()){
            searchForm.setHidden(false);
        }

        ResponseListWrapper<CreditBatchDTO, CreditBatchSearchForm> data = this.clientService.searchCreditBatchs(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // Search form and total count are taken from the response, so the list's paging follows
        // what the service returned.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            // Each record carries only the DTO properties named by the header fields.
            List<String> headerFieldNames = this.getHeaderFieldPropertyNames();
            for (CreditBatchDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, headerFieldNames.toArray(new String[0]));
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();

        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public Object overrideFieldPresentation(EntitySupported entityForm, Field<?, ?> field, Object f) {
        // The current value f goes to the credit presentation handler through the manager's proxy.
        // The handler's result replaces f only when the status isn't NOT_HANDLED and the result is
        // non-null; otherwise f is returned unchanged.
        ExtensionResultHolder<Object> resultHolder = new ExtensionResultHolder().withResult(f);
        ExtensionResultStatusType status = ((CreditPresentationExtensionHandler) this.creditPresentationExtensionManager.getProxy())
                .getUploadFieldOnCreateForm(entityForm, field, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        return f;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // Fields of CreditBatchPresentation are analysed and merged into the DTO metadata, adding
        // the targeting fields and the targets collection to the forms.
        EntityMetadata added = EntityMetadataAnalyzer.analyze(CreditBatchPresentation.class);
        metadata.mergeEntityMetadata(added);
        return metadata;
    }

    /**
     * Holds only presentation field declarations and is used solely as metadata input for
     * overrideEntityMetadata.
     */
    public static class CreditBatchPresentation implements Serializable {
        protected Boolean targetType;
        protected String targetLoginNames;
        protected String targetUserFile;
        /**
         * Targets collection of a batch, mapped from CreditBatchDTO to CreditBatchTargetDTO and
         * shown in its own view group; getViewEntityForm sets its options at view time.
         */
        @AdminCollectionField(name = "CreditBatch_Targets", order = 1000,
                mappedBy = "io.lanrara.payment.credit.data.CreditBatchDTO",
                targetEntity = "io.lanrara.payment.credit.data.CreditBatchTargetDTO",
                group = @ViewFieldGroup(name = "Group_CreditBatch_Target", order = 10000,
                        id = "Group_CreditBatch_TargetId"))
        protected List<CreditBatchTargetDTO> creditBatchTargets;
    }
}
