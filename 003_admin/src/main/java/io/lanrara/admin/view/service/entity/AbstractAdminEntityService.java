/*
 * Base class for the admin screens of one entity type: it builds list, detail, create and
 * sub-collection views from the entity's metadata and runs create, update, remove, export and
 * import. Nearly every operation first asks the extension manager's proxy for a handler.
 * NOT_HANDLED means no handler took the call, so the default or a subclass's abstract method runs.
 * An error result or HANDLED_STOP from a pre-hook ends the operation early, and post-hooks may
 * replace the result. Metadata comes from EntityMetadataCacheService or is rebuilt, and is kept in
 * a shared field for subclasses. Export and import run asynchronously and report back to the user
 * through Vaadin notifications.
 */
package io.lanrara.admin.view.service.entity;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.notification.Notification;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.admin.view.service.form.AdminFormService;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.transfer.DataTransferHandler;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.jpa.domain.data.AttachAssetForm;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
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
import io.lanrara.common.web.request.data.SearchForm;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.scheduling.annotation.Async;
import org.springframework.util.StopWatch;

/**
 * Subclasses supply the entity class, section type and search form through the interface, and
 * implement the abstract steps: updateEntity, createEntity, removeEntity and getViewEntityForm. S
 * is the search form type that the list operations accept.
 */
public abstract class AbstractAdminEntityService<S extends SearchForm> implements AdminEntityService<S> {

    private static final Logger log = LoggerFactory.getLogger(AbstractAdminEntityService.class);

    @Resource(name = "rcmAdminFormService")
    protected AdminFormService adminFormService;

    /**
     * Its proxy receives the pre, post and override calls of every entity operation. The returned
     * status tells whether a handler acted and whether the caller must stop.
     */
    @Resource(name = "rcmAdminEntityServiceExtensionManager")
    protected AdminEntityServiceExtensionManager extensionManager;

    /**
     * Its proxy runs the actual work of exportData and processImportData for this section.
     */
    @Resource(name = "rcmDataTransferManager")
    protected DataTransferManager dataTransferManager;

    /** Serves the sub-collections that modules add to many sections (the rewards of boards, surveys and campaigns) where no entity handler does. */
    @Resource(name = "rcmAdminModuleExtensionManager")
    protected AdminModuleExtensionManager moduleManager;

    /**
     * Reassigned on every getEntityMetadata call. Subclass code that reads the field directly sees
     * the value left by the most recent call.
     */
    protected EntityMetadata entityMetadata;

    /**
     * A field initializer, so it runs once when the service instance is created and keeps the
     * tenant of the request context active at that moment, not of later calls.
     */
    protected String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();

    @Override
    public EntityMetadata getEntityMetadata() {
        // Read on every call, so a settings change applies to the next lookup without recreating
        // the service.
        boolean metadataCacheable = AdminSetting.getAdminSetting().isMetadataCacheable();
        //EntityMetadataCacheService 에서 캐쉬가 사용 가능 하면 사용.
        entityMetadata = EntityMetadataCacheService.getEntityMetadata(getMetadataEntityClass(), null);
        // Metadata is rebuilt when nothing is cached or caching is disabled. With caching
        // disabled, the class is analyzed again on every call.
        if (entityMetadata == null || !metadataCacheable) {
            // A subclass can supply the whole metadata through the no-argument hook. The default
            // returns null and falls through to the analyzer.
            EntityMetadata metadata = overrideEntityMetadata();
            if (metadata == null) {
                // The analyzer reads the entity class. The cacheable flag is passed so it can
                // decide on its own caching.
                metadata = EntityMetadataAnalyzer.analyze(getMetadataEntityClass(), metadataCacheable);

                if (metadata == null) {
                    log.warn("EntityMetadata 정보가 존재하지 않습니다. @AdminEntity 가 적용된 " + getMetadataEntityClass().getName() + " 클래스가 필요합니다.");
                    log.warn("EntityMetadata does not exist. It's needed a class with @AdminEntity annotated.");
                    // The exception carries no message; the warnings logged just above name the
                    // class.
                    throw new RuntimeException();
                }
            }

            // The one-argument hook adjusts both hook-supplied and analyzed metadata, and its
            // return value is what gets stored and returned.
            entityMetadata = overrideEntityMetadata(metadata);
            // Stored even when caching is disabled. Only the lookup at the top of the method is
            // skipped in that mode.
            EntityMetadataCacheService.put(entityMetadata);
        }
        // Runs on every call, cache hits included, after the field has been assigned, so a
        // subclass override can work on the field's current value.
        constructEntityMetadata();

        return  entityMetadata;
    }

    /**
     * Empty hook for subclasses. It is called at the end of each getEntityMetadata.
     */
    protected void constructEntityMetadata(){

    }

