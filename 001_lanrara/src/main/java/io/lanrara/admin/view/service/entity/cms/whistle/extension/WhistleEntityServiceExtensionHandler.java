/*
 * Supplies the auditList sub-collection for whistle targets. It is registered on the rcm entity
 * service extension manager at priority 10000 and bound to the entity class exposed by
 * WhistleEntityService. getRecords pages WhistleTargetAuditDTO rows from the whistle client
 * service into the collection field, and getSubCollectionForm loads one audit entry into a form.
 * Both need the collection's parent id to be numeric.
 */
package io.lanrara.admin.view.service.entity.cms.whistle.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.whistle.WhistleEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.whistle.data.WhistleTargetAuditDTO;
import io.lanrara.cms.whistle.data.WhistleTargetAuditSearchForm;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.WhistleClientService;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
public class WhistleEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

  protected final WhistleClientService clientService;

  public WhistleEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
    WhistleClientService clientService) {
    this.clientService = clientService;
  }

  @Override
  protected Class<?> getAssignableClass() {
    return WhistleEntityService.ENTITY_CLASS;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
    // Page and total count stay 0 unless audit rows arrive. So an unknown property, a failed call,
    // or a null or empty list all reset the form to page 0 with total 0, yet the method still
    // reports HANDLED. A null propertyName throws at the switch.
    int page = 0;
    int totalCount = 0;
    int totalPage = 1;

    switch (propertyName) {
      case "auditList": {
        // rejects a non-numeric parent id
        Long.valueOf(collectionField.getParentIdToString());
        // The field's generic search form is cast through Object to the audit search form and
        // passed to the client unchanged.
        WhistleTargetAuditSearchForm searchForm = (WhistleTargetAuditSearchForm) (Object) collectionField.getSearchForm();
        ResponseListWrapper<WhistleTargetAuditDTO, WhistleTargetAuditSearchForm> data = clientService.getListWhistleTargetAudit(searchForm);

        if (!data.isError() && data.getList() != null) {
          if (CollectionUtils.isNotEmpty(data.getList())) {
            for (WhistleTargetAuditDTO dto : data.getList()) {
              // Each audit row becomes a record holding just these five DTO properties.
              CollectionRecord record = new CollectionRecord().addFields(dto, new String[]{
                "id",
                "userName",
                "whistleStatusType",
                "content",
                "createdAt"
              });

              collectionField.addRecord(record);
            }

            // Page and total come from the response only when at least one row was returned.
            page = data.getPage();
            totalCount = data.getTotalCount();
          }
        }
        break;
      }
    }
    // Writing page and total back onto the field's own search form lets the collection show its
    // paging from the server's numbers.
    FieldsSearchForm searchForm = collectionField.getSearchForm();
    searchForm.setPage(page);
    searchForm.setTotalCount(totalCount);
    collectionField.setSearchForm(searchForm);
    return ExtensionResultStatusType.HANDLED;
  }

  @Override
  protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
    String propertyName = collectionField.getPropertyName();
    // Other property names, and a null recordId, yield null; a null propertyName throws here.
    if (propertyName.equals("auditList")) {
      EntityMetadata metadata = EntityMetadataAnalyzer.analyze(WhistleTargetAuditDTO.class);
      // rejects a non-numeric parent id
      Long.valueOf(collectionField.getParentIdToString());

      if (recordId != null) {
        EntityForm form = metadata.getEntityForm();
        // The recordId must parse as a Long, or this throws before the call. On an error response
        // the blank metadata form is returned unfilled.
        ResponseWrapper<WhistleTargetAuditDTO> response = clientService.viewWhistleTargetAuditDetail(Long.valueOf(recordId));

        if (!response.isError()) {
          WhistleTargetAuditDTO dto = response.getData();
          form.setFieldValues(dto);
          // The userName field keeps the user id as its value and shows the user name as its
          // display value.
          Field userName = (Field) form.getFields().get("userName");

          userName.setValue(dto.getUserId());
          userName.setDisplayValue(dto.getUserName());
        }
        return form;
      }
    }
    return null;
  }
}
