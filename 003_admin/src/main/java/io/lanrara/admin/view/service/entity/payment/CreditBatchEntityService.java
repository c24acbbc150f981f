/*
 * Admin entity service for credit batches: it lists, shows and creates batches through
 * CreditClientService. Creation reads the credit type, add type, amount, name, description,
 * validity window and target login names from the create form. It checks that targets exist and
 * that the window is ordered, then sends one CreditBatchForm. Target names come either from a
 * comma-separated text field or from a CSV upload. The upload action set in
 * overrideFieldPresentation stores the CSV's first column on the form as the fileUserIds property,
 * so the upload must happen before creation. The extra create fields and the targets collection
 * come from the nested CreditBatchPresentation, merged into the metadata.
 */
package io.lanrara.admin.view.service.entity.payment;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.upload.receivers.FileBuffer;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.theme.metronic.fields.AssetField;
import io.lanrara.admin.view.theme.metronic.fields.AssetFieldUploadAction;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.type.CreditAddType;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.presentation.annotation.AdditionalAttribute;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.DerivedVisibleValue;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.UploadFile;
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
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.UploadFileType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.FileUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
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

import java.io.File;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service(value = "rcmCreditBatchEntityService")
public class CreditBatchEntityService extends AbstractAdminEntityService<CreditBatchSearchForm> {
    /**
     * Client for the payment credit endpoints, set once by the constructor; the view, create and
     * list calls all go through it.
     */
    protected final CreditClientService clientService;
    /**
     * Returned by getMetadataEntityClass as the entity this service presents.
     */
    public static final Class<?> ENTITY_CLASS = CreditBatchDTO.class;

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id skips the lookup and falls through to the error form at the end.
        if (id != null) {
            Long idValue = NumberUtil.getLong(id);
            ResponseWrapper<CreditBatchDTO> response = clientService.viewCreditBatch(idValue);
            if (response.isError()) {
                // Server-side failures surface as an error form carrying only the message; no
                // fields are filled.
                return new EntityForm().withError(response.getError().getMessage());
            }
            CreditBatchDTO dto = response.getData();
            // A preset form from the caller is reused if given, otherwise getFreshEntityForm
            // supplies one; either way it must contain the creditBatchTargets collection used
            // below.
            EntityForm entityForm = presetEntityForm != null ? presetEntityForm : this.getFreshEntityForm();
            entityForm.setFieldValues(dto);
            // The whole form is read-only, and the targets collection below is also set to
            // READ_ONLY so its rows cannot be added or removed.
            entityForm.setReadOnly(true);
            CollectionField creditBatchTargets = (CollectionField) entityForm.getFields().get("creditBatchTargets");
            creditBatchTargets.setOperationType(CollectionFieldOperationType.READ_ONLY);
            creditBatchTargets.setShowActionField(true);
            // Each target row links to the customer section, and delete-all and filtering are
            // turned off for this list.
            creditBatchTargets.setViewLink(SectionType.CUSTOMER.getUrl());
            creditBatchTargets.setSupportDeleteAll(false);
            creditBatchTargets.setFilterEnabled(false);
            // The targets list is scoped to this batch by its id, so only that batch's targets are
            // searched.
            creditBatchTargets.setSearchForm((SearchForm) new CreditBatchTargetSearchForm().withCreditBatchId(idValue));
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Both enum values are read by their constant names from the submitted fields.
        CreditType creditType = entityCreateForm.getFieldValueAsEnumType("creditType", CreditType.class);
        CreditAddType creditAddType = entityCreateForm.getFieldValueAsEnumType("creditAddType", CreditAddType.class);
        List<String> loginNames = getLoginNames(entityCreateForm);
        // With no valid login name the request is refused before any remote call, as a field error
        // on targetType; getLoginNames drops names matching neither login pattern, so a list of
        // only invalid names also ends here.
        if (loginNames.size() == 0) {
            return new EntityOperationResult().withError(new ErrorDTO().withStatus(500)
                    .addFieldError("targetType", "대상 회원의 로그인 ID 가 지정되지 않았습니다. 회원의 로그인 ID가 제대로 입력됐는지 다시 확인해 주세요."));
        }

        LocalDateTime availableAt = entityCreateForm.getFieldValueAsLocalDateTime("availableAt");
        LocalDateTime availableUntil = entityCreateForm.getFieldValueAsLocalDateTime("availableUntil");

        // The window is checked only when both ends are given, so either end may be left open.
        // Example: availableAt on the 10th and availableUntil on the 5th is refused, while equal
        // values pass because isAfter is false for them.
        if (availableAt != null && availableUntil != null) {
            if (availableAt.isAfter(availableUntil)) {
                return new EntityOperationResult().withError(new ErrorDTO().withStatus(500)
                        .addFieldError("availableAt", "종료일이 시작일보다 나중이어야 합니다."));
            }
        }

        // The validity dates are read again here; they are the same field values checked above.
        CreditBatchForm form = new CreditBatchForm()
                .withCreditType(creditType).withCreditAddType(creditAddType)
                .withAmount(entityCreateForm.getFieldValueAsMoney("amount").getAmount())
                .withName(entityCreateForm.getFieldValue("name"))
                .withDescription(entityCreateForm.getFieldValue("description"))
                .withAvailableAt(entityCreateForm.getFieldValueAsLocalDateTime("availableAt"))
                .withAvailableUntil(entityCreateForm.getFieldValueAsLocalDateTime("availableUntil"))
                .withLoginNames(loginNames);
        // Returns the new batch id on success; on failure the error is passed through unchanged.
        ResponseWrapper<Long> response = clientService.createCreditBatch(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(response.getData());
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Base validation runs first and the date order is checked only when it passes, so a step
        // reports either the base errors or the date error.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            LocalDateTime availableAt = entityForm.getFieldValueAsLocalDateTime("availableAt");
            LocalDateTime availableUntil = entityForm.getFieldValueAsLocalDateTime("availableUntil");
            if (availableAt != null && availableUntil != null) {
                // Same rule as in createEntity, applied per step so the user sees it before
                // submitting.
                if (availableAt.isAfter(availableUntil)) {
                    error.error("availableAt", new String[]{"종료일이 시작일보다 나중이어야 합니다."});
                    return error;
                }
            }
        }
        return error;
    }

