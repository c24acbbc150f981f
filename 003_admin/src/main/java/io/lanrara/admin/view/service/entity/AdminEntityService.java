/*
 * Contract for the service behind one admin section. It supplies the section's metadata class and
 * section type, list and search data, and the create, update and remove flows. It also covers
 * sub-collections, import and export, active and approved toggles, and hooks that replace list
 * headers, footers and field components. Only isAssignable and getPagingCriteria have default
 * bodies. Lookups in AdminEntityServiceHelper rely on getMetadataEntityClass and getSectionType.
 */
package io.lanrara.admin.view.service.entity;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.CurrentLocation;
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
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.PagingCriteria;
import io.lanrara.common.web.request.data.SearchForm;

import java.io.File;
import java.util.List;

public interface AdminEntityService<S extends SearchForm> extends EntitySupportedService {

    /**
     * True when clazz is the metadata class or one of its supertypes or interfaces.
     * isAssignable(Object.class) is therefore true for every implementation.
     */
    default boolean isAssignable(Class<?> clazz) {
        return clazz.isAssignableFrom(getMetadataEntityClass());
    }

    /**
     * The key under which AdminEntityServiceHelper caches this service.
     */
    Class<?> getMetadataEntityClass();

    S initializeSearchForm();

    EntityList getEntityList(S searchForm);

    EntityList getEntityList();

    /**
     * Reads "page" and "pageSize" from the current request parameters through a new
     * CurrentLocation. It falls back to 0 and 20 as the defaults passed to NumberUtil.getInteger,
     * so a request without them gets page 0 with 20 rows.
     */
    default PagingCriteria getPagingCriteria() {
        CurrentLocation currentLocation = new CurrentLocation();
        final Integer page = NumberUtil.getInteger(currentLocation.getRequestParameterValue("page"), 0);
        final Integer pageSize = NumberUtil.getInteger(currentLocation.getRequestParameterValue("pageSize"), 20);
        final PagingCriteria pagingCriteria = new PagingCriteria();
        pagingCriteria.setPage(page);
        pagingCriteria.setPageSize(pageSize);
        return pagingCriteria;
    }
    CollectionField getSubCollectionRecords(CollectionField collectionField);

    EntityMetadata getEntityMetadata();

    /**
     * AdminEntityServiceHelper skips a service whose section type is null when it builds the
     * section lookup.
     */
    SectionType getSectionType();

    void showHeaderButtons(SectionSupported entity, Div buttonLayout);

    EntityCreateForm getEntityCreateForm();

    EntityList collectEntityListData(EntityList entityList);

    EntityOperationResult createEntityProcess(EntityCreateForm entityCreateForm);

    /**
     * collectionField names the collection the ids were selected from, and ids are the records to
     * remove.
     */
    EntityOperationResult removeEntityProcess(final CollectionField<?> collectionField, final List<String> ids);

    EntityOperationResult updateEntityProcess(EntityForm entityForm);

    EntityForm getDetailViewEntityForm(EntityRequest entityRequest);

    /**
     * step is the index of the create-form step being validated, and the returned ValidationError
     * reports what failed in it.
     */
    ValidationError validateStepForm(EntityCreateForm entityCreateForm, int step);

    /**
     * parentId is the id of the record that owns the sub-collection.
     */
    EntitySupported getSubCollectionForm(CollectionField collectionField, String parentId);

    EntityOperationResult createSubCollectionBySelectionEntity(CollectionField collectionField, String selectedId);

    EntityOperationResult saveSubCollectionByEntityForm(Object parentEntity, String propertyName, EntityCreateForm entityCreateForm);

    void exportData(DataExportRequest<?> exportRequest, UI ui);

    EntityList getReferenceEntityList(final Class resultEntityClass, final String propertyName, final String value);

    void processImportData(final File file, final DataImportRequest importRequest, final UI ui);

    List<CollectionRecord> getSubEntityList(CollectionField<?> collectionField, CollectionRecord collectionRecord);

    /**
     * Sets or clears the active flag on the record with the given id and reports the outcome as an
     * EntityOperationResult.
     */
    EntityOperationResult changeActiveStatus(final String id, final boolean active);

    EntityOperationResult changeApprovedStatus(final String id, final boolean approved);

    Component overrideFieldPresentation(EntitySupported entitySupported, Field<?,?> field, Component origin);

    Component getEntityListHeader(CollectionField<?> collectionField);

    Component getEntityListFooter(CollectionField<?> collectionField);

    /**
     * The text a list filter shows for the value of a reference field (the id of the referenced
     * record), or null when there is none.
     */
    String getReferenceFieldDisplayValue(ReferencedField field, Object searchTerm);
}
