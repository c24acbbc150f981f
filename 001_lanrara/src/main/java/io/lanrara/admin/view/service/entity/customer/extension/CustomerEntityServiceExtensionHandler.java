/*
 * Serves the sub-collections shown on a customer entity in the admin screens: listing, removing,
 * opening and saving records that live behind remote client services. getRecords picks a branch by
 * property name (customer attributes, notification histories, profile publisher or subscriber
 * collections, or credit transactions). It fills the CollectionField with records, then writes the
 * page and total count back into the field's search form. Attribute removal and saving first look
 * up the parent customer using the current web request's tenant alias, while credit transaction
 * edits go straight to the credit service. getSubCollectionForm builds an edit form from the
 * target entity's metadata and pre-fills it when a record id is given.
 */
package io.lanrara.admin.view.service.entity.customer.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.admin.view.service.entity.ProfilePresentationService;
import io.lanrara.admin.view.service.entity.customer.CustomerEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractProfileServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.admin.view.service.entity.payment.extension.CreditPresentationExtensionHandler;
import io.lanrara.admin.view.service.entity.payment.extension.CreditPresentationExtensionManager;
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
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.endpoint.cms.SubscriberClientService;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.notification.data.NotificationHistoryDTO;
import io.lanrara.notification.data.NotificationHistorySearchForm;
import io.lanrara.payment.credit.data.CreditTransactionDTO;
import io.lanrara.payment.credit.data.CreditTransactionSearchForm;
import io.lanrara.payment.credit.data.RequestUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 100)
public class CustomerEntityServiceExtensionHandler extends AbstractProfileServiceExtensionHandler {
    /**
     * Used for customer lookup and for listing, reading, adding, updating and removing customer
     * attributes.
     */
    protected final CustomerClientService customerClientService;
    /**
     * Used to search credit transactions and to update added or subtracted transactions.
     */
    protected final CreditClientService creditClientService;
    /**
     * Used to search and view notification histories.
     */
    protected final EventClientService eventClientService;
    /**
     * Its proxy is cast to CreditPresentationExtensionHandler to add rollback buttons to credit
     * transaction records.
     */
    protected final CreditPresentationExtensionManager creditPresentationExtensionManager;

