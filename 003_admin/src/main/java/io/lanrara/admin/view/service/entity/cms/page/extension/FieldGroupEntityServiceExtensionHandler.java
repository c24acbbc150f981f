/*
 * Extends the admin entity service for field groups so the group's "fields" collection is listed,
 * searched, linked and unlinked through the CMS page client service. Each overridden hook acts
 * only when the collection's property name is "fields". Each hook that reaches the client parses
 * the parent group id from the collection field's parent id string, so that string must be
 * numeric. On a client error, records are left empty, an EntityList carrying the error is
 * returned, or an exception is thrown, depending on the hook.
 */
package io.lanrara.admin.view.service.entity.cms.page.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.cms.page.FieldGroupEntityService;
import io.lanrara.admin.view.service.entity.cms.page.data.FieldPresentation;
import io.lanrara.cms.page.data.FieldDTO;
import io.lanrara.cms.page.data.FieldGroupDTO;
import io.lanrara.cms.page.data.FieldSearchForm;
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
import io.lanrara.endpoint.cms.CmsPageClientService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 100)
public class FieldGroupEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    @Resource(name = "rcmCmsPageClientService")
    protected CmsPageClientService cmsPageClientService;

    @Override
    protected Class<?> getAssignableClass() {
        return FieldGroupEntityService.ENTITY_CLASS;
    }

    /**
     * Reloads the collection's rows from a field search limited to the parent group. page and
     * totalCount start at 0, so an error, an empty list or another property name leaves the form
     * showing page 0 with no results.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        int page = 0;
        int totalCount = 0;
        int totalPage = 1;

        switch (propertyName) {

            case "fields":
                // Clearing first means rows from an earlier call never remain, even when the
                // search then fails.
                collectionField.getRecords().clear();
                // The cast requires the collection's search form to be a FieldSearchForm; any
                // other type throws ClassCastException.
                FieldSearchForm searchForm = (FieldSearchForm) collectionField.getSearchForm();
                // Long.valueOf throws NumberFormatException when the parent id string is not a
                // number.
                Long fieldGroupId = Long.valueOf(collectionField.getParentIdToString());
                searchForm.setFieldGroupId(fieldGroupId);
                ResponseListWrapper<FieldDTO, FieldSearchForm> data = cmsPageClientService.searchFields(searchForm);

                // Rows and paging are copied only from a successful, non-empty result; otherwise
                // the zero defaults stand.
                if (!data.isError()
                        && data.getList() != null
                        && CollectionUtils.isNotEmpty(data.getList())) {
                    for (FieldDTO dto : data.getList()) {
                        // Each row copies only these six DTO properties; getSubCollectionForm
                        // builds its rows from the same list.
                        CollectionRecord record = new CollectionRecord().addFields(dto, new String[]{"id", "name", "fieldType", "propertyName", "active", "createdAt"});
                        collectionField.addRecord(record);
                    }

                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            default:
                break;
        }

        // Runs for every property name, so the paging is overwritten and HANDLED is returned even
        // when nothing was loaded.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Unlinks the selected fields from the parent group. The group is fetched first to confirm it
     * exists; an error or missing group throws PageServiceException with PAGE_NOT_FOUND before any
     * delete is sent.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        ResponseWrapper<FieldGroupDTO> data =
                cmsPageClientService.getFieldGroup(Long.valueOf(collectionField.getParentIdToString()));

        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            if (propertyName.equals("fields")) {
                // Each selected row id is parsed to a Long; a non-numeric id throws
                // NumberFormatException before the delete call.
                List<Long> fieldGroupIds = new ArrayList<>();
                for (String id : ids) {
                    fieldGroupIds.add(Long.valueOf(id));
                }

                result = cmsPageClientService
                        .deleteFieldInFieldGroups(Long.valueOf(collectionField.getParentIdToString()), fieldGroupIds.toArray(new Long[0]));
            }

            // result stays null for property names other than "fields", which gives NOT_HANDLED. A
            // client error becomes a RuntimeException carrying the service's message.
            if (result != null) {
                if (result.isError())
                    throw new RuntimeException(result.getError().getMessage());
                else
                    return ExtensionResultStatusType.HANDLED;
            } else
                return ExtensionResultStatusType.NOT_HANDLED;
        } else {
            throw new PageServiceException(PageServiceErrorType.PAGE_NOT_FOUND);
        }

    }

    /**
     * Builds the list of fields offered for selection. Columns come from FieldPresentation
     * metadata, and rows come from a field search filtered by name and given the parent id as a
     * restrict id. Returns null for other property names or when the collection has no entity
     * class.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        if (propertyName.equals("fields")) {
            EntityMetadata metadata = null;
            if (collectionField.getEntityClass() != null) {
                metadata = EntityMetadataAnalyzer.analyze(FieldPresentation.class);
            }

            if (metadata != null) {
                List<HeaderField> headerFields = new ArrayList<>();
                int i = 1;
                for (HeaderField headerField : metadata.getHeaderFields()) {
                    // Headers are renumbered from 1 in metadata order, so three analyzed headers
                    // get positions 1, 2 and 3. Each wraps a clone of the analyzed field.
                    headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                }

                FieldSearchForm searchForm = new FieldSearchForm()
                        .withName(collectionField.getSearchForm().getSearchValue("name"))
                        .withRestrictId(collectionField.getParentIdToString());


                EntityList entityList = new EntityList(collectionField);
                // Existing headers are cleared first so that the columns come from
                // withHeaderFields.
                entityList.clearHeaderFields();
                entityList
                        .withSearchForm(searchForm)
                        .withHeaderFields(headerFields)
                        .withParentId(collectionField.getParentId());
                entityList.initializeSearchFields();

                ResponseListWrapper<FieldDTO, FieldSearchForm> data = cmsPageClientService.searchFields(searchForm);
                // On a client error the list is returned with the message and no rows.
                if (data.isError()) {
                    return entityList.withError(data.getError().getMessage());
                }

                // The search form returned by the service replaces the one sent, so paging values
                // come from the response.
                entityList.setSearchForm(data.getSearchForm());
                entityList.withTotalCount(data.getTotalCount());
                if (CollectionUtils.isNotEmpty(data.getList())) {
                    for (FieldDTO dto : data.getList()) {
                        CollectionRecord record = new CollectionRecord().addFields(dto, new String[]{"id", "name", "fieldType", "propertyName", "active", "createdAt"});
                        entityList.addRecord(record);
                    }
                }


                return entityList;
            }
        }

        return null;
    }

    /**
     * Links the selected row's field to the parent group by sending a one-element id array, then
     * returns the parent id as the operation result. A null result counts as success, an error
     * result throws RuntimeException, and other property names return NOT_HANDLED.
     */
    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        switch (collectionField.getPropertyName()) {
            case "fields":
                ResponseWrapper result = cmsPageClientService.addFieldInFieldGroups(Long.valueOf(collectionField.getParentIdToString()), new Long[]{Long.valueOf(rowId)});
                if (result != null && result.isError())
                    throw new RuntimeException(result.getError().getMessage());
                resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                return ExtensionResultStatusType.HANDLED;

            default:
                return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

}
