/*
 * Serves the page's "fieldGroups" collection in the admin by turning collection requests into
 * calls on the page and field client services. Listing copies the page's linked field groups into
 * collection records and sets paging on the search form; removal first checks the page exists,
 * then sends the chosen ids as removals. Selection builds a searchable list of field groups the
 * page does not hold yet, and choosing one sends its id as a one-item addition. Other property
 * names get NOT_HANDLED or null, except in getRecords, which reports HANDLED with zero totals.
 */
package io.lanrara.admin.view.service.entity.cms.page.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation;
import io.lanrara.admin.view.service.entity.cms.page.ContentTypeEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.cms.page.data.PageDTO;
import io.lanrara.cms.page.data.PageFieldUpdateForm;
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
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;
import io.lanrara.endpoint.cms.PageClientService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 100)
public class PageEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Both clients are injected by bean name; the page client reads and changes the page's links,
     * and the field client searches field groups for selection.
     */
    @Resource(name = "rcmPageClientService")
    protected PageClientService pageClientService;

    @Resource(name = "rcmFieldClientService")
    protected FieldClientService fieldClientService;

    @Override
    protected Class<?> getAssignableClass() {
        return ContentTypeEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // These defaults stay at 0 when the property is not fieldGroups, the call fails or it
        // returns no rows, so the search form is then set to page 0 with a total of 0.
        int page = 0;
        int totalCount = 0;
        int totalPage = 1;

        switch (propertyName) {
            case "fieldGroups": {
                //get field groups
                Long pageId = Long.valueOf(collectionField.getParentIdToString());
                // The parent id is parsed from its string form and the collection's own search
                // form is passed on after a cast to DefaultSearchForm, so both must hold those
                // shapes.
                ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> data = this.pageClientService.getFieldGroupsInPage(pageId, (DefaultSearchForm) collectionField.getSearchForm());
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (FieldGroupDTO dto : data.getList()) {
                        // Each record copies only id, name and createdAt, the same three columns
                        // the selection list builds.
                        CollectionRecord record = new CollectionRecord().addFields(dto, "id", "name", "createdAt");
                        collectionField.addRecord(record);
                    }

                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
            }
            break;
        }

        // The same search form object gets the reported paging and is set back, e.g. page 2 with
        // totalCount 45.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);

        collectionField.setSearchForm(searchForm);

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String property, CollectionField collectionField, List<String> ids) throws Exception {
        //remove field groups from page
        ResponseWrapper<PageDTO> data = pageClientService.getPage(collectionField.getParentIdToLong());
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            if (property.equals("fieldGroups")) {
                List<Long> fieldGroupIds = new ArrayList<>();
                // Each string id is parsed, e.g. ["3", "7"] becomes [3, 7]; a non-numeric id
                // throws before the request.
                for (String id : ids) {
                    fieldGroupIds.add(Long.valueOf(id));
                }

                PageFieldUpdateForm form = new PageFieldUpdateForm();
                form.setPageId(collectionField.getParentIdToLong());
                // Removals go in removalFieldGroupIds, while the selection path below fills
                // fieldGroupIds.
                form.setRemovalFieldGroupIds(fieldGroupIds);
                result = pageClientService.modifyFieldGroupsInPage(collectionField.getParentIdToLong(), form);
            }

            // Result stays null for any property but fieldGroups, which reports NOT_HANDLED; a
            // service error becomes a RuntimeException with its message.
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

        if (propertyName.equals("fieldGroups")) {
            EntityMetadata metadata = null;
            // Metadata is analysed only when the collection has an entity class; otherwise the
            // method falls through to null.
            if (collectionField.getEntityClass() != null) {
                metadata = EntityMetadataAnalyzer.analyze(FieldGroupPresentation.class);
            }

            if (metadata != null) {
                List<HeaderField> headerFields = new ArrayList<>();
                int i = 1;
                // Headers are renumbered from 1 in metadata order, each wrapping the field's
                // clone() result.
                for (HeaderField headerField : metadata.getHeaderFields()) {
                    headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                }

                FieldGroupSearchForm searchForm = new FieldGroupSearchForm().withName(collectionField.getSearchForm().getSearchValue("name"));

                //exclude field group ids in page
                List<Long> excludeFieldGroupIds = new ArrayList<>();
                // The page's current groups are fetched with a fresh search form; on error the
                // exclusion list stays empty and the search is not narrowed.
                ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> excludeResponse = this.pageClientService.getFieldGroupsInPage(collectionField.getParentIdToLong(), new DefaultSearchForm());
                if(!excludeResponse.isError()){
                    List<FieldGroupDTO> fieldGroups = excludeResponse.getList();
                    for(FieldGroupDTO fieldGroup : CollectionUtils.emptyIfNull(fieldGroups)){
                        excludeFieldGroupIds.add(fieldGroup.getId());
                    }
                }

                if(CollectionUtils.isNotEmpty(excludeFieldGroupIds)){
                    searchForm.setExcludeFieldGroupIds(excludeFieldGroupIds);
                }

                // Header fields are cleared and replaced before initializeSearchFields runs on the
                // finished search form and headers.
                EntityList entityList = new EntityList(collectionField);
                entityList.clearHeaderFields();
                entityList.withSearchForm(searchForm).withHeaderFields(headerFields).withParentId(collectionField.getParentId());
                entityList.initializeSearchFields();

                // An error returns the list with its message and no records.
                ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = fieldClientService.searchFieldGroups(searchForm);
                if (data.isError()) {
                    return entityList.withError(data.getError().getMessage());
                } else {
                    entityList.setSearchForm(data.getSearchForm());
                    entityList.withTotalCount(data.getTotalCount());

                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        for (FieldGroupDTO dto : data.getList()) {
                            // Values fill fields taken from the FieldGroupPresentation metadata;
                            // createdAt is formatted to text through LocalDateTimeUtil.
                            Field id = metadata.getField("id").withValue(dto.getId().toString());
                            Field name = metadata.getField("name").withValue(dto.getName());
                            Field createdAt = metadata.getField("createdAt").withValue(LocalDateTimeUtil.format(dto.getCreatedAt()));

                            CollectionRecord record = new CollectionRecord().addField(id, name, createdAt);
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
        String propertyName = collectionField.getPropertyName();

        switch (propertyName) {
            case "fieldGroups": {
                PageFieldUpdateForm form = new PageFieldUpdateForm();
                // The selected row id becomes a one-element addition list, e.g. rowId "12" gives
                // [12].
                form.setPageId(Long.valueOf(collectionField.getParentIdToString()));
                form.setFieldGroupIds(CollectionUtil.list(Long.valueOf(rowId)));
                ResponseWrapper result = pageClientService.modifyFieldGroupsInPage(Long.valueOf(collectionField.getParentIdToString()), form);
                // A null result counts as success.
                if (result != null && result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }

                // The result carries the parent page id, not the added field group's id.
                resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                return ExtensionResultStatusType.HANDLED;
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