    /**
     * Each qualifier picks a named bean. The profile presentation service is optional, so it may
     * be null when it reaches the base constructor together with the subscriber service and the
     * module manager.
     */
    public CustomerEntityServiceExtensionHandler(@Qualifier("rcmSubscriberClientService") SubscriberClientService subscriberClientService,
                                                 @Autowired(required = false) ProfilePresentationService profilePresentationService,
                                                 @Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
                                                 @Qualifier("rcmCustomerClientService") CustomerClientService customerClientService,
                                                 @Qualifier("rcmCreditPresentationExtensionManager") CreditPresentationExtensionManager creditPresentationExtensionManager,
                                                 @Qualifier("rcmCreditClientService") CreditClientService creditClientService,
                                                 @Qualifier("rcmEventClientService") EventClientService eventClientService) {
        super(subscriberClientService, profilePresentationService, moduleManager);
        this.creditPresentationExtensionManager = creditPresentationExtensionManager;
        this.customerClientService = customerClientService;
        this.creditClientService = creditClientService;
        this.eventClientService = eventClientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        return CustomerEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // These are the fallback values. If a branch gets an error or no list, the search form
        // ends up reporting page 0 and total count 0.
        int page = 0;
        int totalCount = 0;
        int totalPage = 1;
        switch (propertyName) {
            case "customerAttributes":
                // The field's search form must be an AttributeSearchForm, otherwise the cast
                // throws. Attributes are fetched for the parent id in string form.
                ResponseListWrapper<AttributeDTO, AttributeSearchForm> data = this.customerClientService.getCustomerAttributes(
                        collectionField.getParentIdToString(),
                        (AttributeSearchForm) collectionField.getSearchForm()
                );

                // An empty attribute list is treated like an error: no records are set, and page
                // and total stay at 0.
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    collectionField.setAttributeCollectionRecords(data.getList());
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;

            case "notificationHistories":
                // Unlike the attribute branch, this search ignores the parent id and relies only
                // on the form, which must be a NotificationHistorySearchForm.
                NotificationHistorySearchForm notificationHistorySearchForm = (NotificationHistorySearchForm) collectionField.getSearchForm();
                ResponseListWrapper<NotificationHistoryDTO, NotificationHistorySearchForm> data2 = this.eventClientService.searchNotificationHistory(notificationHistorySearchForm);
                if (!data2.isError() && data2.getList() != null) {

                    // Each record copies only the columns that are keys of the header field map,
                    // in that map's key order.
                    List<String> headerFields = new ArrayList<>(collectionField.getHeaderFieldMap().keySet());
                    for (NotificationHistoryDTO history : data2.getList()) {
                        CollectionRecord record = new CollectionRecord().addFields(history, headerFields.toArray(new String[0]));
                        collectionField.addRecord(record);
                    }
                    // The parent id is replaced with the user id from the search form.
                    collectionField.setParentId(notificationHistorySearchForm.getUserId());

                    page = data2.getPage();
                    totalCount = data2.getTotalCount();
                }
                break;
            default:
                // "profile.publishers" goes to the publishers helper. Every other "profile." name,
                // for example "profile.subscribers", goes to the subscribers helper. Page and
                // total are read from the helper's response.
                if (propertyName.startsWith("profile.")) {
                    AbstractProfileEntityService.ProfileCollectionData data3;
                    if (propertyName.equals("profile.publishers")) {
                        data3 = this.getProfilePublishersCollectionData(collectionField);
                    } else {
                        data3 = this.getProfileSubscribersCollectionData(collectionField);
                    }
                    page = data3.getResponse().getPage();
                    totalCount = data3.getResponse().getTotalCount();
                } else if (propertyName.startsWith("CREDIT")) {
                    CreditTransactionSearchForm searchForm = (CreditTransactionSearchForm) collectionField.getSearchForm();
                    // Zero-amount transactions are excluded. The result is reassigned so that the
                    // search uses the form returned by the wither.
                    searchForm = searchForm.withIncludeZeroAmount(false);

                    ResponseListWrapper<CreditTransactionDTO, CreditTransactionSearchForm> response = this.creditClientService.searchTransactions(searchForm);
                    if (!response.isError() && response.getList() != null) {
                        // Record columns come from CreditTransactionDTO's own header fields, not
                        // from the collection field's header map.
                        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CreditTransactionDTO.class);
                        String[] headerFields = metadata.getHeaderFieldNames().toArray(new String[0]);
                        for (CreditTransactionDTO dto : CollectionUtils.emptyIfNull(response.getList())) {
                            CollectionRecord record = new CollectionRecord().addFields(dto, headerFields);

                            ((CreditPresentationExtensionHandler) this.creditPresentationExtensionManager.getProxy())
                                    .addRollbackButtonToCollectionRecord(dto, record, true);

                            // A raw type that doesn't map to a CreditSubtractType falls back to
                            // CUSTOM, so it shows CUSTOM's translated label.
                            CreditSubtractType subtractType = EnumTypeUtil.getEnumType(CreditSubtractType.class, dto.getTransactionType(), CreditSubtractType.CUSTOM);
                            // Only the display value is replaced. The field value copied from the
                            // DTO is set by addFields above.
                            record.setFieldDisplayValue("transactionType", subtractType.getTranslatedType());
                            collectionField.addRecord(record);
                        }
                        page = response.getPage();
                        totalCount = response.getTotalCount();
                    }
                }
                break;
        }

        // Every branch ends here. The search form must be a FieldsSearchForm and non-null, and its
        // page and total count are overwritten with what the branch found (0 and 0 when nothing
        // was found).
        FieldsSearchForm searchForm = (FieldsSearchForm) collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        // Returns HANDLED for every property name, including names that matched no branch.
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // The parent customer is resolved for the current request's tenant before any removal,
        // whatever the property name.
        ResponseWrapper<CustomerDTO> data = this.customerClientService.getCustomerEntity(TenantHelper.getTenantAliasFromWebRequestContext(), collectionField.getParentIdToString());

        // If the lookup fails, USER_NOT_FOUND is thrown, even for property names this method would
        // not remove.
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            if (propertyName.equals("customerAttributes")) {
                // Every id must parse as a Long. A non-numeric id throws before any removal call
                // is made.
                List<Long> attributeIds = new ArrayList<>();
                for (String id : ids) {
                    attributeIds.add(Long.valueOf(id));
                }

                // Uses the id of the fetched customer rather than the raw parent id string.
                result = this.customerClientService.removeCustomerAttributes(
                        data.getData().getId(),
                        attributeIds.toArray(new Long[]{})
                );
            }

