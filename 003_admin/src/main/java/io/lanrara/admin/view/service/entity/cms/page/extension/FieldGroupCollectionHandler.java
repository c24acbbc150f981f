/*
 * Handles the "fields" sub-collection of a CMS field group in the admin, working entirely through
 * the CMS page client service. getRecords lists the fields attached to the group.
 * getSubCollectionForm builds a searchable picker of fields restricted against the group, and
 * createSubCollectionBySelectionEntity attaches the picked row. removeRecords detaches the
 * selected fields after confirming that the group exists. Every method reads the field group id
 * from the collection field's parent id and parses it to Long, so a non-numeric parent id ends in
 * NumberFormatException.
 */
package io.lanrara.admin.view.service.entity.cms.page.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractSubCollectionServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.cms.page.FieldEntityService;
import io.lanrara.admin.view.service.entity.cms.page.FieldGroupEntityService;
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

/**
 * CMS 필드 그룹 경로의 subCollection 처리
 * extesion manager : rcmSubCollectionServiceExtensionManager
 */
@RegisterExtensionHandler(manager = "rcmSubCollectionServiceExtensionManager", priority = 100)
public class FieldGroupCollectionHandler extends AbstractSubCollectionServiceExtensionHandler {

    /**
     * Injected by bean name. It is used for every lookup, search, attach and detach in this
     * handler.
     */
    @Resource(name = "rcmCmsPageClientService")
    protected CmsPageClientService cmsPageClientService;

    @Override
    protected Class<?> getAssignableClass() {
        return FieldGroupEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {

        // Stay 0 if the search fails or returns nothing, so the form then shows an empty page.
        int page = 0;
        int totalCount = 0;
        int totalPage = 1;

        switch (propertyName) {
            case "fields": {
                // Cleared so that a reload does not append to records from an earlier load.
                collectionField.getRecords().clear();
                // The collection field's own search form is mutated here. The same object is read
                // back below and receives the paging values.
                FieldSearchForm searchForm = (FieldSearchForm) collectionField.getSearchForm();
                Long fieldGroupId = Long.valueOf(collectionField.getParentIdToString());
                searchForm.setFieldGroupId(fieldGroupId); //fieldGroup으로 필터링
                ResponseListWrapper<FieldDTO, FieldSearchForm> data = cmsPageClientService.searchFields(searchForm);
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (FieldDTO dto : data.getList()) {
                        // Each record holds the DTO's id, name, fieldType, propertyName, active
                        // and createdAt, the same columns the picker in getSubCollectionForm uses.
                        CollectionRecord record = new CollectionRecord()
                                .addFields(dto, "id","name","fieldType","propertyName","active","createdAt");
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }

            }  break;
        }

        // Page and total count are written back even when unchanged from 0. An error or empty
        // result therefore resets the paging.
        SearchForm searchForm = collectionField.getSearchForm();

        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);

        // HANDLED is returned for any property name, including ones with no branch.
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // The parent field group is loaded first. If the call fails or returns no data,
        // PageServiceException(PAGE_NOT_FOUND) is thrown before anything is deleted.
        ResponseWrapper<FieldGroupDTO> data = cmsPageClientService.getFieldGroup(Long.valueOf(collectionField.getParentIdToString()));
        if(!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            // Only "fields" issues a delete. Any other name leaves result null, which leads to
            // NOT_HANDLED.
            if (propertyName.equals("fields")) {
                List<Long> fieldGroupIds = new ArrayList<>();
                // Each selected id string is parsed to Long, for example ["7","12"] becomes [7,
                // 12]. A single non-numeric id throws before the delete call is made.
                for(String id : ids) {
                    fieldGroupIds.add(Long.valueOf(id));
                }
                result = cmsPageClientService.deleteFieldInFieldGroups(Long.valueOf(collectionField.getParentIdToString()), fieldGroupIds.toArray(new Long[0]));
            }

            if (result != null) {
                // A service-side error becomes a RuntimeException carrying the server's message.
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
        // The property name is taken from the collection field itself, not passed in.
        String propertyName = collectionField.getPropertyName();
        if (propertyName.equals("fields")) {

            EntityMetadata metadata = null;

            // Metadata is analyzed only when the collection field has an entity class. Otherwise
            // metadata stays null and the method falls through to return null.
            if (collectionField.getEntityClass() != null) {
                metadata = EntityMetadataAnalyzer.analyze(FieldEntityService.PresentationClass.class);
            }

            if (metadata != null) {
                List<HeaderField> headerFields = new ArrayList<>();

                // CollectionField의 HeaderField 미지정이므로 PresentationClass를 통해 기능 확장
                int i = 1;
                // Header fields are numbered 1, 2, 3… in the order the metadata lists them. Each
                // one is built from a clone() of the metadata's field.
                for (HeaderField headerField : metadata.getHeaderFields()) {
                    headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                }

                // The name filter is carried over from the collection field's current "name"
                // search value.
                FieldSearchForm searchForm = (FieldSearchForm) new FieldSearchForm()
                        .withName(collectionField.getSearchForm().getSearchValue("name"))
                        .withRestrictId(collectionField.getParentIdToString());   // 부착될 fieldGroup 아이디 Restrict 처리

                // The list starts from the collection field, has its inherited headers cleared,
                // and then receives the new search form, headers and parent id.
                // initializeSearchFields is called only once these are set.
                EntityList entityList = new EntityList(collectionField);
                entityList.clearHeaderFields();
                entityList.withSearchForm(searchForm).withHeaderFields(headerFields).withParentId(collectionField.getParentId());
                entityList.initializeSearchFields();

                ResponseListWrapper<FieldDTO, FieldSearchForm> data = cmsPageClientService.searchFields(searchForm);

                // A search error comes back as a list carrying the message, whereas attach and
                // detach throw instead.
                if (data.isError()) {
                    return entityList.withError(data.getError().getMessage());
                } else {

                    // searchForm reset by response
                    entityList.setSearchForm(data.getSearchForm());
                    // The total count is taken from the response. The records come from the
                    // returned page only.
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
        // Reached for any property other than "fields", or when there is no entity class to
        // analyze.
        return null;
    }

    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        String propertyName = collectionField.getPropertyName();
        switch (propertyName) {
            case "fields":
                // The picked row id is parsed to Long and sent as a one-element array, together
                // with the parent field group id.
                ResponseWrapper result = cmsPageClientService.addFieldInFieldGroups(Long.valueOf(collectionField.getParentIdToString()), new Long[]{Long.valueOf(rowId)});
                // A null result is treated as success. Only a non-null error response throws.
                if (result != null && result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }
                // The operation result carries the parent field group's id, not the attached
                // field's id.
                resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
