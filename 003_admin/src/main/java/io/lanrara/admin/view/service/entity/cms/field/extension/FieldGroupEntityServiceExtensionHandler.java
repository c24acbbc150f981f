/*
 * Backs the "fields" collection of the field-group admin entity by delegating to
 * FieldClientService. getRecords pages the fields already in a group, and removeRecords detaches
 * selected ones. getSubCollectionForm builds a searchable selection list from FieldPresentation
 * metadata, and createSubCollectionBySelectionEntity attaches the chosen row. Listing, removing
 * and adding all parse the group's parent id as a Long, so a non-numeric parent id ends in
 * NumberFormatException. Remote errors become exceptions when removing or adding, and an error on
 * the returned list when selecting, while getRecords just leaves the collection empty.
 */
package io.lanrara.admin.view.service.entity.cms.field.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.field.FieldGroupEntityService;
import io.lanrara.admin.view.service.entity.cms.field.data.FieldPresentation;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;

@RegisterExtensionHandler(priority = 100, manager = "rcmAdminEntityServiceExtensionManager")
public class FieldGroupEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    @Resource(name = "rcmFieldClientService")
    protected FieldClientService fieldClientService;

    /**
     * Ties this handler to the field-group entity class that the hooks below work with.
     */
    protected Class<?> getAssignableClass() {
        return FieldGroupEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // page and totalCount stay 0 unless a non-error response with at least one field comes
        // back. They are written to the search form at the end whatever the outcome.
        int page = 0;
        int totalCount = 0;
        int totalPage = 1;
        ResponseListWrapper<FieldDTO, FieldSearchForm> data;
        switch (propertyName) {
            case "fields":
                // The cast assumes the collection's search form is a FieldSearchForm. That same
                // object, with its paging and filters plus the group id set next, goes to
                // searchFields.
                FieldSearchForm searchForm = (FieldSearchForm) collectionField.getSearchForm();
                Long fieldGroupId = Long.valueOf(collectionField.getParentIdToString());
                searchForm.setFieldGroupId(fieldGroupId);
                data = fieldClientService.searchFields(searchForm);
                if (!data.isError()) {
                    // A null or empty list skips both record building and the paging update, so a
                    // group with no fields reports page 0 and total 0.
                    if (data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                        CollectionRecord record;
                        for (FieldDTO dto : data.getList()) {
                            record = new CollectionRecord()
                                    .addFields(dto, "id", "name", "fieldType", "propertyName", "active", "createdAt");
                            collectionField.addRecord(record);
                        }
                        // Paging comes from the response: for example, page 2 of a 45-field result
                        // sets page 2 and totalCount 45 on the form.
                        page = data.getPage();
                        totalCount = data.getTotalCount();
                    }
                }
                break;
        }
        // Runs for every property name, so an unknown property still returns HANDLED with page 0
        // and totalCount 0.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // The group is loaded only to confirm it exists. An error response or missing data throws
        // PAGE_NOT_FOUND before any delete is attempted.
        ResponseWrapper<FieldGroupDTO> data = fieldClientService.getFieldGroup(Long.valueOf(collectionField.getParentIdToString()));
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            if (propertyName.equals("fields")) {
                List<Long> fieldIds = new ArrayList<>();
                // Each id string must parse as a Long, so ["7","9"] becomes [7, 9]. A non-numeric
                // id throws before the delete call.
                for (String id : ids) {
                    fieldIds.add(Long.valueOf(id));
                }
                result = fieldClientService.deleteFieldInFieldGroups(Long.valueOf(collectionField.getParentIdToString()), fieldIds.toArray(new Long[0]));
            }
            // result stays null only for a property other than "fields", which yields NOT_HANDLED.
            // A delete error is rethrown with the service's message.
            if (result != null) {
                if (result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                } else {
                    return ExtensionResultStatusType.HANDLED;
                }
            }
            return ExtensionResultStatusType.NOT_HANDLED;
        } else {
            throw new PageServiceException(PageServiceErrorType.PAGE_NOT_FOUND);
        }
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String id) {
        String propertyName = collectionField.getPropertyName();
        if (propertyName.equals("fields")) {
            EntityMetadata metadata = null;
            // FieldPresentation is analyzed only when the collection has an entity class.
            // Otherwise the method falls through and returns null.
            if (collectionField.getEntityClass() != null) {
                metadata = EntityMetadataAnalyzer.analyze(FieldPresentation.class);
            }
            if (metadata != null) {
                List<HeaderField> headerFields = new ArrayList<>();
                // Header fields are renumbered from 1 in the order the metadata returns them, each
                // wrapping a clone of the analyzed field. For example, FieldPresentation's header
                // orders 1, 100, 200 and 10000 become 1, 2, 3 and 4.
                int i = 1;
                for (HeaderField headerField : metadata.getHeaderFields()) {
                    headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                }
                // The new form carries only the current name filter and the parent id as
                // restrictId. Other values on the collection's search form are not carried over.
                FieldSearchForm searchForm = new FieldSearchForm()
                        .withName(collectionField.getSearchForm().getSearchValue("name"))
                        .withRestrictId(collectionField.getParentIdToString());
                EntityList entityList = new EntityList(collectionField);
                // The collection's existing header fields are cleared so only the renumbered ones
                // remain. Search fields are initialized after the form and headers are set.
                entityList.clearHeaderFields();
                entityList.withSearchForm(searchForm)
                        .withHeaderFields(headerFields)
                        .withParentId(collectionField.getParentId());
                entityList.initializeSearchFields();
                ResponseListWrapper<FieldDTO, FieldSearchForm> data = fieldClientService.searchFields(searchForm);
                if (data.isError()) {
                    return entityList.withError(data.getError().getMessage());
                } else {
                    // On success the list adopts the search form the service returns, so its
                    // paging matches the returned page.
                    entityList.setSearchForm(data.getSearchForm());
                    entityList.withTotalCount(data.getTotalCount());
                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        CollectionRecord record;
                        for (FieldDTO dto : data.getList()) {
                            record = new CollectionRecord()
                                    .addFields(dto, "id", "name", "fieldType", "propertyName", "active", "createdAt");
                            entityList.addRecord(record);
                        }
                    }
                    return entityList;
                }
            }
        }
        return null;
    }

    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {

        switch (collectionField.getPropertyName()) {
            case "fields":
                // The selected row id is sent as a one-element array, so row "12" adds field 12 to
                // the parent group.
                ResponseWrapper result = fieldClientService.addFieldInFieldGroups(Long.valueOf(collectionField.getParentIdToString()), new Long[]{Long.valueOf(rowId)});
                // A null response counts as success; only an error response throws, carrying the
                // service's message.
                if (result != null && result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }
                // The operation result carries the parent group's id, not the added field's id.
                resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