            // A null result means no branch ran. A service error becomes a RuntimeException
            // carrying the error message.
            if (result != null) {
                if (result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }
                return ExtensionResultStatusType.HANDLED;
            }

        } else {
            throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
        }

        // Reached only for property names other than "customerAttributes" once the customer
        // exists.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // If the target entity yields no metadata, the method returns null.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            EntityCreateForm form = metadata.getEntityCreateForm();
            // The id is set even when it is null, which produces a blank form for a new record.
            // Pre-filling happens only for an existing id.
            form.setFieldValue("id", recordId);
            if (recordId != null) {
                if (propertyName.equals("customerAttributes")) {
                    // The record id must be numeric. It is looked up together with the parent id
                    // string.
                    ResponseWrapper<AttributeDTO> response = this.customerClientService.findCustomerAttribute(collectionField.getParentIdToString(), Long.valueOf(recordId));
                    if (!response.isError() && response.getData() != null) {
                        AttributeDTO dto = response.getData();
                        form.setFieldValue("name", dto.getName());
                        form.setFieldValue("value", dto.getValue());
                        // Both timestamps are stored as formatted strings, not date objects.
                        form.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
                        form.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
                    }

                } else if (propertyName.equals("notificationHistories")) {
                    ResponseWrapper<NotificationHistoryDTO> response = this.eventClientService.viewNotificationHistory(Long.valueOf(recordId));
                    if (!response.isError() && response.getData() != null) {
                        // Copies the DTO's values into the form in one call.
                        form.setFieldValues(response.getData());
                    }
                }
            }
            // Property names other than the two handled above get a form holding only the id.
            return form;
        }
        return null;
    }

    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // The original id value decides add versus update. An empty or null id means a new
        // attribute.
        String recordId = entityForm.getOriginFieldValue("id");

        if (propertyName.equals("customerAttributes")) {
            // The parent customer must exist in the current tenant before an attribute is added or
            // updated.
            ResponseWrapper<CustomerDTO> data = this.customerClientService.getCustomerEntity(TenantHelper.getTenantAliasFromWebRequestContext(), String.valueOf(parentId));

            if (!data.isError() && data.getData() != null) {
                if (propertyName.equals("customerAttributes")) {
                    CustomerDTO user = data.getData();
                    String name = entityForm.getFieldValue("name");
                    String value = entityForm.getFieldValue("value");
                    ResponseWrapper<Boolean> result;
                    if (StringUtils.isEmpty(recordId)) {
                        // nothing to add when the same attribute already exists
                        if (user.getCustomerAttributes().containsKey(name) && user.getCustomerAttributes().get(name) != null
                                && Objects.equals(user.getCustomerAttributes().get(name).getValue(), value)) {
                            // For example, if the customer already has "tier" = "gold" and the
                            // form submits tier/gold with no id, this returns HANDLED without
                            // calling the service and leaves resultHolder unset.
                            return ExtensionResultStatusType.HANDLED;
                        }
                        result = this.customerClientService.addCustomerAttribute(String.valueOf(parentId), name, value);

                    } else {
                        // The record id must be numeric. An existing id updates that attribute, so
                        // name and value may both change.
                        result = this.customerClientService.updateCustomerAttribute(String.valueOf(parentId), Long.valueOf(recordId), name, value);
                    }

                    // Service errors go into the result holder instead of being thrown.
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                }
                return ExtensionResultStatusType.HANDLED;
            } else {
                // After a failed lookup the error is stored, but execution falls through to return
                // NOT_HANDLED.
                resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            }
        } else if (propertyName.equals("addedTransactions")) {
            // The record id must be numeric. "confirmed" defaults to true when absent, while
            // "excepted" is passed with no default.
            RequestUpdate request = new RequestUpdate()
                    .withId(Long.valueOf(recordId))
                    .withTransactionType(entityForm.getFieldValue("transactionType"))
                    .withCause(entityForm.getFieldValue("cause"))
                    .withDescription(entityForm.getFieldValue("description"))
                    .withExcepted(entityForm.getFieldValueAsBoolean("excepted"))
                    .withConfirmed(entityForm.getFieldValueAsBoolean("confirmed", true))
                    .withAvailableAt(entityForm.getFieldValueAsLocalDateTime("availableAt"))
                    .withAvailableUntil(entityForm.getFieldValueAsLocalDateTime("availableUntil"))
                    ;
            ResponseWrapper<Boolean> result = this.creditClientService.updateTransaction(request);
            if (result.isError()) {
                resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
            } else {
                resultHolder.setResult(new EntityOperationResult());
            }

            return ExtensionResultStatusType.HANDLED;
        } else if (propertyName.equals("subtractedTransactions")) {
            // Subtracted transactions only send cause and description. Type, flags and
            // availability dates are not part of this request.
            RequestUpdate request = new RequestUpdate()
                    .withId(Long.valueOf(recordId))
                    .withCause(entityForm.getFieldValue("cause"))
                    .withDescription(entityForm.getFieldValue("description"))
                    ;
            ResponseWrapper<Boolean> result = this.creditClientService.updateTransaction(request);
            if (result.isError()) {
                resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
            } else {
                resultHolder.setResult(new EntityOperationResult());
            }
            return ExtensionResultStatusType.HANDLED;
        }
        // Returned for property names not listed above, and after a failed customer lookup.
        return ExtensionResultStatusType.NOT_HANDLED;
    }


}
