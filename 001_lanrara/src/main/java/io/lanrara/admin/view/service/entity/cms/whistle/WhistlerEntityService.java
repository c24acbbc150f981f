/*
 * Backs the admin list of whistlers. It builds a search form scoped to the current tenant, sends
 * it to the whistle client service, and turns each returned WhistlerDTO into a list record. Each
 * record holds only the header fields and has its default link turned off. The record then goes to
 * the whistle process extension manager's proxy, so a registered handler can attach a view link by
 * user id. The qualified rcm extension, process-extension and data-transfer managers are handed to
 * the base class, and metadata and section type bind this service to WhistlerDTO and the WHISTLER
 * section.
 */
package io.lanrara.admin.view.service.entity.cms.whistle;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.whistle.extension.WhistleProcessExtensionHandler;
import io.lanrara.admin.view.service.entity.cms.whistle.extension.WhistleProcessExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.whistle.data.WhistlerDTO;
import io.lanrara.cms.whistle.data.WhistlerSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.WhistleClientService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class WhistlerEntityService extends AbstractAdminEntityService<WhistlerSearchForm> {
  /**
   * Returned by getMetadataEntityClass, so the admin metadata for this view is taken from
   * WhistlerDTO.
   */
  public static final Class<?> ENTITY_CLASS = WhistlerDTO.class;
  protected final WhistleClientService clientService;
  /**
   * Supplies the proxy used in collectEntityListData to let process handlers decorate each record.
   */
  protected final WhistleProcessExtensionManager whistleProcessExtensionManager;

  public WhistlerEntityService(WhistleClientService clientService,
    WhistleProcessExtensionManager whistleProcessExtensionManager,
    @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
    @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
    @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
    @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
    this.clientService = clientService;
    this.whistleProcessExtensionManager = whistleProcessExtensionManager;
  }

  @Override
  protected EntityOperationResult updateEntity(EntityForm entityForm) {
    return null;
  }

  @Override
  protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    return null;
  }

  @Override
  protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
    return null;
  }

  @Override
  protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    return null;
  }

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public WhistlerSearchForm initializeSearchForm() {
    // Each new search form carries the tenant alias read from the current web request, so searches
    // go out scoped to that tenant.
    return (WhistlerSearchForm) new WhistlerSearchForm()
      .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.WHISTLER;
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    WhistlerSearchForm searchForm = (WhistlerSearchForm) entityList.getSearchForm();
    ResponseListWrapper<WhistlerDTO, WhistlerSearchForm> response = clientService.searchWhistler(searchForm);
    // On a failed search the list gets only the error message, and its search form and records
    // stay as they were.
    if (response.isError()) {
      return entityList.withError(response.getError().getMessage());
    }

    // The response's search form replaces the request's, and the server's total count is copied
    // onto it so the list's paging reflects the full result count.
    searchForm = response.getSearchForm();
    searchForm.setTotalCount(response.getTotalCount());
    entityList.setSearchForm((FieldsSearchForm) searchForm);

    List<String> headerFields = getHeaderFieldPropertyNames();
    // A null or empty result list adds no records and returns the list with just the updated
    // search form.
    if (CollectionUtils.isNotEmpty(response.getList())) {
      for (WhistlerDTO dto : response.getList()) {
        // Each record copies only the header field properties from the DTO. With the default link
        // disabled, any row link comes from the extension call below, and the base handler adds
        // none.
        CollectionRecord record = new CollectionRecord(dto, headerFields.toArray(new String[0]));
        record.setEnableLink(false);

        ((WhistleProcessExtensionHandler) whistleProcessExtensionManager.getProxy()).addWhistlerViewLink(record, dto.getUserId());
        entityList.addRecord(record);
      }
    }
    return entityList;
  }
}