    /**
     * For "LOGIN_NAME", the names come from the comma-separated text field. Any other target type
     * reads the fileUserIds property, which is set only by the CSV upload action; without an
     * upload no names are found.
     */
    protected List<String> getLoginNames(EntityCreateForm entityCreateForm) {
        List<String> loginNames;
        // The target type is compared with the LOGIN_NAME option key declared on
        // CreditBatchPresentation.
        if (StringUtils.equals(entityCreateForm.getFieldValue("targetType"), "LOGIN_NAME")) {
            String targetLoginNames = entityCreateForm.getFieldValue("targetLoginNames");
            loginNames = StringUtil.split(targetLoginNames, ",");
        } else {
            String[] fileUserIds = (String[]) entityCreateForm.getProperties().get("fileUserIds");
            loginNames = fileUserIds == null ? new ArrayList<>() : Arrays.asList(fileUserIds);
        }
        // Duplicates are removed through a HashSet, whose iteration order is unspecified, so the
        // result need not follow the input order. Example: u1,u2,u1 yields two names, u1 and u2,
        // in either order.
        Set<String> ids = new HashSet<>(loginNames);
        List<String> result = new ArrayList<>();
        // keep only ids matching the customer or admin login name pattern
        for (String id : CollectionUtils.emptyIfNull(ids)) {
            // A name is kept if it matches either the customer or the admin login pattern; entries
            // matching neither are dropped without an error, which can leave the list empty and
            // trigger the targetType error in createEntity.
            if (id.matches(CustomerSettings.getLoginNameRegexPattern())) {
                result.add(id);
            } else if (id.matches(AdminUserSettings.getLoginNameRegexPattern())) {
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
        // Each list search starts scoped to the tenant taken from the current web request.
        return new CreditBatchSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // Starts from the base create form and trims its creditType options in place.
        EntityCreateForm entityForm = super.getEntityCreateForm();
        EnumerationField<?> creditType = (EnumerationField<?>) entityForm.getFields().get("creditType");
        List<String> creditTypeNames = CreditType.getUserAssignableCreditTypeNames();
        // Keys are copied first because options are removed during the loop; iterating the live
        // key set while removing would throw ConcurrentModificationException for standard maps.
        List<String> keys = new ArrayList<>(creditType.getOptions().keySet());
        for (String key : keys) {
            // Only credit types that CreditType lists as user-assignable stay selectable.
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
        // Timing is split into a fetch stage and a record-building stage and printed at the end.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");

        CreditBatchSearchForm searchForm = (CreditBatchSearchForm) entityList.getSearchForm();

        // When the admin setting isHiddenCustomerList is on, the search is forced to hidden=false.
        if (AdminSetting.getAdminSetting().isHiddenCustomerList()) {
            searchForm.setHidden(false);
        }

        ResponseListWrapper<CreditBatchDTO, CreditBatchSearchForm> data = clientService.searchCreditBatchs(searchForm);
        if (data.isError()) {
            // On error the list carries only the message and no records.
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");

        // The search form and total from the response replace the request's, so paging reflects
        // what the server returned.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if (CollectionUtils.isNotEmpty(data.getList())) {
            // Records hold only the properties shown as list headers, read from each DTO by name.
            List<String> headerFieldNames = getHeaderFieldPropertyNames();
            for (CreditBatchDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(dto, headerFieldNames.toArray(new String[0]));
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public Component overrideFieldPresentation(EntitySupported entityForm, Field<?, ?> field, Component origin) {
        // Only the create form gets the CSV upload behaviour; other forms keep the field as it was
        // rendered.
        if (entityForm instanceof EntityCreateForm) {
            if (field.getPropertyName().equals("targetUserFile")) {
                AssetField targetUserFile = (AssetField) origin;
                ((AssetField) origin).setEntityForm(entityForm);
                targetUserFile.setUploadAction(new AssetFieldUploadAction() {
                    @Override
                    public void process(EntitySupported entityForm, FileBuffer buffer, File file, AttachAsset asset) throws Exception {
                        try {
                            // The encoding is detected from the uploaded file; when detection
                            // gives null the JVM default charset is used, so a file in another
                            // encoding may be misread.
                            Charset charset = FileUtil.getFileEncodingType(file);
                            if (charset == null) {
                                charset = Charset.defaultCharset();
                            }
                            // Rows are split on commas, and only the first column of each row is
                            // used.
                            CSVParser csvParser = new CSVParserBuilder().withSeparator(',').build();
                            try (InputStreamReader reader = new InputStreamReader(buffer.getInputStream(), charset);
                                 CSVReader csvReader = new CSVReaderBuilder(reader).withCSVParser(csvParser).build()) {
                                // readAll loads every row into memory at once; a header row is
                                // taken as a name too and is dropped later only if it matches
                                // neither login pattern.
                                List<String[]> entries = csvReader.readAll();
                                // the first column of each row holds the login name
                                List<String> userIds = entries.stream().map(entry -> entry[0]).collect(Collectors.toList());
                                // Stored as a String array because getLoginNames reads this
                                // property back with that cast.
                                entityForm.addProperty("fileUserIds", userIds.toArray(new String[0]));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The error is printed and rethrown so the upload component sees the
                            // failure; no names are stored in that case.
                            throw e;
                        }
                    }
                });
            }
        }
        // The original component is returned for every field; only its upload action may have
        // changed.
        return origin;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // The target-type, target-name, upload and targets fields are analyzed from
        // CreditBatchPresentation and merged into this service's metadata.
        EntityMetadata added = EntityMetadataAnalyzer.analyze(CreditBatchPresentation.class);
        metadata.mergeEntityMetadata(added);

        EntityCreateForm entityCreateForm = metadata.getEntityCreateForm();
        EnumerationField creditType = (EnumerationField) entityCreateForm.getFields().get("creditType");
        return metadata;
    }

    /**
     * The client is supplied by constructor injection when Spring creates this service bean.
     */
    public CreditBatchEntityService(final CreditClientService clientService) {
        this.clientService = clientService;
    }


    /**
     * Holds only the presentation annotations for the fields merged in overrideEntityMetadata and
     * carries no logic.
     */
    @AdminEntity(name = "CreditBatchPresentation")
    public static class CreditBatchPresentation implements Serializable {
        /**
         * Choosing LOGIN_NAME shows targetLoginNames and choosing CSV shows targetUserFile; the
         * chosen key is what getLoginNames compares. The field is required on the create form and
         * hidden on the view.
         */
        @AdminField(name = "CreditBatch_TargetType", order = 900, fieldType = PresentationFieldType.ENUMERATION,
                enumeration = @Enumeration(options = {@AdditionalAttribute(key = "LOGIN_NAME", value = "CreditBatch_TargetType_LoginName"),
                        @AdditionalAttribute(key = "CSV", value = "CreditBatch_TargetType_Csv")}), required = true, defaultValue = "LOGIN_NAME",
                modifiableType = ModifiableType.VIEW_HIDDEN, derivedVisible = {
                @DerivedVisibleValue(value = "LOGIN_NAME", derivedPropertyName = "targetLoginNames"),
                @DerivedVisibleValue(value = "CSV", derivedPropertyName = "targetUserFile")
        },
                createForm = @CreateForm(type = CreateFormType.REQUIRED))
        protected Boolean targetType;

        /**
         * Comma-separated login names, shown only when the target type makes it visible; both name
         * fields share order 910 because only one shows at a time.
         */
        @AdminField(name = "CreditBatch_TargetLoginNames", order = 910, fieldType = PresentationFieldType.TEXT, required = true,
                helpText = "CreditBatch_TargetLoginNames_HelpText", dependentVisible = true, modifiableType = ModifiableType.VIEW_HIDDEN,
                createForm = @CreateForm(type = CreateFormType.REQUIRED))
        protected String targetLoginNames;

        /**
         * CSV upload of login names; parsing happens in the upload action from
         * overrideFieldPresentation, not on submit.
         */
        @AdminField(name = "CreditBatch_TargetUserFile", order = 910, fieldType = PresentationFieldType.UPLOAD,
                uploadFile = @UploadFile(fileType = UploadFileType.CSV, showTag = false),
                helpText = "CreditBatch_TargetUserFile_HelpText", required = true, dependentVisible = true,
                modifiableType = ModifiableType.VIEW_HIDDEN, createForm = @CreateForm(type = CreateFormType.REQUIRED))
        protected String targetUserFile;

        /**
         * Batch targets shown in their own group on the view form, where getViewEntityForm makes
         * them read-only and scopes them to the batch id.
         */
        @AdminCollectionField(name = "CreditBatch_Targets", order = 1000, mappedBy = "io.lanrara.payment.credit.data.CreditBatchDTO",
                targetEntity = "io.lanrara.payment.credit.data.CreditBatchTargetDTO",
                group = @ViewFieldGroup(name = "Group_CreditBatch_Target", order = 10000, id = "Group_CreditBatch_TargetId"))
        protected List<CreditBatchTargetDTO> creditBatchTargets;
    }
}