    /**
     * EntityMetadata를 수정하여 사용 하고자 할 경우 protected 메서드를 사용
     */
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        return metadata;
    }

    @Override
    public EntityList getEntityList() {
        // Goes through the one-argument method, so a subclass override of getEntityList(S) also
        // handles the default list.
        return getEntityList(createSearchForm());
    }

    private S createSearchForm() {
        // The subclass provides an empty form of its own type. Custom-field settings are added
        // only when the metadata supports them.
        S searchForm = initializeSearchForm();
        EntityMetadata metadata = getEntityMetadata();
        if (metadata.isSupportCustomField()) {
            // The form is told which property holds the custom fields and which parent id they
            // belong to, so the list can be filtered by them.
            searchForm.setCustomField(metadata.getCustomFieldProperty(), metadata.getCustomFieldParentId());
        }
        return searchForm;
    }

    @Override
    public CollectionField getSubCollectionRecords(CollectionField collectionField) {
        // The extensions add the records of the current page, so the ones shown before go first.
        collectionField.getRecords().clear();
        // Handlers get the field, the entity class, the metadata and the property name, and write
        // the fetched records back into this holder.
        CollectionFieldHolder holder = new CollectionFieldHolder()
                .withCollectionField(collectionField)
                .withEntityClass(getMetadataEntityClass())
                .withEntityMetadata(getEntityMetadata())
                .withPropertyName(collectionField.getPropertyName());
        // Only the collection that holds the entity's custom fields gets the extra custom-field
        // names.
        if (getEntityMetadata().getCustomFieldProperty().equals(collectionField.getPropertyName())) {
            List<String> customFieldPropertyNames = getEntityMetadata().getCustomFieldPropertyNames();
            holder.setCustomFieldPropertyNames(customFieldPropertyNames);
            SearchForm searchForm = collectionField.getSearchForm();
            // When the sub-list is searched through an AttributeSearchForm, the custom-field names
            // are excluded from that search. The instanceof test already rejects a null form.
            if (searchForm != null && searchForm instanceof AttributeSearchForm) {
                ((AttributeSearchForm) searchForm).setExcludeNames(customFieldPropertyNames);
            }
        }

        ExtensionResultHolder<CollectionFieldHolder> resultHolder = new ExtensionResultHolder<CollectionFieldHolder>()
                .withResult(holder);
        ExtensionResultStatusType status = extensionManager.getProxy()
                .getSubCollectionRecords(resultHolder);
        if (status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            status = moduleManager.getProxy().getModuleSubCollectionRecords(holder);
        }

        // When no one handles the call, the field comes back with the records cleared at the start
        // and no new ones.
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            collectionField = resultHolder.getResult().getCollectionField();
        }
        return collectionField;
    }

    protected EntityMetadata overrideEntityMetadata() {
        return null;
    }

    /**
     * Header columns come from the metadata, minus any fields the search form excludes. The title,
     * data transfer config, custom-field headers and breadcrumb are also taken from the metadata
     * and section.
     */
    protected EntityList createEntityList(S searchForm) {
        EntityMetadata metadata = getEntityMetadata();
        List<HeaderField> headerFields = getHeaderFields(metadata, searchForm.getExcludedFields());

        return new EntityList()
                .withSearchForm(searchForm)
                .withSupportDeleteAll(metadata.isSupportDeleteAll())
                .withHeaderFields(headerFields)
                .withTitle(metadata.getEntityForm().getTitle())
                .withAssignedEntityClass(getMetadataEntityClass())
                .withDataTransferConfig(metadata.getDataTransferConfig())
                .withCustomFieldHeaderProperties(metadata.getCustomFieldHeaderProperties())
                .withBreadCrumb(getBreadCrumb());
    }

    /**
     * Default null means the metadata's own header fields are used. A subclass returns property
     * names to choose and order the list columns.
     */
    protected String[] getExplicitHeaderFields() {
        return null;
    }

    protected BreadCrumb getBreadCrumb() {
        // The breadcrumb is derived only from the section type the subclass reports.
        SectionType sectionType = getSectionType();
        return SectionType.createBreadCrumb(sectionType);
    }

    /**
     * Columns are numbered from 1 in the order they are added, and the counter grows only on an
     * add. Example: explicit {"name","email","code"} with "email" excluded and no "code" field
     * gives name=1 only. If none of the explicit names survive, or none are given, the metadata
     * defaults are used and numbering still starts at 1.
     */
    protected List<HeaderField> getHeaderFields(EntityMetadata metadata, String... excludeFields) {
        List<HeaderField> headerFields = new ArrayList<>();
        int i = 1;
        List<String> excludes = new ArrayList<>();
        if (ArrayUtils.isNotEmpty(excludeFields)) {
            excludes.addAll(Arrays.asList(excludeFields));
        }
        if (ArrayUtils.isNotEmpty(this.getExplicitHeaderFields())) {
            for (String propertyName : getExplicitHeaderFields()) {
                if (!excludes.contains(propertyName)) {
                    Field<?, ?> field = metadata.getField(propertyName);
                    if (field != null) {
                        // Explicit columns take only the field. Unlike the defaults below, they
                        // keep no searchable, sortable or filter flags.
                        headerFields.add(new HeaderField(i++, field.clone().withReadOnly(false)));
                    }
                }
            }
        }
        // The log line is written whenever the defaults are used, including when no explicit
        // header fields were defined at all.
        if (CollectionUtils.isEmpty(headerFields)) {
            log.info("사용자 정의로 지정된 헤더필드에 해당하는 필드가 없습니다. 기본 필드를 대신 사용합니다.");
            log.info("There is no corresponding field for the header field specified as user-defined. Use the default fields instead.");
            for (HeaderField headerField : metadata.getHeaderFields()) {
                if (excludes.contains(headerField.getPropertyName())) {
                    continue;
                }

                // readOnly is set to false on a clone, not on the metadata's field, and the
                // searchable, sortable and string-filter settings of the default column are kept.
                headerFields.add(new HeaderField(i++, headerField.getField().clone().withReadOnly(false))
                        .withSearchable(headerField.isSearchable())
                        .withSortable(headerField.isSortable())
                        .withUseFilterAsString(headerField.isUseFilterAsString()));
            }
        }
        return headerFields;
    }

    /**
     * For an unknown property the metadata returns null, clone then throws, and the catch turns
     * that into a warning and a null result. Callers must check for null.
     */
    protected Field<?, ?> getField(String propertyName) {
        try {
            return getEntityMetadata().getField(propertyName).clone();
        } catch (NullPointerException e) {
            log.warn("Field " + propertyName + " is not exist.");
            return null;
        }

    }

    @Override
    public void showHeaderButtons(SectionSupported sectionSupported, Div parentLayer) {
        //TODO override 해서 사용 할것.
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // Returned as held by the metadata, without the cloning that getFreshEntityForm does.
        return getEntityMetadata().getEntityCreateForm();
    }

    /**
     * Each detail view starts from a clone of the metadata's form with this section's breadcrumb
     * and entity class. Returns null if cloning is not supported.
     */
    protected EntityForm getFreshEntityForm() {
        try {
            return getEntityMetadata().getEntityForm().clone().withBreadCrumb(getBreadCrumb())
                    .withAssignedEntityClass(getMetadataEntityClass())
                    .withUseSectionHeader(true)
                    ;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public EntityOperationResult removeEntityProcess(CollectionField<?> collectionField, List<String> ids) {
        ExtensionResultHolder<EntityOperationResult> resultHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = extensionManager.getProxy()
                .preRemoveEntityProcess(this.getMetadataEntityClass(), getEntityMetadata(), collectionField, ids, resultHolder);
        // A handled pre-hook with a non-null result ends the call when the result is an error or
        // the status is HANDLED_STOP. Any other handled result is dropped and removal goes on.
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            EntityOperationResult result = resultHolder.getResult();
            if (result.isError() || status.equals(ExtensionResultStatusType.HANDLED_STOP)) {
                return result;
            }
        }

        // isError is called on the result, so a removeEntity implementation must not return null.
        EntityOperationResult result = removeEntity(collectionField, ids);
        if (!result.isError()) {
            extensionManager.getProxy()
                    .postRemoveEntityProcess(this.getMetadataEntityClass(), getEntityMetadata(), collectionField, ids);
        }
        return result;
    }

    @Override
    public EntityOperationResult updateEntityProcess(EntityForm entityForm) {
        ExtensionResultHolder<EntityOperationResult> resultHolder = new ExtensionResultHolder<>();
        // Same pre-hook rule as removal: an error result or HANDLED_STOP is returned without
        // calling updateEntity.
        ExtensionResultStatusType status = extensionManager.getProxy()
                .preUpdateEntityProcess(this.getMetadataEntityClass(), getEntityMetadata(), entityForm, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            if (resultHolder.getResult().isError() || status.equals(ExtensionResultStatusType.HANDLED_STOP)) {
                return resultHolder.getResult();
            }
        }

        EntityOperationResult result = updateEntity(entityForm);
        // A service that does not update returns null; the caller gets an error result, not null.
        if (result == null) {
            return new EntityOperationResult().withError("지원하지 않는 기능입니다.");
        }
        if (!result.isError()) {
            // The post-update hook only gets notified. Whatever it returns, the caller receives
            // updateEntity's own result.
            status = extensionManager.getProxy()
                    .postUpdateEntityProcess(this.getMetadataEntityClass(), getEntityMetadata(), entityForm);
        }

        return result;
    }

    /**
     * May return null for services that do not update. updateEntityProcess maps that case to an
     * error result.
     */
    protected abstract EntityOperationResult updateEntity(EntityForm entityForm);

    @Override
    public EntityList getEntityList(S searchForm) {
        // Times the list setup; StopWatchUtil prints the timing once the list is ready.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("EntityList 초기화");
        // A null form is replaced by the default one here, not through the no-argument overload:
        // that one would run a subclass's getEntityList(S) override a second time.
        if (searchForm == null) {
            searchForm = createSearchForm();
        }

        // The per-row action column is hidden by default, and an overriding handler may turn it
        // back on.
        EntityList entityList = createEntityList(searchForm).withShowActionField(false);

        ExtensionResultHolder<EntityList> resultHolder = new ExtensionResultHolder<>();
        resultHolder.setResult(entityList);
        // A handler may replace or adjust the list. The built list is used unchanged when none
        // acts.
        ExtensionResultStatusType status = extensionManager.getProxy()
                .overrideEntityList(this.getMetadataEntityClass(), getEntityMetadata(), resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            entityList = resultHolder.getResult();
        }

        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public EntityOperationResult createEntityProcess(EntityCreateForm entityCreateForm) {
        ExtensionResultHolder<EntityOperationResult> resultHolder = new ExtensionResultHolder<>();
        // A pre-hook returns early under the same rule as removal and update.
        ExtensionResultStatusType status = extensionManager.getProxy()
                .preCreateEntityProcess(this.getMetadataEntityClass(), getEntityMetadata(), entityCreateForm, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            if (resultHolder.getResult().isError() || status.equals(ExtensionResultStatusType.HANDLED_STOP)) {
                return resultHolder.getResult();
            }
        }

        // createEntity must return non-null, since isError is read right away.
        EntityOperationResult result = createEntity(entityCreateForm);
        if (!result.isError()) {
            // The post-hook works on a holder seeded with the created result. It may swap the
            // result; otherwise that same result comes back, whatever status it reports.
            resultHolder = new ExtensionResultHolder<EntityOperationResult>().withResult(result);
            status = extensionManager.getProxy()
                    .postCreateEntityProcess(this.getMetadataEntityClass(), getEntityMetadata(), entityCreateForm, resultHolder);
            return resultHolder.getResult();
        }

        return result;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Validation is delegated to the form for the step at currentOrder in a multi-step create
        // form. No service-level checks are added.
        return entityForm.validateCreateForm(currentOrder);
    }

    protected EntityOperationResult removeSubCollectionRecords(CollectionField<?> collectionField, List<String> ids) {
        // Unlike getSubCollectionRecords, this holder carries no metadata.
        CollectionFieldHolder holder = new CollectionFieldHolder()
                .withCollectionField(collectionField)
                .withEntityClass(getMetadataEntityClass())
                .withPropertyName(collectionField.getPropertyName());
        ;
        ExtensionResultHolder<CollectionFieldHolder> resultHolder = new ExtensionResultHolder<CollectionFieldHolder>()
                .withResult(holder);

        try {
            // Entity handlers are asked first and the module manager only after NOT_HANDLED. A
            // module that handles the call yields a new, default result. After an entity handler,
            // or when no one handles the call, the holder's operation result is returned instead.
            ExtensionResultStatusType status = extensionManager.getProxy()
                    .removeSubCollectionRecords(resultHolder, ids);
            if (status.equals(ExtensionResultStatusType.NOT_HANDLED)
                    && !moduleManager.getProxy().removeModuleSubCollectionRecords(holder, ids).equals(ExtensionResultStatusType.NOT_HANDLED)) {
                return new EntityOperationResult();
            }
        } catch (Exception e) {
            // Any exception from either proxy comes back as an error result built from the
            // exception, never thrown to the caller.
            return new EntityOperationResult()
                    .withError(new ErrorDTO(e));
        }
        return holder.getOperationResult();
    }

    /**
     * 서브 컬렉션의 값을 추가 하고자 할 때 EntityMetadate를 통해 EntityForm을 출력.
     * Override 해서 처리 하면 사용자가 서브 컬렉션을 위해 직접 EntityCreateForm 작성 가능.
     */
    @Override
    public EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        // One holder is shared by both handler queries in this method. Only one of them can run
        // for a given recordId.
        ExtensionResultHolder<EntitySupported> resultHolder = new ExtensionResultHolder<>();
        // An existing record's form comes from the handlers first, which fill it with the record's values.
        if (recordId != null && !extensionManager.getProxy()
                .getSubCollectionForm(this.getMetadataEntityClass(), collectionField, recordId, resultHolder).equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }
        // Otherwise a registered service for the target entity takes precedence, and the extension
        // handler and fallback below are then never reached.
        AdminEntityService service = AdminEntityServiceHelper.getService(collectionField.getTargetEntity());
        // The target entity's service makes the form, so no subclass override of the
        // metadata-based variant runs in this case.
        if (service != null) {
            // For XREF collections the "form" is a list of target entities to pick from. It is
            // restricted to the parent id when one is set, then converted by the target service's
            // collectEntityListData.
            if (collectionField.getAddType().equals(CollectionFieldAddType.XREF)){
                SearchForm searchForm = service.initializeSearchForm();
                if (collectionField.getParentId() != null){
                    searchForm.withRestrictId(collectionField.getParentIdToString());
                }
                EntityList subList = service.getEntityList(searchForm);
                return service.collectEntityListData(subList);
            }else{
                // Other add types use the target's create form, which post-form handlers may still
                // adjust.
                return postGetSubCollectionForm(collectionField, recordId, service.getEntityCreateForm());
            }
        }

        // The handlers were asked above already for an existing record.
        ExtensionResultStatusType status = recordId != null ? ExtensionResultStatusType.NOT_HANDLED
                : extensionManager.getProxy()
                .getSubCollectionForm(this.getMetadataEntityClass(), collectionField, recordId, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }

        // Without a target entity the metadata stays null, and the hook below receives null.
        EntityMetadata metadata = null;
        if (collectionField.getTargetEntity() != null) {
            // Analyzed with the one-argument overload, not through the cache used by
            // getEntityMetadata.
            metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        }
        // The default hook returns null, so without a subclass override the post-form handlers are
        // the only source of a form here.
        EntitySupported supported = getSubCollectionForm(metadata, collectionField);

        return postGetSubCollectionForm(collectionField, recordId, supported);
    }

    /**
     * Lets the handlers adjust a sub-collection form that no handler made (e.g. the rewards of a board, survey or
     * campaign get the section's process type and entity).
     */
    private EntitySupported postGetSubCollectionForm(CollectionField collectionField, String recordId, EntitySupported supported) {
        // The holder starts with the given form, so a handler can edit it in place or replace it.
        ExtensionResultHolder<EntitySupported> resultHolder = new ExtensionResultHolder<>();
        resultHolder.setResult(supported);
        ExtensionResultStatusType status = extensionManager.getProxy()
                .postGetSubCollectionForm(collectionField, recordId, resultHolder);
        // When no handler acts, the given form is returned unchanged, which may be null.
        return status.equals(ExtensionResultStatusType.NOT_HANDLED) ? supported : resultHolder.getResult();
    }

    /**
     * Hook for building a sub-collection form from the target's metadata. The default returns
     * null.
     */
    protected EntitySupported getSubCollectionForm(EntityMetadata metadata, CollectionField collectionField) {
        return null;
    }

    @Override
    public EntityOperationResult createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId) {
        ExtensionResultHolder<EntityOperationResult> resultHolder = new ExtensionResultHolder<>();

        // Only entity handlers are asked; there is no module-manager fallback here, unlike saving.
        ExtensionResultStatusType statusType = extensionManager.getProxy()
                .createSubCollectionBySelectionEntity(
                        this.getMetadataEntityClass(), collectionField, rowId, resultHolder
                );
        if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }

        // When no handler acts, the caller gets a new, default result, not an error.
        return new EntityOperationResult();
    }

    @Override
    public EntityOperationResult saveSubCollectionByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm) {
        ExtensionResultHolder<EntityOperationResult> resultHolder = new ExtensionResultHolder<>();

        // The same holder goes to the module manager after NOT_HANDLED, so whichever layer handles
        // the call fills the returned result.
        ExtensionResultStatusType statusType = extensionManager.getProxy()
                .saveSubCollectionItemByEntityForm(
                        this.getMetadataEntityClass(), parentId, propertyName, entityForm, resultHolder
                );
        if (statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            statusType = moduleManager.getProxy().saveModuleSubCollectionItemByEntityForm(this.getMetadataEntityClass(), parentId, propertyName, entityForm, resultHolder);
        }
        if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }

        // When neither layer acts, the caller gets a new, default result, not an error.
        return new EntityOperationResult();
    }

    protected void setAttachAsset(EntityForm entityForm, AttachAsset attachAsset) {
        // Uses the "assetUrl" property and keeps the field's existing label.
        setAttachAsset(entityForm, attachAsset, "assetUrl", null);
    }

    protected void setAttachAsset(EntityForm entityForm, AttachAsset attachAsset, String targetPropertyName, String alternativeLabel) {

        // A null asset, a missing property or a null field leaves the form unchanged.
        if (attachAsset != null && entityForm.getFields().containsKey(targetPropertyName)) {
            Field field = entityForm.getFields().get(targetPropertyName);
            if (field != null) {
                // Only upload and image fields take the asset; any other field type at that
                // property is left as it is.
                if (field instanceof UploadField) {
                    UploadField uploadField = (UploadField) field;
                    // The label is replaced only by a non-blank alternative.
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

    /**
     * Returns null when assetUrl is empty or has no "?". Otherwise the whole raw value goes to
     * ParameterDTO.parseUri. Example: "/files/a.png?x=1" yields the parameters parseUri reads,
     * plus assetUrl set to "/files/a.png", the part before the last "?". assetUrl is added only
     * when parseUri found parameters.
     */
    protected ParameterDTO getAttachAssetInEntityForm(EntityFieldForm entityForm) {
        ParameterDTO parameters = null;
        String rawAssetUrl = entityForm.getFieldValue("assetUrl");
        if (StringUtils.isNotEmpty(rawAssetUrl) && StringUtils.contains(rawAssetUrl, "?")) {
            String assetUrl = StringUtils.substringBeforeLast(rawAssetUrl, "?");
            parameters = ParameterDTO.parseUri(rawAssetUrl);
            if (parameters.hasParameters()) {
                parameters.setParameter("assetUrl", assetUrl);
            }
        }

        return parameters;
    }

    protected void setAttachAssetForm(Object form, EntityFieldForm fieldForm) {
        // Acts only for forms implementing AttachAssetForm. The instanceof test also rejects null.
        if (form != null && form instanceof AttachAssetForm) {
            ParameterDTO parameters = getAttachAssetInEntityForm(fieldForm);
            if (parameters != null && parameters.hasParameters()) {
                String assetUrl = parameters.getParameter("assetUrl");
                String assetKey = parameters.getParameter("assetKey");
                String fileSize = parameters.getParameter("fileSize");

                // An asset is set only when both url and key are non-empty, so an asset parameter
                // without a key leaves the form's asset untouched.
                if (StringUtil.isNotEmpty(assetUrl, assetKey)) {
                    ((AttachAssetForm) form)
                            .setAttachAsset(
                                    new AttachAsset()
                                            .withAssetUrl(assetUrl)
                                            .withAssetKey(assetKey)
                                            .withFileSize(NumberUtils.isCreatable(fileSize) ? Long.valueOf(fileSize) : 0L)
                            );
                }
            }
        }
    }

    /**
     * The header map links each list column to a custom attribute name. Each column gets that
     * attribute's value, or "" when the record lacks it. The record is added to the list in every
     * case, and custom columns are filled only when both maps are non-empty.
     */
    protected void addCollectionRecordWithCustomFields(EntityList entityList, CollectionRecord record, Map<String, String> customFieldValues) {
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

    protected Map<String, String> getCustomFieldInputValues(EntityCreateForm entityCreateForm) {
        // Custom-field names carry the "CUSTOM_FIELD||" marker. The map keys are the names with
        // the marker cut off by StringUtil.subStringAfter, and the values come from the form.
        List<String> customFieldNames = getEntityMetadata().getCustomFieldPropertyNames();

        Map<String, String> attributes = new HashMap<>();
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldNames)) {
            String prop = StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||");
            String value = entityCreateForm.getFieldValue(propertyName);
            // Fields left empty are left out of the map rather than stored as "".
            if (StringUtils.isNotEmpty(value)) {
                attributes.put(prop, value);
            }
        }

        return attributes;
    }

    protected void setCustomFieldValuesToEntityForm(EntityForm entityForm, Map<String, String> attributes) {
        // When the attribute map is null or empty, the form is not touched at all. Otherwise every
        // custom field is written, and attributes absent from the map become "".
        if (MapUtils.isNotEmpty(attributes)) {
            for (String propertyName : CollectionUtils.emptyIfNull(getEntityMetadata().getCustomFieldPropertyNames())) {
                String prop = StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||");
                entityForm.setFieldValue(propertyName, StringUtils.defaultString(attributes.get(prop)));
            }
        }
    }

    public static class PresentationAuditClass {
        protected LocalDateTime createdAt;
        protected LocalDateTime updatedAt;
    }

    @Override
    @Async
    public void exportData(DataExportRequest<?> request, UI source) {
        SearchForm<?> searchForm = request.getSearchForm();
        String cause = request.getCause();
        LinkedHashMap<String, String> properties = request.getProperties();

        ExtensionResultHolder<EntityTransferResult> resultHolder = new ExtensionResultHolder<>();
        EntityTransferResult result;
        // With no property selected, nothing is exported and only a warning is shown.
        if (MapUtils.isEmpty(properties)) {
            source.access(() -> {
                final Notification warning = ComponentHelper.createFailedNotification("다운로드 대상 필드를 선택하지 않았습니다.");
                warning.setPosition(Notification.Position.MIDDLE);
                // Every notification in the data transfer methods stays up for 10000 ms, that is
                // 10 seconds.
                warning.setDuration(10000);
                warning.open();
            });
        } else {
            // Export must be enabled in the metadata's data transfer config; otherwise a warning
            // replaces the export.
            if (getEntityMetadata().getDataTransferConfig().isEnableExport()) {

                ExtensionResultStatusType status = dataTransferManager.getProxy()
                        .processExportFields(getSectionType(), getEntityMetadata(), request, resultHolder);
                // A handled export uses the handler's result. When no handler acts, the user sees
                // an error with status 500.
                if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                    result = resultHolder.getResult();
                } else {
                    result = new EntityTransferResult()
                            .withError(new ErrorDTO().withMessage("Export 프로세스가 수행되지 않았습니다.")
                                    .withStatus(HttpStatus.INTERNAL_SERVER_ERROR.value()));
                }

                source.access(() -> {
                    if (result.isError()) {
                        final Notification warning = ComponentHelper.createFailedNotification(result.getError().getMessage());
                        warning.setPosition(Notification.Position.MIDDLE);
                        warning.setDuration(10000);
                        warning.open();
                    } else {
                        // The success notice links to the prepared file under /data-export/
                        // followed by the result's data id.
                        String url = "/data-export/" + result.getDataId();
                        final Notification success = ComponentHelper.createCompleteNotification("파일이 준비되었습니다.", url, "여기를 눌러 다운로드 하세요");
                        success.setPosition(Notification.Position.TOP_END);
                        success.setDuration(10000);
                        success.open();
                    }
                });
            } else {
                source.access(() -> {
                    final Notification warning = ComponentHelper.createFailedNotification("현재 메뉴에서는 EXPORT 할 수 없습니다.");
                    warning.setPosition(Notification.Position.MIDDLE);
                    warning.setDuration(10000);
                    warning.open();
                });
            }
        }
    }

    @Override
    @Async
    public void processImportData(File file, DataImportRequest request, UI source) {
        ExtensionResultHolder<EntityTransferResult> resultHolder = new ExtensionResultHolder<>();
        EntityTransferResult result;

        // Binds the source UI to this worker thread, so code in this method that looks up the
        // current UI finds the one that started the import.
        UI.setCurrent(source);
        // Either an uploaded file or data in the request is enough to proceed. Only when both are
        // missing is the warning shown.
        if (file == null && !request.hasData()) {
            source.access(() -> {
                final Notification warning = ComponentHelper.createFailedNotification("IMPORT할 파일이 없거나 내용이 없습니다.");
                warning.setPosition(Notification.Position.MIDDLE);
                warning.setDuration(10000);
                warning.open();
            });
        } else {
            EntityMetadata metadata = getEntityMetadata();
            // Import must be enabled in the data transfer config; otherwise a warning replaces it.
            if (metadata.getDataTransferConfig().isEnableImport()) {
                try {
                    ExtensionResultStatusType status = dataTransferManager.getProxy()
                            .processImportData(getSectionType(), metadata, file, request, resultHolder);

                    // As with export, an unhandled import becomes an error result with status 500.
                    if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                        result = resultHolder.getResult();
                    } else {
                        result = new EntityTransferResult()
                                .withError(new ErrorDTO().withMessage("Import 프로세스가 수행되지 않았습니다.")
                                        .withStatus(HttpStatus.INTERNAL_SERVER_ERROR.value()));
                    }

                    source.access(() -> {
                        if (result.isError()) {
                            final Notification warning = ComponentHelper.createFailedNotification(result.getError().getMessage());
                            warning.setPosition(Notification.Position.MIDDLE);
                            warning.setDuration(10000);
                            warning.open();
                        } else {
                            Notification notification;
                            // A result without an error can still be unsuccessful. That case gets
                            // a failure notice linking to the import details instead of a success
                            // notice.
                            if (result.isSuccess()) {
                                // With refreshViewOnFinish the link goes back to the current
                                // route. Otherwise it opens the import result page for the data
                                // id.
                                String url = request.isRefreshViewOnFinish() ? CurrentRequestHelper.getCurrentRoute() : "/data-import/" + result.getDataId();
                                notification = ComponentHelper.createCompleteNotification("데이터 IMPORT 가 완료되었습니다.", url, "여기를 눌러 결과를 확인 하세요");
                            }else{
                                notification = ComponentHelper.createFailedNotification("데이터 IMPORT 중 오류가 발생 했습니다.", "/data-import/" + result.getDataId(), "여기를 눌러 자세한 오류 내용을 확인 하세요");
                            }
                            notification.setPosition(Notification.Position.TOP_END);
                            notification.setDuration(10000);
                            notification.open();

                        }
                    });
                } catch (Exception e) {
                    source.access(() -> {
                        String message = StringUtils.defaultIfBlank(e.getMessage(), "IMPORT 처리 중 오류가 발생했습니다. 다시 시도해 보시고 문제가 지속되면 관리자에게 문의 하시기 바랍니다.");
                        final Notification warning = ComponentHelper.createFailedNotification(message);
                        warning.setPosition(Notification.Position.MIDDLE);
                        warning.setDuration(10000);
                        warning.open();
                    });
                }
            } else {
                source.access(() -> {
                    final Notification warning = ComponentHelper.createFailedNotification("현재 메뉴에서는 IMPORT 할 수 없습니다.");
                    warning.setPosition(Notification.Position.MIDDLE);
                    warning.setDuration(10000);
                    warning.open();
                });
            }
        }
    }

    @Override
    public EntityList getReferenceEntityList(Class entityClass, String propertyName, String parentId) {
        // Only extension handlers supply reference lists. The method returns null when none acts.
        ExtensionResultHolder<EntityList> resultHolder = new ExtensionResultHolder<>();

        ExtensionResultStatusType status = extensionManager.getProxy()
                .getReferenceEntityList(this.getMetadataEntityClass(), entityClass, propertyName, parentId, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }

        return null;
    }

    @Override
    public List<CollectionRecord> getSubEntityList(CollectionField<?> parentEntityList, CollectionRecord record) {
        // Default returns null; subclasses that show nested rows override it.
        return null;
    }

    protected List<String> getHeaderFieldPropertyNames() {
        // Names of the metadata's default header fields, not the explicit header list from
        // getExplicitHeaderFields.
        return getEntityMetadata().getHeaderFieldNames();
    }

    @Override
    public EntityForm getDetailViewEntityForm(EntityRequest request) {
        ExtensionResultHolder<EntityForm> resultHolder = new ExtensionResultHolder<>();
        // The override hook runs first. With HANDLED_STOP and a non-null form, that form is
        // returned as is. With any other handled status, the form becomes the preset that the
        // subclass fills.
        ExtensionResultStatusType status = extensionManager.getProxy()
                .overrideViewEntityForm(this.getMetadataEntityClass(), getEntityMetadata(), request, resultHolder);

        EntityForm presetEntityForm = null;
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            if (status.equals(ExtensionResultStatusType.HANDLED_STOP)) {
                return resultHolder.getResult();
            } else {
                presetEntityForm = resultHolder.getResult();
            }

        }

        // A form is built only when an id is given. Without an id, the error form below is
        // returned even if a handler supplied a preset.
        if (request.getId() != null) {
            // Without a preset, a fresh clone of the metadata form is used. This can be null if
            // cloning is not supported.
            presetEntityForm = presetEntityForm == null ? getFreshEntityForm() : presetEntityForm;
            // The subclass fills the form for the raw id. The form id is then set to
            // String.valueOf of that id, so a numeric 42 becomes "42".
            EntityForm entityForm = getViewEntityForm(presetEntityForm, request.getId()).withId(String.valueOf(request.getId()));

            resultHolder = new ExtensionResultHolder<EntityForm>().withResult(entityForm);
            // The post-view hook may replace the filled form. When it reports NOT_HANDLED, the
            // filled form itself is returned.
            status = extensionManager.getProxy()
                    .postViewEntityForm(
                            this.getMetadataEntityClass(),
                            this.getEntityMetadata(),
                            request, resultHolder);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                return resultHolder.getResult();
            }

            return entityForm;
        }


        return new EntityForm()
                .withError("Id 를 식별할 수 없습니다.");
    }

    /**
     * Receives the preset or fresh form and the request's id as given. It returns the form filled
     * with that record's values.
     */
    protected abstract EntityForm getViewEntityForm(EntityForm entityForm, Object id);

    /**
     * Must return a non-null result; createEntityProcess reads isError on it directly.
     */
    protected abstract EntityOperationResult createEntity(EntityCreateForm entityCreateForm);

    /**
     * Must return a non-null result; removeEntityProcess reads isError on it directly.
     */
    protected abstract EntityOperationResult removeEntity(CollectionField<?> entityList, List<String> ids);

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active){
        // Default refuses the change with a status 500 error and a message key. Services that
        // support activation override it.
        return new EntityOperationResult()
                .withError(new ErrorDTO().withStatus(500).withMessage("error.message.status.not.process"));
    }

    @Override
    public EntityOperationResult changeApprovedStatus(String entityId, boolean approved){
        // Default refuses the change the same way as changeActiveStatus.
        return new EntityOperationResult()
                .withError(new ErrorDTO().withStatus(500).withMessage("error.message.status.not.process"));
    }

    @Override
    public Component overrideFieldPresentation(EntitySupported entityForm, Field<?, ?> field, Component origin){
        // Returns the given component unchanged; subclasses may swap the component for a field.
        return origin;
    }

    @Override
    public Component getEntityListHeader(CollectionField<?> collectionField){
        // A "chart" entry in the field's properties is rendered by FormHelper as the list header.
        // Without that entry, no header is shown.
        if (collectionField.getProperties().containsKey("chart")){
            Object chart = collectionField.getProperties().get("chart");
            return FormHelper.createChart(chart);
        }
        return null;
    }

    @Override
    public Component getEntityListFooter(CollectionField<?> collectionField){
        // No footer by default.
        return null;
    }

    /**
     * The display property of the referenced record whose id is the search term, read through the
     * service of the field's foreign key class. Null without a term, a service or such a record.
     */
    @Override
    public String getReferenceFieldDisplayValue(ReferencedField field, Object searchTerm) {
        // A null field, a null term, or a term whose String.valueOf is blank, such as "  ",
        // returns null without any lookup.
        if (field == null || searchTerm == null || StringUtils.isBlank(String.valueOf(searchTerm))) {
            return null;
        }
        try {
            // The lookup goes through the foreign key class's own service, so the display value
            // depends on how that service builds its detail form.
            AdminEntityService<?> service = AdminEntityServiceHelper.getService(field.getForeignKeyClass());
            if (service == null) {
                return null;
            }
            // The detail view runs with the term as the id, including that service's extension
            // hooks.
            EntityForm entityForm = service.getDetailViewEntityForm(new EntityRequest().withId(searchTerm));
            if (entityForm == null || entityForm.isError()) {
                return null;
            }
            // Reads the display property from the loaded form, using the origin value that
            // getOriginFieldValue returns.
            return entityForm.getOriginFieldValue(field.getDisplayProperty());
        } catch (ClassNotFoundException | RuntimeException e) {
            // A failed lookup is logged only at debug level and returns null, so the field simply
            // shows no display value.
            log.debug("No display value for {} = {}: {}", field.getPropertyName(), searchTerm, e.getMessage());
            return null;
        }
    }
}
