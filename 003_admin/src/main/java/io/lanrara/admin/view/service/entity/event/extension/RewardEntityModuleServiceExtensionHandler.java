/*
 * Serves the reward sub-collection of admin entity forms by calling the remote reward client
 * service: it lists rewards into a collection field, deletes selected rewards, and creates or
 * updates one reward from a submitted form. Listing and deletion act only when the collection
 * field's entity class equals the reward entity class, while saving checks the form's USE_REWARD
 * property instead. Each method returns NOT_HANDLED when its check fails and HANDLED once it has
 * acted. Service errors are handled differently in each method: listing leaves an empty page,
 * deletion throws, and saving reports the error through the result holder.
 */
package io.lanrara.admin.view.service.entity.event.extension;

import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.admin.view.service.entity.event.RewardEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminModuleExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.RewardClientService;
import io.lanrara.event.reward.data.RewardCreateForm;
import io.lanrara.event.reward.data.RewardDTO;
import io.lanrara.event.reward.data.RewardSearchForm;
import io.lanrara.event.reward.data.RewardUpdateForm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmAdminModuleExtensionManager", priority = 100000)
public class RewardEntityModuleServiceExtensionHandler extends AbstractAdminModuleExtensionHandler {

    protected final RewardClientService clientService;

    /**
     * Matched by exact equality in isAssignable, so a subclass of the reward entity class is not
     * handled.
     */
    private static final Class<?> ENTITY_CLASS = RewardEntityService.ENTITY_CLASS;

    protected boolean isAssignable(Class<?> clazz) {
        return clazz != null && clazz.equals(ENTITY_CLASS);
    }

    @Override
    public ExtensionResultStatusType getModuleSubCollectionRecords(CollectionFieldHolder holder) {

        // The check reads the collection field from the holder, so the holder must carry one; any
        // other entity class returns NOT_HANDLED before anything is touched.
        if (!isAssignable(holder.getCollectionField().getEntityClass()))
            return ExtensionResultStatusType.NOT_HANDLED;

        String propertyName = holder.getPropertyName();
        CollectionField collectionField = holder.getCollectionField();

        int page = 0;
        int totalCount = 0;

        // A switch on a String throws NullPointerException when propertyName is null; any name
        // other than rewards adds no records but still resets paging below and reports HANDLED.
        switch (propertyName) {
            case "rewards":
                // The field's search form must be a RewardSearchForm, otherwise this cast throws
                // ClassCastException.
                RewardSearchForm searchForm = (RewardSearchForm) holder.getCollectionField().getSearchForm();
                ResponseListWrapper<RewardDTO, RewardSearchForm> result = clientService.searchRewards(searchForm);
                if (!result.isError()) {
                    // Each record copies from the DTO only the properties named by the
                    // header-field map's keys, in the map's key order.
                    List<String> headerFields = new ArrayList<>(collectionField.getHeaderFieldMap().keySet());
                    String[] headerFieldArray = headerFields.toArray(new String[0]);
                    for (RewardDTO dto : result.getList()) {
                        CollectionRecord record = new CollectionRecord().addFields(dto, headerFieldArray);
                        collectionField.addRecord(record);
                    }
                    page = result.getPage();
                    totalCount = result.getTotalCount();
                }
                break;
        }
        // Runs for every property name and after service errors: an error or an unknown property
        // leaves page and totalCount at 0, so the grid shows no paging.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType removeModuleSubCollectionRecords(CollectionFieldHolder holder, List<String> ids) {
        if (!isAssignable(holder.getCollectionField().getEntityClass()))
            return ExtensionResultStatusType.NOT_HANDLED;

        ResponseWrapper result = new ResponseWrapper();
        switch (holder.getPropertyName()) {
            case "rewards":
                MultipleIdForm form = new MultipleIdForm();
                // Every id is parsed with Long.valueOf before any call, so one non-numeric id
                // throws NumberFormatException and nothing is deleted; all ids go in a single
                // delete request.
                for (String id : ids) {
                    form.addId(Long.valueOf(id));
                }
                result = clientService.deleteRewards(form);
                if (result.isError()) {
                    result.setError(result.getError());
                }
                break;
        }
        if (result != null) {
            // A service error becomes a RuntimeException carrying the service message, unlike
            // saving, which reports errors through the result holder.
            if (result.isError())
                throw new RuntimeException(result.getError().getMessage());
            return ExtensionResultStatusType.HANDLED;
        } else return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType saveModuleSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {

        // Saving is selected by the USE_REWARD property that
        // RewardEntityServiceExtensionHandler.postGetSubCollectionForm adds, not by entity class;
        // the value is turned into a string and parsed, so Boolean true and the text true both
        // pass, while a missing key or false falls through to NOT_HANDLED.
        if (entityForm.getProperties().containsKey("USE_REWARD") &&
                BooleanUtils.toBoolean(String.valueOf(entityForm.getProperties().get("USE_REWARD")))) {
            // a form without an id is a new reward, otherwise an existing one is updated
            String recordId = entityForm.getOriginFieldValue("id");
            if (StringUtils.isEmpty(recordId)) {
                // Copies the form's basic field values into the create form; the new reward id
                // returned by the service is not used, and success is an EntityOperationResult
                // without an error.
                RewardCreateForm form = EntityFieldHelper.setBasicFieldValuesToObject(new RewardCreateForm(), entityForm);
                ResponseWrapper<Long> response = clientService.createReward(form);
                if (response.isError())
                    resultHolder.setResult(new EntityOperationResult().withError(response.getError()));
                else
                    resultHolder.setResult(new EntityOperationResult());
            } else {
                // Same field copy into an update form, with the same success and error handling as
                // creation.
                RewardUpdateForm form = EntityFieldHelper.setBasicFieldValuesToObject(new RewardUpdateForm(), entityForm);
                ResponseWrapper<Boolean> response = clientService.updateReward(form);
                if (response.isError())
                    resultHolder.setResult(new EntityOperationResult().withError(response.getError()));
                else
                    resultHolder.setResult(new EntityOperationResult());
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    public RewardEntityModuleServiceExtensionHandler(final RewardClientService clientService) {
        this.clientService = clientService;
    }
}
