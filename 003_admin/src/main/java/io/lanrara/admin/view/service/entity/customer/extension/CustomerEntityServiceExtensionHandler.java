/*
 * Serves the sub-collections shown on a customer entity in the admin view: customer attributes,
 * notification histories, profile publishers and subscribers, and credit transactions. getRecords
 * picks a branch by property name, fetches a page from a remote client service and loads it into
 * the CollectionField. Every branch ends by writing the page and total count back into the field's
 * search form. Only customer attributes can be removed, added or updated. The remove and save
 * operations first load the parent customer for the tenant of the current web request and fail or
 * report an error when it is missing.
 */
package io.lanrara.admin.view.service.entity.customer.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.admin.view.service.entity.customer.CustomerEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractProfileServiceExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.jpa.domain.type.CreditSubtractType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.event.notification.data.NotificationHistoryDTO;
import io.lanrara.event.notification.data.NotificationHistorySearchForm;
import io.lanrara.payment.credit.data.CreditTransactionDTO;
import io.lanrara.payment.credit.data.CreditTransactionSearchForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Registered with the "rcmAdminEntityServiceExtensionManager" extension manager at priority 100.
 */
@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 100
)
public class CustomerEntityServiceExtensionHandler extends AbstractProfileServiceExtensionHandler {
    /**
     * The three client services are injected by bean name and hold no per-request state.
     */
    @Resource(name = "rcmCustomerClientService")
    protected CustomerClientService customerClientService;
    @Resource(name = "rcmCreditClientService")
    protected CreditClientService creditClientService;
    @Resource(name = "rcmEventClientService")
    protected EventClientService eventClientService;

    @Override
    protected Class<?> getAssignableClass() {
        // Ties this handler to the entity class declared by CustomerEntityService.
        return CustomerEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // These defaults stay 0 when a lookup fails or the property name is not recognised, so the
        // search form then reports page 0 with a total of 0.
        int page = 0;
        int totalCount = 0;
        int totalPage = 1;
        // The labelled block lets a case leave both the switch and the block with break
        // parentSwitch, skipping the rest of its branch while still reaching the page and total
        // update after the block.
        parentSwitch:
        {
            switch (propertyName) {
                case "customerAttributes": {
                    ResponseListWrapper<AttributeDTO, AttributeSearchForm> data = customerClientService.getCustomerAttributes(collectionField.getParentIdToString(), (AttributeSearchForm) (Object) collectionField.getSearchForm());
                    // An error, a null list or an empty list leaves the field without records and
                    // keeps page and total at 0.
                    if (data.isError() || data.getList() == null || CollectionUtils.isEmpty(data.getList())) {
                        break parentSwitch;
                    }
                    // Attributes are handed over as one list, unlike the other branches, which
                    // build one CollectionRecord per item.
                    collectionField.setAttributeCollectionRecords(data.getList());
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                    break;
                }
                case "notificationHistories": {
                    ResponseListWrapper<NotificationHistoryDTO, NotificationHistorySearchForm> resultData = eventClientService.searchNotificationHistory((NotificationHistorySearchForm) (Object) collectionField.getSearchForm());
                    // Unlike the attribute branch, an empty list is not an early exit: no records
                    // are added, but page and total are still copied from the response.
                    if (resultData.isError() || resultData.getList() == null) {
                        break parentSwitch;
                    }
                    // The keys of the field's header map decide which DTO properties are copied
                    // into each record, in the map's key order.
                    List<String> headerFields = new ArrayList<>(collectionField.getHeaderFieldMap().keySet());
                    for (NotificationHistoryDTO history : resultData.getList()) {
                        CollectionRecord record = new CollectionRecord()
                                .addFields(history, headerFields.toArray(new String[]{}));
                        collectionField.addRecord(record);
                    }
                    page = resultData.getPage();
                    totalCount = resultData.getTotalCount();
                    break;
                }
                default:
                    AbstractProfileEntityService.ProfileCollectionData profileData;
                    // Any "profile." name other than "profile.publishers" is treated as
                    // subscribers, so "profile.anything" would load subscriber data.
                    if (propertyName.startsWith("profile.")) {
                        if (propertyName.equals("profile.publishers")) {
                            profileData = this.getProfilePublishersCollectionData(collectionField);
                        } else {
                            profileData = this.getProfileSubscribersCollectionData(collectionField);
                        }

                        // The profile response is read here without an error check, unlike the
                        // other branches.
                        page = profileData.getResponse().getPage();
                        totalCount = profileData.getResponse().getTotalCount();
                        break parentSwitch;
                    }
                    // Every property name beginning with "CREDIT" uses this one transaction
                    // search, and the field's search form is cast directly to the credit search
                    // form.
                    if (propertyName.startsWith("CREDIT")) {
                        CreditTransactionSearchForm searchForm = (CreditTransactionSearchForm) collectionField.getSearchForm();
                        ResponseListWrapper<CreditTransactionDTO, CreditTransactionSearchForm> response = creditClientService.searchTransactions(searchForm);
                        if (!response.isError() && response.getList() != null) {
                            // The columns come from the transaction DTO's own header field names,
                            // not from the field's header map as in the notification branch.
                            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CreditTransactionDTO.class);
                            String[] headerFields = metadata.getHeaderFieldNames().toArray(new String[]{});
                            for (CreditTransactionDTO dto : CollectionUtils.emptyIfNull(response.getList())) {
                                CollectionRecord record = new CollectionRecord().addFields(dto, headerFields);
                                // The raw transaction type is mapped to CreditSubtractType, with
                                // CUSTOM passed as the default, and the record shows the
                                // translated label in place of the raw value.
                                CreditSubtractType subtractType =
                                        EnumTypeUtil.getEnumType(CreditSubtractType.class, dto.getTransactionType(), CreditSubtractType.CUSTOM);
                                record.setFieldDisplayValue("transactionType", subtractType.getTranslatedType());
                                collectionField.addRecord(record);
                            }

                            page = response.getPage();
                            totalCount = response.getTotalCount();
                        }
                    }
                    // Names that match no branch end here, adding no records and leaving page and
                    // total at 0.
                    break;
            }
        }

