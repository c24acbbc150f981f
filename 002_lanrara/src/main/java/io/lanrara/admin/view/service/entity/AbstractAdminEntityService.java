/*
 * Builds, caches and adjusts the admin view metadata for one entity type, then runs every list,
 * form, create/update/remove, sub-collection and import/export operation through extension proxies
 * before and after the default behaviour. Most operations share one pattern: fill an
 * ExtensionResultHolder, call a proxy, and keep the default result only when the returned status
 * is NOT_HANDLED. Nearly every method calls getEntityMetadata again, which rewrites the shared
 * entityMetadata field each time. Subclasses supply the storage work through updateEntity,
 * createEntity, removeEntity and getViewEntityForm, plus the metadata and section hooks. Export
 * and import run asynchronously and report their outcome through the message manager instead of a
 * return value.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferHandler;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageHandler;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.jpa.domain.data.AttachAssetForm;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityExportResult;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityImportResult;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntityTransferResult;
import io.lanrara.common.presentation.component.SectionSupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.ParameterDTO;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.FieldsSearchForm;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.scheduling.annotation.Async;
import org.springframework.util.StopWatch;

/**
 * S is the search form type that initializeSearchForm creates and that getEntityList(S) and
 * createEntityList consume; any FieldsSearchForm subtype is accepted.
 */
public abstract class AbstractAdminEntityService<S extends FieldsSearchForm> implements AdminEntityService<S> {

    private static final Logger log = LoggerFactory.getLogger(AbstractAdminEntityService.class);

    /**
     * Extension 클래스
     **/
    protected final AdminEntityServiceExtensionManager extensionManager;

    /**
     * 프로세스 실행전/후 Extension 클래스
     **/
    protected final AdminEntityServiceProcessExtensionManager processExtensionManager;

    /**
     * Its proxy performs the actual export field processing and import parsing; the status it
     * returns decides whether its result or a fallback error result is reported.
     */
    protected final DataTransferManager dataTransferManager;

    /**
     * Data import/export 처리시 메시지 발송 보조 Manager
     **/
    protected final DataTransferMessageManager dataTransferMessageManager;

    /**
     * Overwritten by every getEntityMetadata call, so other methods read metadata through that
     * method rather than through this field.
     */
    protected EntityMetadata entityMetadata;

    /**
     * Evaluated once, when the instance is created, from whatever web request context is active at
     * that moment; later requests do not refresh it.
     */
    protected String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();

    /**
     * Used both to test whether metadata already has a comments field and to pick that field out
     * of CommonCommentPresentation's form, whose field carries the same name.
     */
    protected static final String COMMENT_FIELD_NAME = "comments";

