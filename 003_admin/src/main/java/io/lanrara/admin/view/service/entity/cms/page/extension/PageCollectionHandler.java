/*
 * Handles the "fieldGroups" sub-collection of a CMS page in the admin through the CMS page client
 * service. getRecords lists the field groups attached to the page. getSubCollectionForm builds a
 * searchable picker of field groups restricted against the page, and
 * createSubCollectionBySelectionEntity attaches the picked group. removeRecords detaches the
 * selected groups once the page is confirmed to exist. Both attaching and detaching go through one
 * call, modifyFieldGroupsInPage, with a PageFieldUpdateForm. Which list is filled in that form
 * decides whether groups are added or removed. The page id is the collection field's parent id,
 * parsed to Long in each method.
 */
package io.lanrara.admin.view.service.entity.cms.page.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractSubCollectionServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.cms.page.FieldGroupEntityService;
import io.lanrara.admin.view.service.entity.cms.page.PageEntityService;
import io.lanrara.cms.page.data.FieldGroupDTO;
import io.lanrara.cms.page.data.FieldGroupSearchForm;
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
import io.lanrara.endpoint.cms.CmsPageClientService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;

/**
 * CMS 페이지 경로의 subCollection 처리
 * extesion manager : rcmSubCollectionServiceExtensionManager
 */
@RegisterExtensionHandler(manager = "rcmSubCollectionServiceExtensionManager", priority = 100)
public class PageCollectionHandler extends AbstractSubCollectionServiceExtensionHandler {

    /**
     * Injected by bean name. It serves every page and field-group call in this handler.
     */
    @Resource(name = "rcmCmsPageClientService")
    protected CmsPageClientService cmsPageClientService;

    @Override
    protected Class<?> getAssignableClass() {
        // Ties this handler to the page entity class.
        return PageEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {

        // Remain 0 when the lookup fails or is empty, which gives an empty page with total 0.
        int page = 0;
        int totalCount = 0;
        int totalPage = 1;

        switch (propertyName) {
            case "fieldGroups": {
                // Cleared so that a reload replaces the earlier records instead of appending to
                // them.
                collectionField.getRecords().clear();
                Long pageId = Long.valueOf(collectionField.getParentIdToString());
                // The collection field's search form must be a DefaultSearchForm, or the cast
                // fails. It is passed through as the paging and filter for the page's attached
                // groups.
                ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> data = cmsPageClientService.getFieldGroupsInPage(pageId, (DefaultSearchForm) collectionField.getSearchForm());
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (FieldGroupDTO dto : data.getList()) {
                        // Each record carries only the group's id, name and createdAt.
                        CollectionRecord record = new CollectionRecord()
                                .addFields(dto, "id", "name", "createdAt");
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }

            }  break;
        }

        // The paging from the response, or 0 and 0 on failure, is written onto the same search
        // form the request used.
        SearchForm searchForm = collectionField.getSearchForm();

        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);

        // HANDLED is returned for every property name, even when no branch ran.
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // The page must exist. A failed lookup or missing data throws
        // PageServiceException(PAGE_NOT_FOUND) before any change is sent.
        ResponseWrapper<PageDTO> data = cmsPageClientService.getPage(Long.valueOf(collectionField.getParentIdToString()));
        if(!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            // Only "fieldGroups" produces a request. Other names leave result null and return
            // NOT_HANDLED.
            if (propertyName.equals("fieldGroups")) {
                List<Long> fieldGroupIds = new ArrayList<>();
                // Ids are parsed in order. For example, ["3","9"] becomes [3, 9], and a
                // non-numeric id throws before the request is sent.
                for(String id : ids) {
                    fieldGroupIds.add(Long.valueOf(id));
                }
                // Filling removalFieldGroupIds is what makes this a detach. The attach path fills
                // fieldGroupIds on the same form type instead.
                PageFieldUpdateForm form = new PageFieldUpdateForm();
                form.setPageId(Long.valueOf(collectionField.getParentIdToString()));
                form.setRemovalFieldGroupIds(fieldGroupIds);
                result = cmsPageClientService.modifyFieldGroupsInPage(form);
            }

            if (result != null) {
                // A service-side error is rethrown as a RuntimeException with the server's
                // message.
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

            // Without an entity class no metadata is built, and the method returns null.
            if (collectionField.getEntityClass() != null) {
                // Columns come from the field group presentation class, not from the collection
                // field, which has no header fields of its own.
                metadata = EntityMetadataAnalyzer.analyze(FieldGroupEntityService.PresentationClass.class);
            }

            if (metadata != null) {
                List<HeaderField> headerFields = new ArrayList<>();

                // CollectionField의 HeaderField 미지정이므로 PresentationClass를 통해 기능 확장
                int i = 1;
                // Headers are renumbered from 1 in metadata order, using each metadata field's
                // clone().
                for (HeaderField headerField : metadata.getHeaderFields()) {
                    headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                }

                // The name filter is copied from the collection field's current "name" search
                // value into a new FieldGroupSearchForm.
                FieldGroupSearchForm searchForm = (FieldGroupSearchForm) new FieldGroupSearchForm()
                        .withName(collectionField.getSearchForm().getSearchValue("name"))
                        .withRestrictId(collectionField.getParentIdToString());   //부착될 page아이디 Restrict처리

                // Inherited headers are cleared before the new search form, headers and parent id
                // are set. Search fields are initialized only after that.
                EntityList entityList = new EntityList(collectionField);
                entityList.clearHeaderFields();
                entityList.withSearchForm(searchForm).withHeaderFields(headerFields).withParentId(collectionField.getParentId());
                entityList.initializeSearchFields();

                // The search runs with the restricted form built above.
                ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = cmsPageClientService.searchFieldGroups(searchForm);

                // On error the list is returned with the message instead of throwing.
                if (data.isError()) {
                    return entityList.withError(data.getError().getMessage());
                } else {

                    // searchForm reset by response
                    entityList.setSearchForm(data.getSearchForm());
                    // The total count comes from the response. The search form is replaced by the
                    // one the server returned.
                    entityList.withTotalCount(data.getTotalCount());

                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        for (FieldGroupDTO dto : data.getList()) {
                            // Each row is built from the metadata's own "id", "name" and
                            // "createdAt" fields rather than copied from the DTO. For example, id
                            // 42 becomes "42", and createdAt goes through
                            // LocalDateTimeUtil.format.
                            Field<?, ?> id = metadata.getField("id").withValue(dto.getId().toString());
                            Field<?, ?> name = metadata.getField("name").withValue(dto.getName());
                            Field<?, ?> createdAt = metadata.getField("createdAt").withValue(LocalDateTimeUtil.format(dto.getCreatedAt()));

                            CollectionRecord record = new CollectionRecord().addField(id, name, createdAt);
                            entityList.addRecord(record);
                        }
                    }
                }
                return entityList;
            }
        }
        // Returned for other property names or when metadata could not be built.
        return null;
    }

    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        String propertyName = collectionField.getPropertyName();
        switch (propertyName) {
            case "fieldGroups":
                // Attaching one group means sending the page id with a one-element fieldGroupIds
                // list that holds the parsed row id.
                PageFieldUpdateForm form = new PageFieldUpdateForm();
                form.setPageId(Long.valueOf(collectionField.getParentIdToString()));
                form.setFieldGroupIds(CollectionUtil.list(Long.valueOf(rowId)));
                ResponseWrapper result = cmsPageClientService.modifyFieldGroupsInPage(form);
                // A null result is taken as success. Only an error response throws.
                if (result != null && result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }
                // The result points back at the parent page's id, not at the attached group.
                resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