        // Runs after every branch, including failures, so the search form always carries the
        // latest page and total, and HANDLED is returned whatever the fetch outcome.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // Loads the parent customer using the tenant alias from the current web request; an error
        // or a missing customer aborts with USER_NOT_FOUND before anything is removed.
        ResponseWrapper<CustomerDTO> data = customerClientService.getCustomerEntity(TenantHelper.getTenantAliasFromWebRequestContext(), collectionField.getParentIdToString());
        if (data.isError() || data.getData() == null) {
            throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
        }
        ResponseWrapper result = null;
        // Only customer attributes can be removed; for any other property the result stays null
        // and NOT_HANDLED is returned.
        if (propertyName.equals("customerAttributes")) {
            List<Long> attributeIds = new ArrayList<>();
            for (String id : ids) {
                // Long.valueOf throws NumberFormatException on a non-numeric id, so one bad id
                // stops the whole removal before the remote call is made.
                attributeIds.add(Long.valueOf(id));
            }

            // Uses the id of the loaded customer rather than the raw parent id string from the
            // field.
            result = customerClientService.removeCustomerAttributes(data.getData().getId(), attributeIds.toArray(new Long[]{}));
        }

        if (result != null) {
            if (result.isError()) {
                // A remote error is rethrown with its message, so the caller sees a failure
                // instead of NOT_HANDLED.
                throw new RuntimeException(result.getError().getMessage());
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // A null metadata result makes this method return null instead of a form.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            EntityCreateForm form = metadata.getEntityCreateForm();
            // The id is set even when recordId is null, so the form comes back blank for a new
            // item.
            form.setFieldValue("id", recordId);
            if (recordId != null) {
                if (propertyName.equals("customerAttributes")) {
                    // The record id must be numeric, because Long.valueOf throws on any other
                    // text.
                    ResponseWrapper<AttributeDTO> response = customerClientService.findCustomerAttribute(collectionField.getParentIdToString(), Long.valueOf(recordId));
                    if (!response.isError() && response.getData() != null) {
                        AttributeDTO dto = response.getData();
                        form.setFieldValue("name", dto.getName());
                        form.setFieldValue("value", dto.getValue());
                        // Timestamps are turned into strings because the form holds display
                        // values.
                        form.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
                        form.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
                    }
                } else if (propertyName.equals("notificationHistories")) {
                    ResponseWrapper<NotificationHistoryDTO> response = eventClientService.viewNotificationHistory(Long.valueOf(recordId));
                    if (!response.isError() && response.getData() != null) {
                        // Copies every matching property of the notification DTO onto the form at
                        // once.
                        form.setFieldValues(response.getData());
                    }
                }
            }

            // If the lookup failed, the form is still returned, holding only the id.
            return form;
        }
        return null;
    }

    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId,
                                                                          String propertyName,
                                                                          EntityCreateForm entityForm,
                                                                          ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // Without a parent customer nothing is saved; the error goes into the result holder after
        // the attribute branch is skipped.
        ResponseWrapper<CustomerDTO> data = customerClientService.getCustomerEntity(TenantHelper.getTenantAliasFromWebRequestContext(), String.valueOf(parentId));
        if (!data.isError() && data.getData() != null) {
            // An empty original id means a new attribute is being added; otherwise the existing
            // record with that id is updated.
            String recordId = entityForm.getOriginFieldValue("id");
            if (propertyName.equals("customerAttributes")) {
                CustomerDTO user = data.getData();
                String name = entityForm.getFieldValue("name");
                String value = entityForm.getFieldValue("value");
                ResponseWrapper<Boolean> result;
                if (StringUtils.isEmpty(recordId)) {
                    // Nothing to add when the attribute already holds the same value.
                    if (user.getCustomerAttributes().containsKey(name)) {
                        // Objects.equals treats two null values as equal, so re-adding an
                        // attribute whose value is null is skipped too; a different value still
                        // goes on to addCustomerAttribute.
                        if (Objects.equals(user.getCustomerAttributes().get(name).getValue(), value)) {
                            return ExtensionResultStatusType.HANDLED;
                        }
                    }
                    result = customerClientService.addCustomerAttribute(String.valueOf(parentId), name, value);
                } else {
                    result = customerClientService.updateCustomerAttribute(String.valueOf(parentId), Long.valueOf(recordId), name, value);
                }
                if (result.isError()) {
                    // A remote error is returned through the result holder rather than thrown.
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            }

            // HANDLED is returned for any property once the parent exists, even names other than
            // customerAttributes, for which the result holder stays untouched.
            return ExtensionResultStatusType.HANDLED;
        }
        resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
