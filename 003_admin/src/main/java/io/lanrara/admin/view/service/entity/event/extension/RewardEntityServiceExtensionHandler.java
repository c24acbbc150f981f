/*
 * Adds a reward sub-collection to admin entity forms whose section supports rewards, and serves
 * that collection's listing and item form through the remote reward client service.
 * postViewEntityForm merges the collection field described by RewardPresentation into the form and
 * tags it with the USE_REWARD and DERIVED_SECTION_TYPE attributes, the parent id and a search form
 * scoped to a service id and service entity id. The other two methods act only on a field carrying
 * those attributes: getSubCollectionRecords fills it with one search page, and
 * postGetSubCollectionForm prepares the create or edit form for one reward. That form gets the
 * USE_REWARD property that the module handler's save step checks.
 */
package io.lanrara.admin.view.service.entity.event.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.OverrideMetadata;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.RewardClientService;
import io.lanrara.event.reward.data.RewardDTO;
import io.lanrara.event.reward.data.RewardSearchForm;
import io.lanrara.event.reward.service.type.RewardProcessType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 1000)
public class RewardEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    private final static Logger log = LoggerFactory.getLogger(RewardEntityServiceExtensionHandler.class);

    /**
     * Same name as the RewardPresentation field and as the key used to fetch the merged field from
     * the form.
     */
    public static final String COLLECTION_PROPERTY_NAME = "rewards";

    /**
     * Used both as a collection field attribute, set to true in postViewEntityForm, and as a form
     * property added in postGetSubCollectionForm.
     */
    public static final String USE_REWARD = "USE_REWARD";

    /**
     * Attribute carrying the parent section key, so postGetSubCollectionForm can work out the
     * reward process type without the parent form.
     */
    public static final String DERIVED_SECTION_TYPE = "DERIVED_SECTION_TYPE";

    /**
     * Injected by bean name; every reward read in this handler goes through it.
     */
    @Resource(name = "rcmRewardClientService")
    protected RewardClientService rewardClientService;

    @Override
    protected Class<?> getAssignableClass() {
        return RewardPresentation.class;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder) {
        CollectionFieldHolder holder = resultHolder.getResult();
        // Selected by the attribute that postViewEntityForm adds, not by entity class, so any
        // collection tagged with it is listed as rewards.
        if (holder.getCollectionField().hasAttribute(USE_REWARD)) {
            // The cast holds for fields tagged in postViewEntityForm, which always sets a
            // RewardSearchForm on them.
            RewardSearchForm searchForm = (RewardSearchForm) holder.getCollectionField().getSearchForm();
            int page = 0;
            int totalCount = 0;

            CollectionField collectionField = resultHolder.getResult().getCollectionField();
            ResponseListWrapper<RewardDTO, RewardSearchForm> result = rewardClientService.searchRewards(searchForm);
            if (!result.isError()) {
                List<String> headerFields = new ArrayList<>(collectionField.getHeaderFieldMap().keySet());
                String[] headerFieldArray = headerFields.toArray(new String[0]);
                // Only properties named by the header-field keys are copied into each record, in
                // key order.
                for (RewardDTO dto : result.getList()) {
                    CollectionRecord record = new CollectionRecord().addFields(dto, headerFieldArray);
                    collectionField.addRecord(record);
                }
                page = result.getPage();
                totalCount = result.getTotalCount();
            }

            // On a service error no records are added and page and totalCount stay 0.
            searchForm.setPage(page);
            searchForm.setTotalCount(totalCount);
            collectionField.setSearchForm(searchForm);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        SectionType sectionType = getSectionType(metadataEntityClass);
        // A null section type leaves the form untouched and returns NOT_HANDLED.
        if (sectionType == null) return ExtensionResultStatusType.NOT_HANDLED;

        EntityForm entityForm = resultHolder.getResult();
        if (RewardProcessType.hasSectionKey(sectionType.getType())) {
            // attach the reward collection to sections that support rewards
            EntityMetadata rewardMetadata = EntityMetadataAnalyzer.analyze(RewardPresentation.class);
            // The merge must come first: the rewards field fetched next exists only once the
            // RewardPresentation form is merged in.
            entityForm.mergeEntityForm(rewardMetadata.getEntityForm());
            CollectionField rewards = (CollectionField) entityForm.getFields().get("rewards");
            rewards.addAttribute(USE_REWARD, "true");
            rewards.addAttribute(DERIVED_SECTION_TYPE, sectionType.getType());
            // postGetSubCollectionForm takes the entity of a new reward from the parent id.
            rewards.setParentId(entityForm.getId());
            RewardSearchForm searchForm = new RewardSearchForm();
            RewardProcessType rewardProcessType = RewardProcessType.getRewardProcessTypeBySectionKey(sectionType.getType());
            // For BOARD the parent id is parsed into a board identifier whose service id and
            // numeric id scope the search; SURVEY and CAMPAIGN use a fixed service id with the
            // parent id as it is, and any other type leaves the search form unscoped.
            if (rewardProcessType.getType().equals("BOARD")) {
                BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(entityForm.getId());
                searchForm.setServiceId(identifier.getServiceId());
                searchForm.setServiceEntityId(String.valueOf(identifier.getId()));
            } else if (rewardProcessType.getType().equals("SURVEY")) {
                searchForm.setServiceId("SURVEY");
                searchForm.setServiceEntityId(entityForm.getId());
            } else if (rewardProcessType.getType().equals("CAMPAIGN")) {
                searchForm.setServiceId("CAMPAIGN");
                searchForm.setServiceEntityId(entityForm.getId());
            }
            rewards.setSearchForm(searchForm);
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Looks up the admin entity service registered for the class and returns its section type,
     * which may be null.
     */
    protected SectionType getSectionType(Class<?> metadataEntityClass) {
        return getAdminEntityService(metadataEntityClass).getSectionType();
    }

    protected AdminEntityService getAdminEntityService(Class<?> metadataEntityClass) {
        return AdminEntityServiceHelper.getService(metadataEntityClass);
    }

    @AdminEntity(name = "rewardPresentation")
    public static class RewardPresentation implements Serializable {
        @AdminCollectionField(name = "Reward_Collections",
                order = 1000,
                targetEntity = "io.lanrara.event.reward.data.RewardDTO",
                addType = CollectionFieldAddType.ENTITY_FORM,
                overrideFieldMetadata = {@OverrideMetadata(propertyName = "serviceEntityId", headerField = @HeaderField(showGrid = false, overridden = true)),
                        @OverrideMetadata(propertyName = "rewardProcessType", headerField = @HeaderField(showGrid = false, overridden = true))},
                group = @ViewFieldGroup(type = GroupEnumType.REWARD))
        protected List<RewardDTO> rewards = new ArrayList<>();
    }

    @Override
    public ExtensionResultStatusType postGetSubCollectionForm(CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder) {
        // Both attributes come from postViewEntityForm, so the sub-form is only prepared for a
        // rewards field built there.
        if (collectionField.hasAttribute(USE_REWARD) && collectionField.hasAttribute(DERIVED_SECTION_TYPE)) {
            String sectionKey = collectionField.getAttributeValue(DERIVED_SECTION_TYPE);
            // The result is cast to EntityCreateForm for both new and existing records.
            EntityCreateForm entityCreateForm = (EntityCreateForm) resultHolder.getResult();
            RewardProcessType rewardProcessType = RewardProcessType.getRewardProcessTypeBySectionKey(sectionKey);
            entityCreateForm.setFieldValue("rewardProcessType", rewardProcessType.getType());
            // This property is what the module handler's save step checks to route the submitted
            // form to reward creation or update.
            entityCreateForm.addProperty("USE_REWARD", true);
            ComboField subTypeField = (ComboField) entityCreateForm.getFields().get("rewardProcessSubType");
            LinkedHashMap<String, String> subTypeOptions = new LinkedHashMap<>();
            // Options keep the sub-types' iteration order, and an empty value is set to the first
            // sub-type only; for example, with sub-types A and B and no value, the loop sets A and
            // then leaves it.
            for (EnumType subType : rewardProcessType.getSubTypes().values()) {
                subTypeOptions.put(subType.getType(), subType.getTranslatedType());
                if (StringUtils.isEmpty(subTypeField.getValue()))
                    subTypeField.setValue(subType.getType());
            }
            subTypeField.setRequired(true);
            subTypeField.setOptions(subTypeOptions);

            // The service ids mirror the search scoping in postViewEntityForm, taken here from the
            // parent id stored on the collection field.
            if (rewardProcessType.getType().equals("BOARD")) {
                BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(collectionField.getParentIdToString());
                entityCreateForm.setFieldValue("serviceId", identifier.getServiceId());
                entityCreateForm.setFieldValue("serviceEntityId", String.valueOf(identifier.getId()));
            } else if (rewardProcessType.getType().equals("SURVEY")) {
                entityCreateForm.setFieldValue("serviceId", "SURVEY");
                entityCreateForm.setFieldValue("serviceEntityId", collectionField.getParentIdToString());
            } else if (rewardProcessType.getType().equals("CAMPAIGN")) {
                entityCreateForm.setFieldValue("serviceId", "CAMPAIGN");
                entityCreateForm.setFieldValue("serviceEntityId", collectionField.getParentIdToString());
            }

            // A non-null record id means editing: the stored reward is loaded and its values set
            // after the defaults above, so they replace any fields the DTO carries; Long.valueOf
            // throws NumberFormatException for a non-numeric id.
            if (recordId != null) {
                ResponseWrapper<RewardDTO> response = rewardClientService.viewReward(Long.valueOf(recordId));
                // A failed lookup throws instead of returning a form.
                if (response.isError())
                    throw new RuntimeException(response.getError().getMessage());
                entityCreateForm.setFieldValues(response.getData());
                Field createdBy = entityCreateForm.getFields().get("createdBy");
                // Shows the creator's user name in place of the stored value; updatedBy is
                // resolved only when its value is not blank.
                createdBy.setDisplayValue(UserServiceHelper.getUserName(createdBy.getValue()));
                Field updatedBy = entityCreateForm.getFields().get("updatedBy");
                if (StringUtils.isNotBlank(updatedBy.getValue()))
                    updatedBy.setDisplayValue(UserServiceHelper.getUserName(updatedBy.getValue()));
                // serviceEntityId is hidden only for existing records; new records keep it
                // visible.
                entityCreateForm.setHidden("serviceEntityId", true);
            }

            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
