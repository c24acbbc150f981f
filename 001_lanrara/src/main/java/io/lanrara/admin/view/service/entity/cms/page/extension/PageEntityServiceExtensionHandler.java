/*
 * Handles the `fieldGroups` collection of a page in the admin entity service for
 * `ContentTypeEntityService.ENTITY_CLASS`. It lists the field groups linked to a page and unlinks
 * selected ones. It also builds a picker of field groups not yet linked, and links a chosen one.
 * Page-side reads and changes go through `pageClientService`; the picker search goes through
 * `fieldClientService`. Each method reports `HANDLED` or `NOT_HANDLED` so the extension manager
 * knows whether this handler served the call.
 */
package io.lanrara.admin.view.service.entity.cms.page.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation;
import io.lanrara.admin.view.service.entity.cms.page.ContentTypeEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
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
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;
import io.lanrara.endpoint.cms.PageClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager ="rcmAdminEntityServiceExtensionManager", priority = 100)
public class PageEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
  protected final PageClientService pageClientService;
  protected final FieldClientService fieldClientService;

  public PageEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
                                           PageClientService pageClientService, FieldClientService fieldClientService) {
    this.pageClientService = pageClientService;
    this.fieldClientService = fieldClientService;
  }

  @Override
  protected Class<?> getAssignableClass() {
    return ContentTypeEntityService.ENTITY_CLASS;
  }

  /**
   * Any other property name, an error response or an empty list leaves `page` and `totalCount` at
   * 0, and the method still returns `HANDLED`.
   */
  @Override
  protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
    int page = 0;
    int totalCount = 0;
    int totalPage = 1;

    switch (propertyName) {
      case "fieldGroups":
        // The parent id is parsed as a number, so a non-numeric parent id throws
        // `NumberFormatException`.
        Long pageId = Long.valueOf(collectionField.getParentIdToString());
        // The cast requires the collection's search form to be a `DefaultSearchForm`; any other
        // subtype throws `ClassCastException`.
        ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> data = pageClientService.getFieldGroupsInPage(pageId, (DefaultSearchForm) collectionField.getSearchForm());
        if (!data.isError()) {
          if (data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
            for (FieldGroupDTO dto : data.getList()) {
              // Only `id`, `name` and `createdAt` are copied from each DTO into the collection
              // record.
              CollectionRecord record = new CollectionRecord().addFields(dto, "id", "name", "createdAt");
              collectionField.addRecord(record);
            }
            page = data.getPage();
            totalCount = data.getTotalCount();
          }
        }
        break;
    }

    // Paging from the remote response is written back onto the collection's own search form so the
    // UI pager reflects the remote result.
    FieldsSearchForm searchForm = collectionField.getSearchForm();
    searchForm.setPage(page);
    searchForm.setTotalCount(totalCount);
    collectionField.setSearchForm(searchForm);
    return ExtensionResultStatusType.HANDLED;
  }

  @Override
  protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
    // The page is loaded first; an error or a missing page throws `PAGE_NOT_FOUND` before any
    // removal is attempted.
    ResponseWrapper<PageDTO> data = pageClientService.getPage(collectionField.getParentIdToLong());
    if (!data.isError() && data.getData() != null) {
      // data exist. now can delete field group
      ResponseWrapper result = null;
      if (propertyName.equals("fieldGroups")) {
        List<Long> fieldGroupIds = new ArrayList<>();

        for (String id : ids) {
          // String ids are converted one by one, for example `["3","7"]` becomes `[3L, 7L]`. A
          // non-numeric id throws before the remote call.
          fieldGroupIds.add(Long.valueOf(id));
        }
        PageFieldUpdateForm form = new PageFieldUpdateForm();
        form.setPageId(collectionField.getParentIdToLong());
        // The ids go into the removal list of the update form. Linking uses `setFieldGroupIds` on
        // the same form type instead.
        form.setRemovalFieldGroupIds(fieldGroupIds);

        result = pageClientService.modifyFieldGroupsInPage(collectionField.getParentIdToLong(), form);
      }

      if (result != null) {
        if (result.isError()) {
          // field group removal failed
          throw new RuntimeException(result.getError().getMessage());
        } else {
          return ExtensionResultStatusType.HANDLED;
        }
      }
    } else {
      throw new PageServiceException(PageServiceErrorType.PAGE_NOT_FOUND);
    }

    // Reached only when the property is not `fieldGroups`, because no request was made for it.
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
    String propertyName = collectionField.getPropertyName();
    if (propertyName.equals("fieldGroups")) {
      EntityMetadata metadata = null;
      // Metadata is analysed only when the collection has an entity class. It is always built from
      // `FieldGroupPresentation`; otherwise the method returns null.
      if (collectionField.getEntityClass() != null) {
        metadata = EntityMetadataAnalyzer.analyze(FieldGroupPresentation.class);
      }

      if (metadata != null) {
        List<HeaderField> headerFields = new ArrayList<>();
        int i = 1;
        for (HeaderField headerField : metadata.getHeaderFields()) {
          // Header positions are renumbered from 1 in metadata order, for example 1, 2, 3. The
          // list works on clones of the metadata's fields.
          headerFields.add(new HeaderField(i++, headerField.getField().clone()));
        }

        FieldGroupSearchForm searchForm = (FieldGroupSearchForm) new FieldGroupSearchForm()
            .withName(collectionField.getSearchForm().getSearchValue("name"));
        List<Long> excludeFieldGroupIds = new ArrayList<>();
        // Fetches the groups already linked to the page with a fresh default search form, so their
        // ids can be left out of the picker. A failed call simply excludes nothing.
        ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> excludeResponse = pageClientService.getFieldGroupsInPage(collectionField.getParentIdToLong()
        , new DefaultSearchForm());
        if (!excludeResponse.isError()) {
          List<FieldGroupDTO> fieldGroups = excludeResponse.getList();
          for (FieldGroupDTO fieldGroup : CollectionUtils.emptyIfNull(fieldGroups)) {
            excludeFieldGroupIds.add(fieldGroup.getId());
          }
        }

        // The exclusion filter is set only when at least one group is linked.
        if (CollectionUtils.isNotEmpty(excludeFieldGroupIds)) {
          searchForm.setExcludeFieldGroupIds(excludeFieldGroupIds);
        }

        EntityList entityList = new EntityList(collectionField);
        entityList.clearHeaderFields();
        ((EntityList) ((EntityList) entityList.withSearchForm(searchForm))
            .withHeaderFields(headerFields))
            .withParentId(collectionField.getParentId());
        entityList.initializeSearchFields();

        // The remote search uses the name filter and exclusions built above.
        ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = fieldClientService.searchFieldGroups(searchForm);
        if (data.isError()) {
          return entityList.withError(data.getError().getMessage());
        }

        // The list takes the search form returned by the service, so paging reflects the remote
        // result.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
          for (FieldGroupDTO dto : data.getList()) {
            // Values are set on fields fetched from the metadata, and the id is stored as a
            // string.
            Field<?,?> id = metadata.getField("id").withValue(dto.getId().toString());
            Field<?,?> name = metadata.getField("name").withValue(dto.getName());
            Field<?,?> createdAt = metadata.getField("createdAt").withValue(LocalDateTimeUtil.format(dto.getCreatedAt()));

            CollectionRecord record = new CollectionRecord().addField(
                id, name, createdAt
            );

            entityList.addRecord(record);
          }
        }

        return entityList;
      }

    }

    // Null signals that this handler has no picker for the given property.
    return null;
  }

  @Override
  protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
    switch (collectionField.getPropertyName()) {
      case "fieldGroups":
        PageFieldUpdateForm form = new PageFieldUpdateForm();
        form.setPageId(Long.valueOf(collectionField.getParentIdToString()));
        // Links exactly one field group, the selected row, by wrapping its id in a one-element
        // list.
        form.setFieldGroupIds(CollectionUtil.list(Long.valueOf(rowId)));
        ResponseWrapper result = pageClientService.modifyFieldGroupsInPage(Long.valueOf(collectionField.getParentIdToString()), form);
        if (result.isError()) {
          // field group linking failed
          throw new RuntimeException(result.getError().getMessage());
        }

        // The result carries the page's id, the collection's parent, rather than the linked field
        // group's id.
        resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
        return ExtensionResultStatusType.HANDLED;
    }

    return ExtensionResultStatusType.NOT_HANDLED;
  }
}
