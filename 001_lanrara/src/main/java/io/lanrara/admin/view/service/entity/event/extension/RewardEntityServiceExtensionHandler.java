/*
 * Adds a reward list to admin entity screens whose section type maps to a RewardProcessType, and
 * serves that list and its add or edit form from the reward client service. postViewEntityForm
 * runs first: it merges a "rewards" collection field into the form, tags it with USE_REWARD and
 * DERIVED_SECTION_TYPE, and seeds a RewardSearchForm with the owning service id and entity id.
 * Those tags are the state the later callbacks read: getSubCollectionRecords fills the list from
 * searchRewards, and postGetSubCollectionForm prepares the form for a single reward. Fields or
 * forms without the tags are answered with NOT_HANDLED.
 */
package io.lanrara.admin.view.service.entity.event.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.web.request.data.FieldsSearchForm;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 1000)
public class RewardEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(RewardEntityServiceExtensionHandler.class);

    /**
     * Key of the collection field declared by RewardPresentation; postViewEntityForm looks up the
     * merged field by this name, so it must match the field name in that class.
     */
    public static final String COLLECTION_PROPERTY_NAME = "rewards";

    /**
     * Marker set as an attribute on the rewards collection field and as a property on the reward
     * sub-form; the callbacks test for it before touching anything.
     */
    public static final String USE_REWARD = "USE_REWARD";

    /**
     * Attribute holding the section type key that produced the rewards field, so the sub-form
     * callback can resolve the RewardProcessType from the field alone.
     */
    public static final String DERIVED_SECTION_TYPE = "DERIVED_SECTION_TYPE";

    protected final RewardClientService rewardClientService;

    public RewardEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager
            , @Qualifier("rcmRewardClientService") RewardClientService rewardClientService) {
        this.rewardClientService = rewardClientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        return RewardPresentation.class;
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder) {
        CollectionFieldHolder holder = resultHolder.getResult();
        // Only handled when the collection field carries USE_REWARD; otherwise other handlers get the
        // call.
        if (holder.getCollectionField().hasAttribute(USE_REWARD)) {
            // The cast relies on postViewEntityForm having stored a RewardSearchForm on this
            // field.
            RewardSearchForm searchForm = (RewardSearchForm) holder.getCollectionField().getSearchForm();
            // Page and total count stay 0 when the search returns an error, so the paging written
            // back matches an empty list.
            int page = 0;
            int totalCount = 0;

            CollectionField collectionField = resultHolder.getResult().getCollectionField();

            ResponseListWrapper<RewardDTO, RewardSearchForm> result = rewardClientService.searchRewards(searchForm);
            if (!result.isError()) {
                // Each record copies from the DTO only the columns named in the field's header
                // map, in that map's key order.
                List<String> headerFields = new ArrayList<>(collectionField.getHeaderFieldMap().keySet());
                String[] headerFieldArray = headerFields.toArray(new String[0]);
                for (RewardDTO dto : result.getList()) {
                    CollectionRecord record = new CollectionRecord().addFields(dto, headerFieldArray);
                    collectionField.addRecord(record);
                }
                page = result.getPage();
                totalCount = result.getTotalCount();
            }
            searchForm.setPage(page);
            searchForm.setTotalCount(totalCount);
            // The updated search form is written back so the page and total count reach the view
            // together with the records.
            collectionField.setSearchForm((FieldsSearchForm) searchForm);

            // HANDLED is returned whether or not the search succeeded.
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        SectionType sectionType = getSectionType(metadataEntityClass);
        // Without a section type there is no key to match against RewardProcessType, so the form
        // is left alone.
        if (sectionType == null) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        EntityForm entityForm = resultHolder.getResult();
        if (RewardProcessType.hasSectionKey(sectionType.getType())) {
            // Analyzing RewardPresentation produces a form holding the rewards collection field,
            // which is merged into the current entity's form.
            EntityMetadata rewardMetadata = EntityMetadataAnalyzer.analyze(RewardPresentation.class);
            entityForm.mergeEntityForm(rewardMetadata.getEntityForm());

            CollectionField rewards = (CollectionField) entityForm.getFields().get(COLLECTION_PROPERTY_NAME);
            rewards.addAttribute(USE_REWARD, "true");
            rewards.addAttribute(DERIVED_SECTION_TYPE, sectionType.getType());


            // The search form ties the reward query to the parent entity: for BOARD the form id is
            // split by BoardIdentifier into a service id and a numeric id, while SURVEY and
            // CAMPAIGN use a fixed service id with the form id as is. Any other type leaves both
            // unset.
            RewardSearchForm searchForm = new RewardSearchForm();
            RewardProcessType rewardProcessType = RewardProcessType.getRewardProcessTypeBySectionKey(sectionType.getType());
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
            rewards.setSearchForm((FieldsSearchForm) searchForm);

            // HANDLED_CONTINUE is returned instead of HANDLED on this path.
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected SectionType getSectionType(Class<?> metadataEntityClass) {
        SectionType sectionType = getAdminEntityService(metadataEntityClass).getSectionType();
        return sectionType;
    }

    protected AdminEntityService getAdminEntityService(Class<?> metadataEntityClass) {
        return AdminEntityServiceHelper.getService(metadataEntityClass);
    }

    /**
     * Serves only as a metadata source: its rewards field is what EntityMetadataAnalyzer turns
     * into the collection field merged by postViewEntityForm.
     */
    public static class RewardPresentation implements Serializable {
        protected List<RewardDTO> rewards = new ArrayList<>();
    }

    @Override
    public ExtensionResultStatusType postGetSubCollectionForm(CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> erh) {
        // Both attributes are set together in postViewEntityForm, so this path matches reward
        // collections built there.
        if (collectionField.hasAttribute(USE_REWARD) && collectionField.hasAttribute(DERIVED_SECTION_TYPE)) {
            String sectionKey = collectionField.getAttributeValue(DERIVED_SECTION_TYPE);
            EntityCreateForm entityCreateForm = (EntityCreateForm) erh.getResult();

            RewardProcessType rewardProcessType = RewardProcessType.getRewardProcessTypeBySectionKey(sectionKey);
            entityCreateForm.setFieldValue("rewardProcessType", rewardProcessType.getType());
            entityCreateForm.addProperty(USE_REWARD, true);

            // Options are rebuilt from the process type's sub-types in map iteration order; the
            // first one becomes the default when the field has no value yet, and later ones don't
            // replace it because the value is then no longer empty.
            ComboField subTypeField = (ComboField) entityCreateForm.getFields().get("rewardProcessSubType");
            LinkedHashMap<String, String> subTypeOptions = new LinkedHashMap<>();
            for (EnumType subType : rewardProcessType.getSubTypes().values()) {
                subTypeOptions.put(subType.getType(), subType.getTranslatedType());

                if (StringUtils.isEmpty(subTypeField.getValue())) {
                    subTypeField.setValue(subType.getType());
                }
            }
            subTypeField.setRequired(true);
            subTypeField.setOptions(subTypeOptions);

            // Service id and entity id are derived from the parent id the same way as in
            // postViewEntityForm, so a new reward is linked to the entity whose list it was opened
            // from.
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

            // A non-null recordId means editing an existing reward: its stored values overwrite
            // the defaults set above. A non-numeric id makes Long.valueOf throw
            // NumberFormatException, and a failed lookup aborts with a RuntimeException carrying
            // the service's error message.
            if (recordId != null) {
                ResponseWrapper<RewardDTO> response = rewardClientService.viewReward(Long.valueOf(recordId));
                if (response.isError()) {
                    throw new RuntimeException(response.getError().getMessage());
                }
                entityCreateForm.setFieldValues(response.getData());
                Field createdBy = entityCreateForm.getFields().get("createdBy");
                // Stored user identifiers are shown as user names; updatedBy is resolved only when
                // it holds a non-blank value.
                createdBy.setDisplayValue(UserServiceHelper.getUserName(createdBy.getValue()));
                Field updatedBy = entityCreateForm.getFields().get("updatedBy");
                if (StringUtils.isNotBlank(updatedBy.getValue())) {
                    updatedBy.setDisplayValue(UserServiceHelper.getUserName(updatedBy.getValue()));
                }
                // The linked entity id is hidden only when editing; on create it stays visible.
                entityCreateForm.setHidden("serviceEntityId", true);
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
