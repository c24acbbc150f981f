/*
 * Serves the customer entity's sub-collections in the admin view through the customer client
 * service. It lists, loads, saves and removes customer attributes. Property names starting with
 * "profile." are listed through the inherited publisher and subscriber helpers. getRecords leaves
 * page and total in the collection field's search form. removeRecords and
 * saveSubCollectionItemByEntityForm first look up the parent customer, and if that lookup fails
 * they change nothing.
 */
package io.lanrara.admin.view.service.entity.customer.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractProfileCollectionHandler;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.admin.view.service.entity.customer.CustomerEntityService;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmSubCollectionServiceExtensionManager", priority = 100)
public class CustomerCollectionHandler extends AbstractProfileCollectionHandler {

    /**
     * Client for the remote customer calls; every read and write in this handler goes through it.
     */
    @Resource(name = "rcmCustomerClientService")
    protected CustomerClientService customerClientService;


    @Override
    protected Class<?> getAssignableClass() {
        // Returns the customer entity class that this handler is matched against.
        return CustomerEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Page and total start at 0 and are written to the search form even when nothing was
        // found. So a failed, empty or unknown property reports page 0 with 0 total.
        int page = 0;
        int totalCount = 0;
        int totalPage = 1;
        switch (propertyName) {
            case "customerAttributes": {
                // Rows are cleared before the call so that a failed or empty fetch leaves no rows
                // from an earlier page.
                collectionField.getRecords().clear();
                // The parent id selects the customer. The double cast through Object lets the
                // generic search form be passed, but it must really be an AttributeSearchForm at
                // run time or a ClassCastException follows.
                ResponseListWrapper<AttributeDTO, AttributeSearchForm> data = customerClientService.getCustomerAttributes(collectionField.getParentIdToString(),
                        (AttributeSearchForm) (Object) collectionField.getSearchForm());
                if (!data.isError() && data.getList() != null) {
                    // Page and total are taken only when the list has entries; an empty list keeps
                    // both at 0.
                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        collectionField.setAttributeCollectionRecords(data.getList());
                        page = data.getPage();
                        totalCount = data.getTotalCount();
                    }
                }
                break;
            }
            default:
                // Any "profile." property other than "profile.publishers" is served as
                // subscribers, including any unexpected profile name.
                if (propertyName.startsWith("profile.")) {
                    AbstractProfileEntityService.ProfileCollectionData data;
                    if (propertyName.equals("profile.publishers")) {
                        data = getProfilePublishersCollectionData(collectionField);
                    } else {
                        data = getProfileSubscribersCollectionData(collectionField);
                    }
                    page = data.getResponse().getPage();
                    totalCount = data.getResponse().getTotalCount();
                }
        }
        // Runs for every property, so the method always returns HANDLED. For example, a response
        // of page 2 with 45 total is stored as page 2, total 45.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // The customer is looked up by the tenant alias of the current web request and the parent
        // id. If it is not found, USER_NOT_FOUND is thrown before anything is removed.
        ResponseWrapper<CustomerDTO> data = customerClientService.getCustomerEntity(TenantHelper.getTenantAliasFromWebRequestContext(), collectionField.getParentIdToString());
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            if (propertyName.equals("customerAttributes")) {
                // Ids arrive as strings and are parsed with Long.valueOf, so a non-numeric id
                // throws NumberFormatException.
                List<Long> attributeIds = new ArrayList<>();
                for (String id : ids) {
                    attributeIds.add(Long.valueOf(id));
                }
                result = customerClientService.removeCustomerAttributes(data.getData().getId(), attributeIds.toArray(new Long[0]));
            }
            // A null result means the property is not one this handler removes, so NOT_HANDLED is
            // returned. A service error becomes a RuntimeException carrying its message.
            if (result != null) {
                if (result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                } else {
                    return ExtensionResultStatusType.HANDLED;
                }
            } else {
                return ExtensionResultStatusType.NOT_HANDLED;
            }
        } else {
            throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // Metadata comes from the collection's target entity; null metadata makes the method
        // return null.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            // The metadata must carry a create form, since get() on an empty Optional throws
            // NoSuchElementException.
            Optional<EntityCreateForm> createForm = Optional.ofNullable(metadata.getEntityCreateForm());
            EntityCreateForm form = createForm.get();
            // A null record id leaves the id blank, giving an empty form for a new attribute. A
            // non-null id loads the stored attribute into the form.
            form.setFieldValue("id", recordId);
            if (recordId != null) {
                if (propertyName.equals("customerAttributes")) {
                    ResponseWrapper<AttributeDTO> response = customerClientService.findCustomerAttribute(collectionField.getParentIdToString(), Long.valueOf(recordId));
                    if (!response.isError() && response.getData() != null) {
                        AttributeDTO dto = response.getData();
                        form.setFieldValue("name", dto.getName());
                        form.setFieldValue("value", dto.getValue());
                        // Timestamps are turned into strings with LocalDateTimeUtil.format before
                        // going into the form.
                        form.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
                        form.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
                    }
                }
            }
            return form;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // The parent customer must exist. Otherwise the lookup error goes into the result holder
        // and NOT_HANDLED is returned with no write.
        ResponseWrapper<CustomerDTO> data = customerClientService.getCustomerEntity(TenantHelper.getTenantAliasFromWebRequestContext(), String.valueOf(parentId));
        if (!data.isError() && data.getData() != null) {
            String recordId = entityForm.getFieldValue("id");
            if (propertyName.equals("customerAttributes")) {
                CustomerDTO user = data.getData();
                String name = entityForm.getInputValue("name");
                String value = entityForm.getInputValue("value");
                ResponseWrapper<Boolean> result;

                // An empty id means a new attribute. With color=red stored, submitting color/red
                // returns HANDLED with no call and no result set. Submitting color/blue calls
                // addCustomerAttribute.
                if (StringUtils.isEmpty(recordId)) {
                    // nothing to add when the attribute already holds the same value
                    if (!user.getCustomerAttributes().containsKey(name) || !Objects.equals(user.getCustomerAttributes().get(name).getValue(), value)) {
                        result = customerClientService.addCustomerAttribute(String.valueOf(parentId), name, value);
                    } else {
                        return ExtensionResultStatusType.HANDLED;
                    }
                } else {
                    // A record id edits that attribute id with both name and value; a non-numeric
                    // id throws NumberFormatException.
                    result = customerClientService.updateCustomerAttribute(String.valueOf(parentId), Long.valueOf(recordId), name, value);
                }
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            }
            // Other property names also end here as HANDLED but leave the result holder unset.
            return ExtensionResultStatusType.HANDLED;
        } else {
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }
}
