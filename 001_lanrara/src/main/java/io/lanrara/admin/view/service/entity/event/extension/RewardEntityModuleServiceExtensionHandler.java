/*
 * Handles the rewards sub-collection of the reward admin entity through the reward client service.
 * Listing copies each reward's header-column properties into a row and records paging and the
 * parent id. Removing sends all selected ids to the service in one batch and turns an error into a
 * RuntimeException. Saving acts only when the form's USE_REWARD property reads as true, creating a
 * reward when the form has no id and updating it otherwise. Each entry point first checks its own
 * condition and returns NOT_HANDLED when it does not apply, so other handlers can take over.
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
import io.lanrara.common.web.request.data.FieldsSearchForm;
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

@RegisterExtensionHandler(manager = "rcmAdminModuleExtensionManager",
                          priority = 100000)
public class RewardEntityModuleServiceExtensionHandler extends AbstractAdminModuleExtensionHandler {
    /**
     * Client for the reward endpoints used by list, delete, create and update.
     */
    protected final RewardClientService clientService;
    /**
     * Cached once from the entity service so every check compares against the same class.
     */
    private static final Class<?> ENTITY_CLASS = RewardEntityService.ENTITY_CLASS;

    public RewardEntityModuleServiceExtensionHandler(RewardClientService clientService) {
        this.clientService = clientService;
    }

    protected boolean isAssignable(Class<?> clazz) {
        // Exact class match only; subclasses and a null class are rejected.
        return clazz != null && clazz.equals(ENTITY_CLASS);
    }

    @Override
    public ExtensionResultStatusType getModuleSubCollectionRecords(CollectionFieldHolder holder) {
        // Returning NOT_HANDLED lets another registered handler serve other entities.
        if (!isAssignable(holder.getCollectionField().getEntityClass())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        String propertyName = holder.getPropertyName();
        CollectionField collectionField = holder.getCollectionField();

        // Remain 0 when the property is not rewards or the search fails.
        int page = 0;
        int totalCount = 0;

        switch (propertyName) {

            case "rewards":
                // The field's form is sent as is; it must be a RewardSearchForm or the cast fails.
                RewardSearchForm searchForm = (RewardSearchForm) holder.getCollectionField().getSearchForm();
                ResponseListWrapper<RewardDTO, RewardSearchForm> result = clientService.searchRewards(searchForm);
                if (!result.isError()) {
                    // Only the columns shown in the header are copied, so if the header holds two
                    // keys each record gets those two properties from the DTO.
                    List<String> headerFields = new ArrayList<String>(collectionField.getHeaderFieldMap().keySet());
                    String[] headerFieldArray = headerFields.toArray(new String[0]);
                    for (RewardDTO dto : result.getList()) {
                        CollectionRecord record = new CollectionRecord()
                                .addFields(dto, headerFieldArray);
                        collectionField.addRecord(record);
                    }
                    // The parent is taken from the search form's service entity id, linking rows
                    // to their owning entity.
                    collectionField.setParentId(searchForm.getServiceEntityId());
                    page = result.getPage();
                    totalCount = result.getTotalCount();
                }
                break;
        }
        // Paging is written back onto the same field; for example page 1 and total 12 make the
        // pager show page 1 of 12 rewards.
        FieldsSearchForm searchForm2 = collectionField.getSearchForm();
        searchForm2.setPage(page);
        searchForm2.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm2);

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType removeModuleSubCollectionRecords(CollectionFieldHolder holder, List<String> ids) {
        // Same class guard as the listing path.
        if (!isAssignable(holder.getCollectionField().getEntityClass())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // For property names other than rewards, this fresh wrapper is what the checks below
        // inspect.
        ResponseWrapper result = new ResponseWrapper();
        switch (holder.getPropertyName()) {
            case "rewards":
                MultipleIdForm form = new MultipleIdForm();
                // Each id must parse as a long; a non-numeric id throws NumberFormatException
                // before anything is deleted.
                for (String id : ids) {
                    form.addId(Long.valueOf(id));
                }

                // All ids go in a single delete call, so one request covers the whole selection.
                result = clientService.deleteRewards(form);
                if (result.isError()) {
                    result.setError(result.getError());
                }
                break;
        }
        if (result != null) {
            if (result.isError()) {
                // Service errors surface to the caller as an exception carrying the service's
                // message, not as a status.
                throw new RuntimeException(result.getError().getMessage());
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType saveModuleSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // The flag is read as text: BooleanUtils.toBoolean accepts values like true, yes, on or y,
        // while a missing value becomes the string null and counts as false.
        if (entityForm.getProperties().containsKey("USE_REWARD")
                && BooleanUtils.toBoolean(String.valueOf((Object) entityForm.getProperties().get("USE_REWARD")))) {
            // The original id value decides between creating and updating.
            String recordId = entityForm.getOriginFieldValue("id");
            // no id yet means a new reward, otherwise update the existing one
            if (StringUtils.isEmpty(recordId)) {
                // Basic field values are copied from the form onto a new create request; the form
                // must be an EntityFieldForm for the cast.
                RewardCreateForm form = (RewardCreateForm) EntityFieldHelper.setBasicFieldValuesToObject(new RewardCreateForm(), (EntityFieldForm) entityForm);
                ResponseWrapper<Long> response = clientService.createReward(form);
                if (response.isError()) {
                    // Errors are reported through the result holder rather than thrown, unlike the
                    // delete path.
                    resultHolder.setResult(new EntityOperationResult().withError(response.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            } else {
                // Same copying as the create branch, into an update request that carries the
                // existing id field.
                RewardUpdateForm form = (RewardUpdateForm) EntityFieldHelper.setBasicFieldValuesToObject(new RewardUpdateForm(), (EntityFieldForm) entityForm);
                ResponseWrapper<Boolean> response = clientService.updateReward(form);
                if (response.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(response.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            }
            // HANDLED is returned whether the service call succeeded or failed; success or failure
            // is read from the holder.
            return ExtensionResultStatusType.HANDLED;
        }
        // Without a true USE_REWARD flag, saving is left to other handlers.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