    /**
     * The qualifiers select the named manager beans, so a subclass passing other beans changes
     * which extensions run.
     */
    protected AbstractAdminEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                         @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                         @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                         @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        this.extensionManager = extensionManager;
        this.processExtensionManager = processExtensionManager;
        this.dataTransferManager = dataTransferManager;
        this.dataTransferMessageManager = dataTransferMessageManager;
    }

    @Override
    @SneakyThrows
    public EntityMetadata getEntityMetadata() {
        // With caching off, the cache lookup is skipped and metadata is rebuilt on every call, yet
        // the rebuilt metadata is still put into the cache below.
        boolean metadataCacheable = AdminSetting.getSettingProperties().isMetadataCacheable();


        // 추가설정 적용전에 등록된 설정이 있는지(사용자 재정의 포함) 확인합니다.
        entityMetadata = metadataCacheable ? EntityMetadataCacheService.getEntityMetadata(getMetadataEntityClass(), null) : null;
        // Build order on a cache miss: the no-argument override hook first, annotation analysis
        // only if that hook returns null, then the one-argument hook on whichever result was
        // obtained.
        if (entityMetadata == null) {
            // EntityMetadata 설정을 별도로 오버라이딩한다.
            EntityMetadata metadata = overrideEntityMetadata();
            if (metadata == null) {
                metadata = EntityMetadataAnalyzer.analyze(getMetadataEntityClass(), false);
                if (metadata == null) {
                    log.warn("EntityMetadata 정보가 존재하지 않습니다. @AdminEntity 가 적용된 " + getMetadataEntityClass().getName() + " 클래스가 필요합니다.");
                    log.warn("EntityMetadata does not exist. It's needed a class with @AdminEntity annotated.");
                    // Both warnings are logged before an exception with no message is thrown, so
                    // the log is the only place naming the class lacking @AdminEntity.
                    throw new RuntimeException();
                }
            }
            // The one-argument hook runs before caching, so its changes are what later cache hits
            // return.
            entityMetadata = overrideEntityMetadata(metadata);

            // Metadata 등록
            EntityMetadataCacheService.put(entityMetadata);
        }

        // Runs on every call, cache hit or not, and after the cache put, so whatever it changes is
        // not part of the cached build step.
        constructEntityMetadata();

        // Comment field support 인 경우 삽입시켜준다.
        if (StringUtils.isNotEmpty(entityMetadata.getServiceId()) &&
                entityMetadata.isSupportComment() &&
                !entityMetadata.hasField(COMMENT_FIELD_NAME)) {
            // Comment support is injected only when the service id is non-empty, comments are
            // enabled, and no comments field exists yet; once a comments field is present this
            // step is skipped.
            EntityMetadata commentMetadata = EntityMetadataAnalyzer.analyze(CommonCommentPresentation.class);
            EntityForm commentEntityForm = commentMetadata.getEntityForm().clone();
            CollectionField comments = (CollectionField) commentEntityForm.getFields().get(COMMENT_FIELD_NAME);
            // Class.forName can throw ClassNotFoundException; @SneakyThrows lets that checked
            // exception leave the method without being declared.
            comments.setMappedBy(Class.forName(entityMetadata.getClassName()));
            entityMetadata.getEntityForm().mergeEntityForm(commentEntityForm);
        }

        ExtensionResultHolder<EntityMetadata> resultHolder = new ExtensionResultHolder<>();
        resultHolder.setResult(entityMetadata);
        // A handling extension's metadata is returned to the caller but is not stored in the
        // entityMetadata field, so it applies only to this call's result.
        ExtensionResultStatusType status = this.processExtensionManager.getProxy().overrideEntityMetadata(getMetadataEntityClass(), getSectionType(), resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }

        return entityMetadata;
    }

    /**
     * EntityMetadata 를 오버라이딩하고 난 후의 Metadata 정보를 갱신하기 위해서 사용한다.
     **/
    protected void constructEntityMetadata() {

    }

    /**
     * 분석된 EntityMetadata 를 재정의한다.
     *
     * @param metadata
     * @return
     */
    protected EntityMetadata overrideEntityMetadata(final EntityMetadata metadata) {
        // Default is identity; subclasses override to adjust the analyzed or pre-built metadata
        // before it is cached.
        return metadata;
    }


    /**
     * Builds the default search form, adds the custom-field property when the entity supports
     * custom fields, and then passes through two extension stages: overrideEntityList inside
     * getEntityList(S) and overrideCreateEntityList here.
     */
    @Override
    public EntityList getEntityList() {

        S searchForm = initializeSearchForm();
        EntityMetadata metadata = getEntityMetadata();
        // 추가필드조회 지원 Entity인 경우 추가 필드 property 명을 지정해줍니다.
        if (metadata.isSupportCustomField()) {
            searchForm.setCustomField(metadata.getCustomFieldProperty(), metadata.getCustomFieldParentId());
        }
        EntityList entityList = getEntityList(searchForm);
        ExtensionResultHolder<EntityList> resultHolder = new ExtensionResultHolder<>();
        resultHolder.setResult(entityList);
        // Runs after the list has already gone through overrideEntityList, so this extension sees
        // and may replace that possibly replaced list.
        ExtensionResultStatusType status = this.processExtensionManager.getProxy().overrideCreateEntityList(getMetadataEntityClass(), metadata, getSectionType(), resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }
        return entityList;
    }


    @Override
    public CollectionField getSubCollectionRecords(CollectionField collectionField) {
        // The incoming field's records are cleared before wrapping, so records come only from the
        // extensions called below.
        CollectionFieldHolder holder = new CollectionFieldHolder()
                .withCollectionField(collectionField.clearRecords())
                .withEntityClass(getMetadataEntityClass())
                .withPropertyName(collectionField.getPropertyName())
                .withEntityMetadata(getEntityMetadata());
        // When the requested collection is the custom-field property, the custom field names
        // travel in the holder and, for attribute search forms, are excluded from the search.
        if (getEntityMetadata().getCustomFieldProperty().equals(collectionField.getPropertyName())) {
            List<String> customFieldPropertyNames = getEntityMetadata().getCustomFieldPropertyNames();
            holder.setCustomFieldPropertyNames(customFieldPropertyNames);
            FieldsSearchForm searchForm = collectionField.getSearchForm();
            // The casts through Object let the compiler accept the instanceof test and cast
            // between FieldsSearchForm and AttributeSearchForm, which it would otherwise reject as
            // unrelated types.
            if (searchForm != null && (Object) searchForm instanceof AttributeSearchForm) {
                ((AttributeSearchForm) (Object) searchForm).setExcludeNames(customFieldPropertyNames);
            }
        }
        ExtensionResultHolder<CollectionFieldHolder> resultHolder = new ExtensionResultHolder<CollectionFieldHolder>().withResult(holder);
        // If the extension handles it, the collection field is taken from the holder stored in
        // resultHolder, which may differ from the local holder.
        ExtensionResultStatusType status = this.extensionManager.getProxy().getSubCollectionRecords(resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            collectionField = resultHolder.getResult().getCollectionField();
        }
        // The process extension receives the original local holder, not resultHolder's result;
        // when it handles the call, that holder's field wins over the one chosen above.
        status = this.processExtensionManager.getProxy().overrideSubCollectionRecords(holder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return holder.getCollectionField();
        }
        return collectionField;
    }


    /**
     * Returning null means no pre-built metadata, which makes getEntityMetadata fall back to
     * annotation analysis.
     */
    protected EntityMetadata overrideEntityMetadata() {
        return null;
    }

    /**
     * EntityList 생성
     *
     * @param searchForm
     * @return
     */
    protected EntityList createEntityList(S searchForm) {
        // Header fields are computed against the search form's excluded fields, so a column
        // excluded there never reaches the list.
        List<HeaderField> headerFields = getHeaderFields(getEntityMetadata(), searchForm.getExcludedFields());
        EntityMetadata metadata = getEntityMetadata();
        // After the list is assembled, the process extension proxy, cast to its handler type, adds
        // the modify-all feature settings for this entity to it.
        EntityList entityList = new EntityList()
                .withSearchForm(searchForm)
                .withSupportDeleteAll(metadata.isSupportDeleteAll())
                .withHeaderFields(headerFields)
                .withTitle(metadata.getEntityForm().getTitle())
                .withAssignedEntityClass(getMetadataEntityClass())
                .withDataTransferConfig(metadata.getDataTransferConfig())
                .withCustomFieldHeaderProperties(metadata.getCustomFieldHeaderProperties())
                .withBreadCrumb(getBreadCrumb());

        ((AdminEntityServiceProcessExtensionHandler) this.processExtensionManager.getProxy()).setModifyAllFeature(metadata, getMetadataEntityClass(), entityList);
        return entityList;
    }

    /**
     * Null or empty means no explicit column set; getHeaderFields then uses the metadata's header
     * fields.
     */
    protected String[] getExplicitHeaderFields() {
        return null;
    }

    protected BreadCrumb getBreadCrumb() {
        SectionType sectionType = getSectionType();
        return SectionType.createBreadCrumb(sectionType);
    }

    /**
     * Entity Metadata 에서 headerField들을 추출
     *
     * @param metadata     Entity Metadata (required)
     * @param excludeField
     * @return
     */
    protected List<HeaderField> getHeaderFields(final EntityMetadata metadata, final String... excludeField) {
        // Column numbers start at 1 and grow only for fields actually added. Example: explicit
        // fields {name, email, age} with email excluded and both others present give name as 1 and
        // age as 2. Explicit columns carry no searchable, sortable or filter flags; only the
        // fallback path copies those.
        List<HeaderField> headerFields = new ArrayList<>();
        int i = 1;
        List<String> excludes = new ArrayList<>();
        if (ArrayUtils.isNotEmpty(excludeField)) {
            excludes.addAll(Arrays.asList(excludeField));
        }
        // getExplicitHeaderFields is called twice, once for the check and once for the loop, so an
        // override should return the same array each time.
        if (ArrayUtils.isNotEmpty(getExplicitHeaderFields())) {
            for (String propertyName : getExplicitHeaderFields()) {
                if (!excludes.contains(propertyName)) {
                    Field<?, ?> field = metadata.getField(propertyName);
                    if (field != null) {
                        // Each field is cloned and set writable so the header entry does not alter
                        // the metadata's own field; names not found in metadata are skipped
                        // silently.
                        headerFields.add(new HeaderField(i++, field.clone().withReadOnly(false)));
                    }
                }
            }
        }
        // Reached both when no explicit fields are defined and when all of them were excluded or
        // missing; numbering then starts again from 1 because the list is empty.
        if (CollectionUtils.isEmpty(headerFields)) {
            log.info("사용자 정의로 지정된 헤더필드에 해당하는 필드가 없습니다. 기본 필드를 대신 사용합니다.");
            log.info("There is no corresponding field for the header field specified as user-defined. Use the default fields instead.");
            for (HeaderField headerField : metadata.getHeaderFields()) {
                if (excludes.contains(headerField.getPropertyName())) {
                    continue;
                }
                headerFields.add(new HeaderField(i++, headerField.getField().clone().withReadOnly(false))
                        .withSearchable(headerField.isSearchable()).withSortable(headerField.isSortable())
                        .withUseFilterAsString(headerField.isUseFilterAsString()));
            }

        }
        return headerFields;
    }

    /**
     * EntityMetadata 정보로 부터 propertyName 으로 Field를 추출
     *
     * @param propertyName property name
     * @return
     */
    protected Field<?, ?> getField(String propertyName) {
        // A missing property makes getField return null, and the resulting NullPointerException is
        // caught to return null instead; any other NullPointerException in this expression is
        // swallowed the same way.
        try {
            Field<?, ?> field = getEntityMetadata().getField(propertyName).clone();
            return field;
        } catch (NullPointerException e) {
            log.warn("Field " + propertyName + " is not exist.");
        }
        return null;
    }

    @Override
    public void showHeaderButtons(final SectionSupported sectionSupported, Object parentLayer) {

    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // The create form comes straight from metadata; a handling extension may replace it after
        // retrieval.
        EntityCreateForm createForm = getEntityMetadata().getEntityCreateForm();
        ExtensionResultHolder<EntityCreateForm> resultHolder = new ExtensionResultHolder<>();
        resultHolder.setResult(createForm);
        ExtensionResultStatusType status = this.extensionManager.getProxy().postGetEntityCreateForm(getEntityMetadata(), resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            createForm = resultHolder.getResult();
        }
        return createForm;
    }

    /**
     * Works on a clone of the metadata's form, adding the breadcrumb, entity class and section
     * header. On CloneNotSupportedException it prints the stack trace and returns null, which
     * getDetailViewEntityForm then passes to getViewEntityForm.
     */
    protected EntityForm getFreshEntityForm() {
        try {
            EntityForm freshForm = getEntityMetadata().getEntityForm().clone().withBreadCrumb(getBreadCrumb())
                    .withAssignedEntityClass(getMetadataEntityClass())
                    .withUseSectionHeader(true);

            return freshForm;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public EntityOperationResult removeEntityProcess(CollectionField<?> collectionField, List<String> ids) {
        // pre process validation
        ExtensionResultHolder<EntityOperationResult> resultHolder = new ExtensionResultHolder<>();
        // The pre-removal extension can veto only when it handles the call and leaves a result: an
        // error result or HANDLED_STOP returns that result; a handled, non-error result otherwise
        // lets removal continue and is discarded.
        ExtensionResultStatusType status = this.extensionManager.getProxy().preRemoveEntityProcess(getMetadataEntityClass(), getEntityMetadata(), collectionField, ids, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            EntityOperationResult result = resultHolder.getResult();
            if (result.isError() || status.equals(ExtensionResultStatusType.HANDLED_STOP)) {
                return result;
            }
        }
        EntityOperationResult result = removeEntity(collectionField, ids);
        if (!result.isError()) {
            // The post-removal hook runs only after a successful removal, and its status is not
            // consulted, so it cannot change the returned result.
            this.extensionManager.getProxy().postRemoveEntityProcess(getMetadataEntityClass(), getEntityMetadata(), collectionField, ids);
        }
        return result;
    }

    @Override
    public EntityOperationResult updateEntityProcess(EntityForm entityForm) {
        // pre process validation
        ExtensionResultHolder<EntityOperationResult> resultHolder = new ExtensionResultHolder<>();
        // Same veto rule as removal: a handled non-null result stops the update only if it is an
        // error or the status is HANDLED_STOP.
        ExtensionResultStatusType status = this.extensionManager.getProxy().preUpdateEntityProcess(getMetadataEntityClass(), getEntityMetadata(), entityForm, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            if (resultHolder.getResult().isError() || status.equals(ExtensionResultStatusType.HANDLED_STOP)) {
                return resultHolder.getResult();
            }
        }
        EntityOperationResult result = this.updateEntity(entityForm);
        // A service that does not update returns null; the caller gets an error result, not null.
        if (result == null) {
            return new EntityOperationResult().withError("지원하지 않는 기능입니다.");
        }
        if (!result.isError()) {
            // The post-update hook runs only on success and cannot replace the result, unlike the
            // post-create hook.
            status = this.extensionManager.getProxy().postUpdateEntityProcess(getMetadataEntityClass(), getEntityMetadata(), entityForm);
        }
        return result;
    }

    /**
     * 엔티티 데이터 변경
     *
     * @param entityForm {@link EntityForm}
     * @return {@link EntityOperationResult } or null
     */
    protected abstract EntityOperationResult updateEntity(EntityForm entityForm);


    @Override
    public EntityList getEntityList(S searchForm) {
        // Timing covers only the non-null path; the early return below leaves the watch running
        // and never prints it.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("EntityList 초기화");
        // A null search form is replaced by the no-argument getEntityList, which creates a default
        // form and calls back into this method.
        if (searchForm == null) {
            return getEntityList();
        }
        // Action fields are switched off on every list built here; an extension replacing the list
        // below may set its own.
        EntityList entityList = createEntityList(searchForm)
                .withShowActionField(false);
        ExtensionResultHolder<EntityList> resultHolder = new ExtensionResultHolder<>();
        resultHolder.setResult(entityList);
        ExtensionResultStatusType status = this.processExtensionManager.getProxy().overrideEntityList(getMetadataEntityClass(), getEntityMetadata(), getSectionType(), resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            entityList = resultHolder.getResult();
        }

        stopWatch.stop();
        StopWatchUtil.print(stopWatch);

        return entityList;
    }


    @Override
    public EntityOperationResult createEntityProcess(EntityCreateForm entityCreateForm) {
        // pre process validation
        ExtensionResultHolder<EntityOperationResult> resultHolder = new ExtensionResultHolder<>();
        // Same veto rule as update: a handled non-null result stops creation only if it is an
        // error or the status is HANDLED_STOP.
        ExtensionResultStatusType status = this.extensionManager.getProxy().preCreateEntityProcess(getMetadataEntityClass(), getEntityMetadata(), entityCreateForm, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            if (resultHolder.getResult().isError() || status.equals(ExtensionResultStatusType.HANDLED_STOP)) {
                return resultHolder.getResult();
            }
        }

        // Create
        EntityOperationResult result = createEntity(entityCreateForm);

        // Post process
        if (!result.isError()) {
            // On success the post-create hook gets the created result and whatever it leaves in
            // the holder is returned whatever its status, so it can replace or null out the
            // result. createEntity must return non-null, since isError is called on its result.
            resultHolder = new ExtensionResultHolder<EntityOperationResult>().withResult(result);
            status = this.extensionManager.getProxy().postCreateEntityProcess(getMetadataEntityClass(), getEntityMetadata(), entityCreateForm, resultHolder);
            return resultHolder.getResult();
        }
        return result;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Validation is delegated to the form itself for the step numbered currentOrder.
        ValidationError error = entityForm.validateCreateForm(currentOrder);
        return error;
    }


    /**
     * The ids come from the caller; the extension is expected to record its outcome on the holder,
     * which is read back afterwards. Any exception from the extension becomes an error result
     * carrying that exception.
     */
    protected EntityOperationResult removeSubCollectionRecords(CollectionField<?> collectionField, List<String> ids) {
        // Collection 초기화
        CollectionFieldHolder holder = new CollectionFieldHolder()
                .withCollectionField(collectionField)
                .withEntityClass(getMetadataEntityClass())
                .withPropertyName(collectionField.getPropertyName());
        // Data 는 파라미터로 넘어옴.
        ExtensionResultHolder<CollectionFieldHolder> resultHolder = new ExtensionResultHolder<CollectionFieldHolder>().withResult(holder);
        try {
            this.extensionManager.getProxy().removeSubCollectionRecords(resultHolder, ids);
        } catch (Exception e) {
            return new EntityOperationResult().withError(new ErrorDTO(e));
        }
        // Reads the local holder, so an extension that swaps resultHolder's result for a different
        // holder has its outcome ignored.
        return holder.getOperationResult();
    }


    @Override
    public EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        EntitySupported supported = null;
        // First choice is the target entity's own service: XREF collections get that service's
        // list, restricted to the parent id when one exists, while other add types get its create
        // form.
        AdminEntityService service = AdminEntityServiceHelper.getService(collectionField.getTargetEntity());
        if (service != null) {
            if (collectionField.getAddType().equals(CollectionFieldAddType.XREF)) {
                FieldsSearchForm searchForm = service.initializeSearchForm();
                if (collectionField.getParentId() != null) {
                    searchForm.withRestrictId(collectionField.getParentIdToString());
                }
                EntityList subList = service.getEntityList(searchForm);
                supported = service.collectEntityListData(subList);

            } else {
                supported = service.getEntityCreateForm();
            }
        }
        // Fallback when the target has no service or produced nothing: mappedBy replaces this
        // service's class only when it differs and has a service of its own.
        if (supported == null) {
            Class assignedClass = getMetadataEntityClass();
            if (collectionField.getMappedBy() != null && !assignedClass.equals(collectionField.getMappedBy())) {
                // mappedBy 엔티티에 서비스가 있으면 해당 엔티티로 수정한다.
                if (AdminEntityServiceHelper.getService(collectionField.getMappedBy()) != null) {
                    assignedClass = collectionField.getMappedBy();
                }
            }

            ExtensionResultHolder<EntitySupported> resultHolder = new ExtensionResultHolder<>();
            ExtensionResultStatusType status = this.extensionManager.getProxy().getSubCollectionForm(assignedClass, collectionField, recordId, resultHolder);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                // A handling extension returns here directly, so its form skips the
                // postGetSubCollectionForm stage below.
                return (EntitySupported) resultHolder.getResult();
            }
            EntityMetadata metadata = null;
            if (collectionField.getTargetEntity() != null) {
                // Without a target entity the hook receives null metadata.
                metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
            }
            supported = getSubCollectionForm(metadata, collectionField);

        }

        // extension process
        ExtensionResultHolder<EntitySupported> resultHolder = new ExtensionResultHolder<>();
        resultHolder.setResult(supported);
        // Runs on whatever form was produced, including null, so an extension can supply a form
        // when every earlier step gave none.
        ExtensionResultStatusType status = this.extensionManager.getProxy().postGetSubCollectionForm(collectionField, recordId, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            supported = (EntitySupported) resultHolder.getResult();
        }

        return supported;
    }

    /**
     * Default returns null; subclasses build a sub-collection form here from the target metadata.
     */
    protected EntitySupported getSubCollectionForm(final EntityMetadata metadata, final CollectionField collectionField) {
        return null;
    }

    @Override
    public EntityOperationResult createSubCollectionBySelectionEntity(final CollectionField collectionField, final String rowId) {
        ExtensionResultHolder<EntityOperationResult> resultHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType statusType = this.extensionManager.getProxy().createSubCollectionBySelectionEntity(getMetadataEntityClass(), collectionField, rowId, resultHolder);
        if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }
        // When no extension handles the selection, an empty result with no error is returned, so
        // the caller sees success although nothing was created.
        return new EntityOperationResult();
    }


    @Override
    public EntityOperationResult saveSubCollectionByEntityForm(final Object parentId, final String propertyName, final EntityCreateForm entityForm) {
        ExtensionResultHolder<EntityOperationResult> resultHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType statusType = this.extensionManager.getProxy().saveSubCollectionItemByEntityForm(getMetadataEntityClass(), parentId, propertyName, entityForm, resultHolder);
        if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }
        // As with selection, an unhandled save yields an empty result with no error.
        return new EntityOperationResult();
    }


    /**
     * EntityForm 의 Field에 해당 Attached files 를 세팅해준다. (support for UploadField/ImageField)
     *
     * @param entityForm
     * @param attachAsset
     */
    protected void setAttachAsset(EntityForm entityForm, AttachAsset attachAsset) {
        // Uses the property named assetUrl and keeps the field's own label.
        setAttachAsset(entityForm, attachAsset, "assetUrl", null);
    }

    public static void setAttachAsset(EntityForm entityForm, AttachAsset attachAsset, final String targetPropertyName, final String alternativeLabel) {

        // Nothing happens for a null asset or a missing property; only UploadField and ImageField
        // are filled, other field types are left untouched. A non-blank alternativeLabel replaces
        // the field's display name.
        if (attachAsset != null && entityForm.getFields().containsKey(targetPropertyName)) {
            Field field = (entityForm.getFields().get(targetPropertyName));
            if (field != null) {
                if (field instanceof UploadField) {
                    UploadField uploadField = (UploadField) field;
                    if (StringUtils.isNotBlank(alternativeLabel)) {
                        uploadField.setName(alternativeLabel);
                    }
                    uploadField.setAttachAsset(attachAsset);
                } else if (field instanceof ImageField) {
                    ImageField imageField = (ImageField) field;
                    if (StringUtils.isNotBlank(alternativeLabel)) {
                        imageField.setName(alternativeLabel);
                    }
                    imageField.setAttachAsset(attachAsset);
                }
            }
        }
    }

    protected ParameterDTO getAttachAssetInEntityForm(EntityFieldForm entityForm) {
        ParameterDTO parameters = null;
        // The assetUrl field value holds the asset URL with its metadata in the query string, for
        // example /files/a.png?assetKey=k1&fileSize=200; the part before the last question mark
        // becomes the assetUrl parameter, replacing the full string.
        String profileUrl = entityForm.getFieldValue("assetUrl");
        // Returns null when the value is empty or has no question mark; parameters are only
        // rewritten when the parsed URI yields some.
        if (StringUtils.isNotEmpty(profileUrl) && StringUtils.contains(profileUrl, "?")) {
            String assetUrl = StringUtils.substringBeforeLast(profileUrl, "?");
            parameters = ParameterDTO.parseUri(profileUrl);
            if (parameters.hasParameters()) {
                parameters.setParameter("assetUrl", new String[]{assetUrl});
            }

        }
        return parameters;
    }

    protected void setAttachAssetForm(Object form, EntityFieldForm fieldForm) {
        // Only AttachAssetForm targets are filled, and only when parsing found parameters and
        // StringUtil.isNotEmpty accepts both the asset URL and key.
        if (form != null && form instanceof AttachAssetForm) {
            ParameterDTO parameters = getAttachAssetInEntityForm(fieldForm);
            if (parameters != null && parameters.hasParameters()) {
                String assetUrl = parameters.getParameter("assetUrl");
                String assetKey = parameters.getParameter("assetKey");
                String fileSize = parameters.getParameter("fileSize");

                if (StringUtil.isNotEmpty(assetUrl, assetKey)) {
                    ((AttachAssetForm) form).setAttachAsset(new AttachAsset().withAssetUrl(assetUrl)
                            .withAssetKey(assetKey)
                            .withFileSize(NumberUtils.isCreatable(fileSize) ? Long.valueOf(fileSize) : 0L));
                }
            }
        }

    }

    protected void addCollectionRecordWithCustomFields(final EntityList entityList, final CollectionRecord record, Map<String, String> customFieldValues) {
        // The header properties map each list column to a custom attribute key; every column gets
        // the matching value or an empty string. Example: {cf_color: color} with values {color:
        // red} adds cf_color = red. The record is always added, with custom columns only when both
        // maps are non-empty.
        Map<String, String> customFieldProperties = getEntityMetadata().getCustomFieldHeaderProperties();
        if (MapUtils.isNotEmpty(customFieldProperties) && MapUtils.isNotEmpty(customFieldValues)) {
            for (String propertyName : customFieldProperties.keySet()) {
                String prop = customFieldProperties.get(propertyName);
                String value = StringUtils.defaultString(customFieldValues.get(prop));
                record.addField(propertyName, value);
            }
        }
        entityList.addRecord(record);
    }

    protected Map<String, String> getCustomFieldInputValues(final EntityCreateForm entityCreateForm) {
        List<String> customFieldNames = getEntityMetadata().getCustomFieldPropertyNames();
        Map<String, String> attributes = new HashMap<>();
        // Map keys are the property names with the CUSTOM_FIELD|| marker handled by
        // StringUtil.subStringAfter, and empty inputs are left out, so the map holds only filled
        // custom fields.
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldNames)) {
            String prop = StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||");
            String value = entityCreateForm.getFieldValue(propertyName);
            if (StringUtils.isNotEmpty(value)) {
                attributes.put(prop, value);
            }
        }
        return attributes;
    }

    protected void setCustomFieldValuesToEntityForm(EntityForm entityForm, Map<String, String> attributes) {
        // An empty or null attribute map leaves the form untouched; otherwise every custom field
        // is set, including ones with no stored value.
        if (MapUtils.isNotEmpty(attributes)) {
            for (String propertyName : CollectionUtils.emptyIfNull(getEntityMetadata().getCustomFieldPropertyNames())) {
                String prop = StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||");
                // 입력값이 없는 경우에는 빈 문자열을 사용한다.
                entityForm.setFieldValue(propertyName, StringUtils.defaultString(attributes.get(prop)));
            }
        }
    }

    /**
     * Holds only two protected timestamps and has no behaviour of its own.
     */
    public static class PresentationAuditClass {

        protected LocalDateTime createdAt;
        protected LocalDateTime updatedAt;
    }

    @Override
    public EntityList getReferenceEntityList(Class entityClass, String propertyName, String parentId) {
        ExtensionResultHolder<EntityList> resultHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = this.extensionManager.getProxy().getReferenceEntityList(getMetadataEntityClass(), entityClass, propertyName, parentId, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }
        // Null means no extension supplied a reference list.
        return null;
    }


    @Override
    public List<CollectionRecord> getSubEntityList(final CollectionField<?> parentEntityList, final CollectionRecord record) {
        // Default returns null; subclasses override to provide nested records.
        return null;
    }

    protected List<String> getHeaderFieldPropertyNames() {
        return getEntityMetadata().getHeaderFieldNames();
    }

    /**
     * An extension may preset the form: HANDLED_STOP returns it immediately, even without an id,
     * while other handled statuses use it as the base instead of a fresh form. A handled status
     * with a null result is ignored.
     */
    @Override
    public EntityForm getDetailViewEntityForm(EntityRequest request) {
        ExtensionResultHolder<EntityForm> resultHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = this.extensionManager.getProxy().overrideViewEntityForm(getMetadataEntityClass(), getEntityMetadata(), request, resultHolder);
        EntityForm presetEntityForm = null;
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            if (status.equals(ExtensionResultStatusType.HANDLED_STOP)) {
                return resultHolder.getResult();
            } else {
                presetEntityForm = resultHolder.getResult();
            }
        }
        if (request.getId() != null) {
            presetEntityForm = presetEntityForm == null ? getFreshEntityForm() : presetEntityForm;
            // The id is stored on the form as its string form, whatever type the request carries.
            EntityForm entityForm = getViewEntityForm(presetEntityForm, request.getId()).withId(String.valueOf(request.getId()));

            // Extension process
            resultHolder = new ExtensionResultHolder<EntityForm>().withResult(entityForm);
            // The post-view extension may replace the filled form; without an id none of this runs
            // and an error form is returned.
            status = this.extensionManager.getProxy().postViewEntityForm(getMetadataEntityClass(), getEntityMetadata(), request, resultHolder);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                return resultHolder.getResult();
            }
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    /**
     * {@link EntityForm } 에 Entity Field 값을 삽입한다.
     *
     * @param entityForm entity information form
     * @param id         entity identity value
     * @return
     */
    protected abstract EntityForm getViewEntityForm(EntityForm entityForm, Object id);


    /**
     * 새로운 엔티티 등록
     *
     * @param entityCreateForm {@link EntityCreateForm }
     * @return
     */
    protected abstract EntityOperationResult createEntity(EntityCreateForm entityCreateForm);

    /**
     * Entity selection 의 엔티티 통째로 삭제
     *
     * @param ids Entity Table id list
     * @return
     */
    protected abstract EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids);


    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // Default refuses the change with status 500 and a message key; subclasses override to
        // support it.
        return new EntityOperationResult().withError(new ErrorDTO().withStatus(500).withMessage("error.message.status.not.process"));
    }

    @Override
    public EntityOperationResult changeApprovedStatus(String entityId, boolean approved) {
        // Same default refusal as changeActiveStatus.
        return new EntityOperationResult().withError(new ErrorDTO().withStatus(500).withMessage("error.message.status.not.process"));
    }


    @Override
    public Object overrideFieldPresentation(EntitySupported entityForm, Field<?, ?> field, Object presentation) {
        // Override this method...
        return presentation;
    }


    @Override
    public Object getEntityListFooter(CollectionField<?> collectionField) {
        // Default means no footer.
        return null;
    }


    /* comment feature */

    public static class CommonCommentPresentation {

        /**
         * Analyzed by getEntityMetadata to obtain the comments collection field that is merged
         * into entities supporting comments.
         */
        protected List<Object> comments;
    }


    @Override
    public String getReferenceFieldDisplayValue(ReferencedField field, Object searchTerm) {
        // Default provides no display value.
        return null;
    }


    @Override
    public Object getEntityListHeader(CollectionField<?> collectionField) {
        ExtensionResultHolder<Object> resultHolder = new ExtensionResultHolder<>();
        // Null unless the process extension handles the call and leaves a non-null header.
        ExtensionResultStatusType status = this.processExtensionManager.getProxy().getEntityListHeader(collectionField, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        return null;
    }


    /*for export data*/
    @Override
    @Async
    public void exportData(DataExportRequest<?> request, Object source) {
        // @Async returns to the caller before the work runs when invoked through the Spring proxy,
        // so outcomes go to the message manager. Empty properties raise a request error, disabled
        // export reports not available, and exceptions from the proxy are not caught here.
        ExtensionResultHolder<EntityTransferResult> resultHolder = new ExtensionResultHolder<>();
        if (MapUtils.isEmpty(request.getProperties())) {
            this.dataTransferMessageManager.getProxy().alertExportDataRequestError(request, source);
        }
        else if (getEntityMetadata().getDataTransferConfig().isEnableExport()) {
            ExtensionResultStatusType status = this.dataTransferManager.getProxy().processExportFields(getSectionType(), getEntityMetadata(), request, resultHolder);
            EntityTransferResult result;
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                result = resultHolder.getResult();
            } else {
                // An unhandled export is still reported through alertExportDataSuccess, but with
                // an error result carrying status 500.
                result = (EntityTransferResult) new EntityExportResult().withError(new ErrorDTO().withMessage("Export 프로세스가 수행되지 않았습니다.").withStatus(HttpStatus.INTERNAL_SERVER_ERROR.value()));
            }
            this.dataTransferMessageManager.getProxy().alertExportDataSuccess(request, result, source);
        } else {
            this.dataTransferMessageManager.getProxy().alertExportDataNotAvailable(request, source);
        }
    }



    @Override
    @Async
    public void processImportData(File file, DataImportRequest request, Object source) {
        ExtensionResultHolder<EntityTransferResult> resultHolder = new ExtensionResultHolder<>();
        // Fails only when there is neither a file nor inline request data; either one is enough to
        // proceed.
        if (file == null && !request.hasData()) {
            this.dataTransferMessageManager.getProxy().alertProcessImportDataFailed(request, source);
            return;
        }
        EntityMetadata metadata = getEntityMetadata();
        if (metadata.getDataTransferConfig().isEnableImport()) {
            // Any exception from import processing, including one from the success alert, is
            // routed to catchProcessImportDataException instead of escaping the asynchronous call.
            try {
                ExtensionResultStatusType status = this.dataTransferManager.getProxy().processImportData(getSectionType(), metadata, file, request, resultHolder);
                EntityTransferResult result;
                if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                    result = resultHolder.getResult();
                } else {
                    // An unhandled import is reported through alertProcessImportDataSuccess with
                    // an error result of status 500.
                    result = (EntityTransferResult) new EntityImportResult().withError(new ErrorDTO().withMessage("Import 프로세스가 수행되지 않았습니다.").withStatus(HttpStatus.INTERNAL_SERVER_ERROR.value()));
                }
                this.dataTransferMessageManager.getProxy().alertProcessImportDataSuccess(request, result, source);
            } catch (Exception e) {
                this.dataTransferMessageManager.getProxy().catchProcessImportDataException(source, e);
            }
        } else {
            this.dataTransferMessageManager.getProxy().alertProcessImportDataNotAvailable(request, source);
        }
    }
}
