/*
 * Extends the admin entity service for field groups with handling for their fields collection, and
 * every call goes through FieldClientService. Listing loads the parent group's fields into the
 * collection and writes the page and total count back onto its search form. Removal first checks
 * that the group exists and then detaches the chosen fields. The selection form lists fields to
 * pick from, and picking one adds it to the group. Every operation reads the group id from the
 * collection field's parent id, so that id must be numeric.
 */
package io.lanrara.admin.view.service.entity.cms.field.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.field.FieldGroupEntityService;
import io.lanrara.admin.view.service.entity.cms.field.data.FieldPresentation;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldSearchForm;
import io.lanrara.cms.page.service.exception.PageServiceErrorType;
import io.lanrara.cms.page.service.exception.PageServiceException;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Registered with the admin entity service extension manager at priority 100, and
 * getAssignableClass ties it to FieldGroupEntityService.ENTITY_CLASS.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 100)
public class FieldGroupEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    protected final FieldClientService fieldClientService;

    public FieldGroupEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
                                                   FieldClientService fieldClientService) {
        this.fieldClientService = fieldClientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        return FieldGroupEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // These defaults stay in place when nothing is loaded. An error response, an empty list or
        // any property other than fields leaves the form at page 0 with a total count of 0.
        int page = 0;
        int totalCount = 0;
        int totalPage = 1;
        switch (propertyName) {
            case "fields":
                // Expects the collection's search form to be a FieldSearchForm; any other type
                // fails with ClassCastException.
                FieldSearchForm searchForm = (FieldSearchForm) collectionField.getSearchForm();

                // Narrows the search to the parent group; Long.valueOf throws
                // NumberFormatException if the parent id is not numeric.
                Long fieldGroupId = Long.valueOf(collectionField.getParentIdToString());
                searchForm.setFieldGroupId(fieldGroupId);

                ResponseListWrapper<FieldDTO, FieldSearchForm> data = this.fieldClientService.searchFields(searchForm);
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (FieldDTO dto : data.getList()) {
                        // Each row copies only the id, name, fieldType, propertyName, active and
                        // createdAt properties of the DTO.
                        CollectionRecord record = new CollectionRecord().addFields(dto, "id", "name", "fieldType", "propertyName", "active", "createdAt");
                        collectionField.addRecord(record);
                    }
                    // Example: a response on page 2 with 45 fields in total leaves the form at
                    // page 2 with a total count of 45.
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
        }
        // Runs for every property, so the form is always updated and the call always reports
        // HANDLED, even when nothing was loaded.
        FieldsSearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // Looks up the parent group before anything is deleted. An error response or missing data
        // ends in PageServiceException with PAGE_NOT_FOUND.
        ResponseWrapper<FieldGroupDTO> data = this.fieldClientService.getFieldGroup(Long.valueOf(collectionField.getParentIdToString()));
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;

            // Only the fields property is handled; for any other property, result stays null and
            // NOT_HANDLED is returned.
            if (propertyName.equals("fields")) {
                // Converts each selected record id to a Long, so ids "3" and "7" become [3, 7]; a
                // single non-numeric id throws before the delete call.
                List<Long> fieldGroupIds = new ArrayList<>();
                for (String id : ids) {
                    fieldGroupIds.add(Long.valueOf(id));
                }

                result = this.fieldClientService.deleteFieldInFieldGroups(
                        Long.valueOf(collectionField.getParentIdToString()),
                        fieldGroupIds.toArray(new Long[0])
                );
            }
            // A failed delete surfaces as a RuntimeException carrying the service's error message.
            if (result != null) {
                if (result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }
                return ExtensionResultStatusType.HANDLED;
            } else {
                return ExtensionResultStatusType.NOT_HANDLED;
            }
        } else {
            throw new PageServiceException(PageServiceErrorType.PAGE_NOT_FOUND);
        }
    }


    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // Builds the selection list shown when adding fields to the group. Any other property, or
        // a collection without an entity class, yields null.
        if (propertyName.equals("fields")) {
            EntityMetadata metadata = null;

            if (collectionField.getEntityClass() != null) {
                // The metadata always comes from FieldPresentation, whatever entity class the
                // collection names.
                metadata = EntityMetadataAnalyzer.analyze(FieldPresentation.class);
            }
            if (metadata != null) {
                List<HeaderField> headerFields = new ArrayList<>();
                int i = 1;
                // Copies the header fields with cloned field definitions and renumbers them from
                // 1, so three headers get orders 1, 2 and 3 whatever their original order.
                for (HeaderField headerField : metadata.getHeaderFields()) {
                    headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                }
                // The name filter comes from the collection's current search form, and the parent
                // group id is passed as the restrict id.
                FieldSearchForm searchForm = (FieldSearchForm) (
                        new FieldSearchForm()
                                .withName(collectionField.getSearchForm().getSearchValue("name"))
                                .withRestrictId(collectionField.getParentIdToString())
                );

                EntityList entityList = new EntityList(collectionField);
                // Clears the headers carried over from the collection, so only the
                // FieldPresentation headers built above are shown.
                entityList.clearHeaderFields();
                ((EntityList) ((EntityList) entityList.withSearchForm(searchForm))
                        .withHeaderFields(headerFields))
                        .withParentId(collectionField.getParentId());

                entityList.initializeSearchFields();
                ResponseListWrapper<FieldDTO, FieldSearchForm> data = this.fieldClientService.searchFields(searchForm);
                // On a service error the list is returned with the message and no records.
                if (data.isError()) {
                    return entityList.withError(data.getError().getMessage());
                } else {
                    // Takes the search form back from the response, so the paging values reflect
                    // what the service returned.
                    entityList.setSearchForm((FieldsSearchForm) data.getSearchForm());
                    entityList.withTotalCount(data.getTotalCount());

                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        for (FieldDTO dto : data.getList()) {
                            CollectionRecord record = new CollectionRecord().addFields(dto, "id", "name", "fieldType", "propertyName", "active", "createdAt");
                            entityList.addRecord(record);
                        }
                    }
                }
                return entityList;
            }
        }
        return null;
    }

    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // Receives the id of the field chosen from the selection list and adds that single field
        // to the parent group.
        switch (collectionField.getPropertyName()) {
            case "fields":
                ResponseWrapper result = this.fieldClientService.
                        addFieldInFieldGroups(Long.valueOf(collectionField.getParentIdToString()), new Long[]{Long.valueOf(rowId)});
                // A null result counts as success; only an error response throws.
                if (result != null && result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }
                // Reports the parent group id as the operation result.
                resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                return ExtensionResultStatusType.HANDLED;
            // Any other property is reported as NOT_HANDLED without calling the service.
            default:
                return ExtensionResultStatusType.NOT_HANDLED;
        }
    }
}
