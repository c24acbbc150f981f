package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.SectionSupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.FieldsSearchForm;

import java.io.File;
import java.util.List;

/**
 * AdminEntityService
 *
 * <p>
 * Types of methods
 * <ul>
 *     <li>Search : methods for search entities with given search parameters</li>
 *     <li>Entity : methods related with the entity manipulation</li>
 *     <li>Data : methods related with the entity data manipulation</li>
 *     <li>Custom Handler : methods controlled by developer for extensions</li>
 *
 * </p>
 *
 * <p>
 * Naming convention
 * <ul>
 *     <li>initializeXXX : create an object with default values</li>
 *     <li>getXXX : get stored object, or fill with data from empty object</li>
 *     <li>getXXXList : get list, and return EntityList object</li>
 *     <li>createXXX : create a new value, and return the result message</li>
 *     <li>updateXXX : update existing value, and return the result message</li>
 *     <li>removeXXX : remove existing value, and return the result message</li>
 *     <li>validateXXX : validate the set of data, and return the validation error message</li>
 *     <li>showXXX : show element</li>
 * </p>
 */
public interface AdminEntityService<S extends FieldsSearchForm> extends EntitySupportedService {

    /**
     * The direction matters: this is true when the metadata entity class equals the given class or
     * is a subtype of it, so passing a supertype matches. getMetadataEntityClass must not return
     * null, since Class.isAssignableFrom throws on null.
     */
    default boolean isAssignable(Class<?> entityClass) {
        return entityClass.isAssignableFrom(getMetadataEntityClass());
    }

    /**
     * Return target metadata entity class
     *
     * @return metadata entity class
     */
    Class<?> getMetadataEntityClass();

    /* ==================================================
     * SEARCH
     * ================================================== */

    S initializeSearchForm();

    /**
     * The search form type S is fixed per implementation. initializeSearchForm supplies one with
     * default values, following the naming convention above.
     */
    EntityList getEntityList(S searchForm);

    EntityList getEntityList();

    CollectionField getSubCollectionRecords(CollectionField collectionField);

    /* ==================================================
     * ENTITY
     * ================================================== */

    EntityMetadata getEntityMetadata();

    /**
     * May return null. AdminEntityServiceHelper skips such services when looking up by section, so
     * they can only be found by entity class.
     */
    SectionType getSectionType();

    void showHeaderButtons(SectionSupported entitySupported, Object buttonId);

    EntityCreateForm getEntityCreateForm();

    EntityList collectEntityListData(EntityList entityList);

    EntityOperationResult createEntityProcess(EntityCreateForm createForm);

    EntityOperationResult removeEntityProcess(CollectionField<?> checkedRows, List<String> entityIds);

    EntityOperationResult updateEntityProcess(EntityForm entityForm);

    EntityForm getDetailViewEntityForm(EntityRequest entityRequest);

    ValidationError validateStepForm(EntityCreateForm entityCreateForm, int index);

    EntitySupported getSubCollectionForm(CollectionField collectionField, String id);

    EntityOperationResult createSubCollectionBySelectionEntity(CollectionField collectionField, String targetEntityId);

    EntityOperationResult saveSubCollectionByEntityForm(Object form, String collectionFieldName, EntityCreateForm entityForm);

    /* ==================================================
     * DATA
     * ================================================== */

    void exportData(DataExportRequest<?> dataExportRequest, Object params);

    EntityList getReferenceEntityList(Class entityClass, String searchKeyword, String entityId);

    void processImportData(File file, DataImportRequest dataImportRequest, Object params);

    List<CollectionRecord> getSubEntityList(CollectionField<?> field, CollectionRecord collectionRecord);

    /* ==================================================
     * CUSTOM HANDLER
     * ================================================== */

    EntityOperationResult changeActiveStatus(String entityId, boolean active);

    EntityOperationResult changeApprovedStatus(String entityId, boolean approved);

    Object overrideFieldPresentation(EntitySupported entitySupported, Field<?, ?> field, Object object);

    Object getEntityListHeader(CollectionField<?> field);

    Object getEntityListFooter(CollectionField<?> field);

    String getReferenceFieldDisplayValue(ReferencedField field, Object object);

}
