/*
 * Supplies the "auditList" sub-collection for whistle entity screens through the admin entity
 * service extension manager at priority 10000, and only for entities of
 * WhistleEntityService.ENTITY_CLASS. getRecords loads one page of audits through the whistle
 * client into the collection, then writes the page and total count back onto the collection's
 * search form. getSubCollectionForm loads a single audit into an entity form built from the audit
 * DTO's metadata. Any other property name leaves the collection without records at page 0 with a
 * total count of 0, and gets no sub-form.
 */
package io.lanrara.admin.view.service.entity.cms.whistle.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.whistle.WhistleEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.WhistleClientService;

import org.apache.commons.collections4.CollectionUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
public class WhistleEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    protected final WhistleClientService clientService;

    @Override protected Class<?> getAssignableClass() { return WhistleEntityService.ENTITY_CLASS; }
    @Override
    @SuppressWarnings("unchecked")
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // These are the values written back when the property is not "auditList" or the fetch adds
        // no rows.
        int page = 0, totalCount = 0, totalPage = 1;
        switch (propertyName) {
            case "auditList": {
                // Long.valueOf throws NumberFormatException if the parent id is not a decimal
                // number.
                Long whistleTargetId = Long.valueOf(collectionField.getParentIdToString());
                // The collection must already hold an audit search form; a form of any other type
                // throws ClassCastException here.
                WhistleTargetAuditSearchForm searchForm = (WhistleTargetAuditSearchForm) collectionField.getSearchForm();
                ResponseListWrapper<WhistleTargetAuditDTO, WhistleTargetAuditSearchForm> data = clientService.getListWhistleTargetAudit(searchForm);
                // Rows, page and count are updated only for a response that is not an error and
                // has a non-empty list, so an empty result reports page 0 with a count of 0.
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (WhistleTargetAuditDTO dto : data.getList()) {
                        // Each audit becomes one record with exactly these five properties copied
                        // from the DTO.
                        CollectionRecord record = new CollectionRecord()
                            .addFields(dto, "id", "userName", "whistleStatusType", "content", "createdAt");

                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            }
        }
        // This runs for every property name, so a collection that is not handled still has its
        // page and count reset to 0. The method reports HANDLED even when nothing was added.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // Only the audit collection gets a sub-form. A null recordId also falls through to null,
        // so no blank form is offered for a new audit.
        if (propertyName.equals("auditList")) {
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(WhistleTargetAuditDTO.class);
            // The parent id is parsed before the record id, so a non-numeric parent id throws even
            // when a record id is given.
            Long parentId = Long.valueOf(collectionField.getParentIdToString());
            if (recordId != null) {
                EntityForm form = metadata.getEntityForm();
                Long whistleTargetAuditId = Long.valueOf(recordId);
                ResponseWrapper<WhistleTargetAuditDTO> response = clientService.viewWhistleTargetAuditDetail(whistleTargetAuditId);
                // On an error response, the metadata form is still returned, without values.
                if (!response.isError()) {
                    WhistleTargetAuditDTO dto = response.getData();
                    // After the DTO's values are copied in, the userName field is rewritten to
                    // hold the user id as its value and the user name as its display text. The
                    // metadata must define a userName field for this to work.
                    form.setFieldValues(dto);
                    Field userName = form.getFields().get("userName");
                    userName.setValue(dto.getUserId());
                    userName.setDisplayValue(dto.getUserName());
                }
                return form;
            }
        }
        return null;
    }

    public WhistleEntityServiceExtensionHandler(final WhistleClientService clientService) {
        this.clientService = clientService;
    }
}
