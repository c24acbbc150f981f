/*
 * Admin service for groups: it reads, creates, updates, closes and re-statuses groups through
 * GroupClientService and turns the replies into admin list, form and result objects. List rows are
 * keyed by group alias, show the category option's display name instead of its code, and carry the
 * owning member's nickname. The view form links its child collection fields (boards, roles,
 * grades, join fields, members, attributes) to the group alias. Metadata built from GroupDTO is
 * widened with the extra collection fields declared on GroupAddedPresentation. The tenant alias is
 * looked up through TenantHelper on each call and is never stored in a field.
 */
package io.lanrara.admin.view.service.entity.cms.group;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.ProfilePresentationService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.group.data.GroupCreateRequest;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.cms.group.data.GroupGradeSearchForm;
import io.lanrara.cms.group.data.GroupJoinFieldSearchForm;
import io.lanrara.cms.group.data.GroupRoleSearchForm;
import io.lanrara.cms.group.data.GroupSearchForm;
import io.lanrara.cms.group.data.GroupUpdateRequest;
import io.lanrara.cms.group.data.MemberDTO;
import io.lanrara.cms.group.data.MemberSearchForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.GroupClientService;
import io.lanrara.tenant.management.data.CustomOptionDTO;
import io.lanrara.tenant.management.data.CustomOptionValueDTO;
import io.lanrara.tenant.management.service.CustomOptionCache;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class GroupEntityService extends AbstractAdminEntityService<GroupSearchForm> {
    /**
     * Returned by getMetadataEntityClass, so the base class builds this service's list and form
     * metadata from GroupDTO.
     */
    public static final Class ENTITY_CLASS = GroupDTO.class;
    /**
     * Sent as the service id in the board search form, so the board tab lists only boards owned by
     * a group with this alias.
     */
    public static final String SERVICE_ID = "GROUP";
    /**
     * Cache key for the custom option that maps a group's categoryType code to a display name in
     * the list.
     */
    public static final String GROUP_CATEGORY_TYPE_KEY = "groupCategoryType";
    protected final GroupClientService groupClientService;
    /**
     * Optional bean; when it is absent, list rows keep the plain nickname field without profile
     * decoration.
     */
    @Autowired(required = false)
    protected ProfilePresentationService profilePresentationService;

    /**
     * The qualifiers pick the rcm variants of the shared base-class collaborators;
     * groupClientService carries every group read and write this class makes.
     */
    public GroupEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager ext,
                              @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExt,
                              @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                              @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                              GroupClientService groupClientService) {
        super(ext, processExt, dataTransferManager, dataTransferMessageManager);
        this.groupClientService = groupClientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public GroupSearchForm initializeSearchForm() {
        // The tenant alias is read at each call, so every search form, including the one the
        // duplicate check builds, carries the tenant of the current call.
        return new GroupSearchForm().withTenantAlias(getTenantAlias());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        GroupSearchForm searchForm = (GroupSearchForm) entityList.getSearchForm();
        ResponseListWrapper<GroupDTO, GroupSearchForm> data = groupClientService.searchGroups(searchForm);
        // On a remote error the list returns at once with only the message, before any record is
        // built or the timing is printed.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // Stores the search form as returned by the client rather than the one sent, so the list
        // shows the paging and search state of the reply.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // Loaded once before the loop and reused for every row.
        CustomOptionDTO groupCategoryType = CustomOptionCache.getCacheData(GroupEntityService.GROUP_CATEGORY_TYPE_KEY);
        List<String> propertyNames = this.getHeaderFieldPropertyNames();

        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (GroupDTO group : data.getList()) {
                // The group alias is the record id, which removeEntity later receives in its ids
                // list.
                CollectionRecord record = new CollectionRecord().addIdField(group.getAlias())
                        .addFields(group, propertyNames.toArray(new String[]{}));
                // A code that has no option value gives a null categoryType field rather than the
                // raw code.
                CustomOptionValueDTO groupCategoryTypeValue = groupCategoryType.getValue(group.getCategoryType());
                record.addField("categoryType", groupCategoryTypeValue == null ? null : groupCategoryTypeValue.getName());
                // One extra remote call per row: a page of 20 groups costs 1 search plus 20 member
                // lookups. When no member is found, the row has no nickname field.
                MemberDTO member = groupClientService.findGroupMemberByUserId(group.getAlias(), group.getUserId()).getData();
                if (member != null) {
                    GeneralField userId = new GeneralField()
                            .withPropertyName("nickname")
                            .withValue(member.getUserId())
                            .withDisplayValue(member.getNickname());
                    if (this.profilePresentationService != null) {
                        // The profile service may return a different field object, so the result
                        // replaces userId before it is used.
                        userId = this.profilePresentationService.getProfile(userId,
                                member.getUserId(),
                                member.getNickname(),
                                member.getAssetUrl());
                    }
                    // Runs after any profile decoration, so the field value ends as the nickname
                    // on both paths, while the user id was only the value passed in.
                    userId.setValue(member.getNickname());
                    record.addField(userId);
                }
                // Appends group-specific custom attribute fields and adds the record to the list
                // through the base class.
                this.addCollectionRecordWithCustomFields(entityList, record, group.getGroupAttributes());
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            // Check that the alias is not already in use
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                if (propertyName.equals("alias")
                        && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    // Reuses and returns the same ValidationError object, so the alias error is
                    // added next to whatever the base recorded.
                    error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.value.duplicated");
                }
            }
        }
        return error;
    }

    /**
     * Searches groups of the current tenant by this property with exact matching and flags the
     * property when the search reports any total count above zero. It mutates and returns the
     * error passed in.
     */
    protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);
        GroupSearchForm searchForm = this.initializeSearchForm();
        // The field type from the form is passed along so the search form can treat the value
        // according to its field type.
        searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
        searchForm.setExactMatch(true);
        ResponseListWrapper<GroupDTO, GroupSearchForm> result = groupClientService.searchGroups(searchForm);
        if (result.getTotalCount() > 0) {
            error.error(propertyName, errorMessage);
        }
        return error;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        GroupCreateRequest request = new GroupCreateRequest()
                .withTenantAlias(getTenantAlias())
                .withAlias(entityCreateForm.getFieldValue("alias"))
                .withName(entityCreateForm.getFieldValue("name"))
                .withAsset(entityCreateForm.getFieldValueAsAttachAsset("asset"))
                .withGroupAssets(entityCreateForm.getFieldValueAsMultipleAsset("groupAssets"))
                .withDescription(entityCreateForm.getFieldValue("description"))
                .withCategoryType(entityCreateForm.getFieldValue("categoryType"))
                .withMetaTitle(entityCreateForm.getFieldValue("metaTitle"))
                .withMetaDescription(entityCreateForm.getFieldValue("metaDescription"))
                .withExternalId(entityCreateForm.getFieldValue("externalId"))
                .withOpen(entityCreateForm.getFieldValueAsBoolean("open"))
                .withOpenMemberList(entityCreateForm.getFieldValueAsBoolean("openMemberList"))
                .withUser(UserServiceHelper.getUserProfile(entityCreateForm.getFieldValue("loginName"), true))
                .withNickname(entityCreateForm.getFieldValue("nickname"))
                .withTags(entityCreateForm.getFieldValueAsStringArray("tags"))
                .withPriority(entityCreateForm.getFieldValueAsBigDecimal("priority", BigDecimal.valueOf(100)))
                .withApproved(entityCreateForm.getFieldValueAsBoolean("approved"))
                .withShowAdminMenu(entityCreateForm.getFieldValueAsBoolean("showAdminMenu"));

        // Must run after the request is built, since it adds attributes to this request object.
        this.setCustomFieldValues(entityCreateForm, request);

        ResponseWrapper<GroupDTO> response = groupClientService.createGroup(request);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData().getAlias());
        }
        return result;
    }

    /**
     * Copies each custom field input, keyed by property name, into the request as a group
     * attribute; an empty map adds nothing.
     */
    private void setCustomFieldValues(EntityCreateForm entityCreateForm, GroupCreateRequest request) {
        Map<String, String> attributes = getCustomFieldInputValues(entityCreateForm);
        attributes.keySet().forEach(prop -> {
            request.addGroupAttribute(prop, attributes.get(prop));
        });
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        GroupUpdateRequest request = new GroupUpdateRequest()
                .withAlias(entityForm.getFieldValue("alias"))
                .withName(entityForm.getFieldValue("name"))
                .withCategoryType(entityForm.getFieldValue("categoryType"))
                .withDescription(entityForm.getFieldValue("description"))
                .withExternalId(entityForm.getFieldValue("externalId"))
                .withTags(entityForm.getFieldValueAsStringArray("tags"))
                .withOpen(entityForm.getFieldValueAsBoolean("open"))
                .withOpenMemberList(entityForm.getFieldValueAsBoolean("openMemberList"))
                .withMetaTitle(entityForm.getFieldValue("metaTitle"))
                .withMetaDescription(entityForm.getFieldValue("metaDescription"))
                .withAsset(entityForm.getFieldValueAsAttachAsset("asset"))
                .withPriority(entityForm.getFieldValueAsBigDecimal("priority", BigDecimal.valueOf(100)))
                .withApproved(entityForm.getFieldValueAsBoolean("approved"))
                .withActive(entityForm.getFieldValueAsBoolean("active"))
                .withShowAdminMenu(entityForm.getFieldValueAsBoolean("showAdminMenu"));

        MultipleUploadField assets = (MultipleUploadField) entityForm.getFields().get("groupAssets");
        // New uploads and deletions are sent separately, and each only when non-empty, so an
        // untouched asset field leaves both unset on the request.
        if (CollectionUtils.isNotEmpty(assets.getFiles())) {
            request.setGroupAssets(assets.getAttachAssets());
        }
        if (CollectionUtils.isNotEmpty(assets.getDeleteFiles())) {
            request.setDeleteAssets(assets.getDeleteFiles());
        }

        List<String> customFieldPropertyNames = this.getEntityMetadata().getCustomFieldPropertyNames();
        // emptyIfNull makes a null list loop zero times. A property named "CUSTOM_FIELD||color" is
        // sent as attribute "color" with that field's value, even when the value is empty.
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
            request.addGroupAttribute(new AttributeDTO()
                    .withName(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"))
                    .withValue(entityForm.getFieldValue(propertyName))
            );
        }

        // The same alias field identifies the group to update and is also inside the request body.
        ResponseWrapper<GroupDTO> response = groupClientService.updateGroup(entityForm.getFieldValue("alias"), request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(response.getData().getAlias());
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object alias) {
        if (alias != null) {
            ResponseWrapper<GroupDTO> response = groupClientService.findGroup(String.valueOf(alias));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            GroupDTO group = response.getData();
            EntityForm entityForm = this.getFreshEntityForm();
            entityForm.setFieldValues(group);
            // Tags are set explicitly as a string array rather than through setFieldValues.
            entityForm.setStringArrayFieldValue("tags", group.getTags());
            // The nickname input is hidden on the view form.
            entityForm.setHidden("nickname", true);
            entityForm.getFieldValue("user");

            MultipleUploadField groupAssets = (MultipleUploadField) entityForm.getFields().get("groupAssets");
            // Stored group assets are turned into their UploadFile objects so the upload field
            // shows them as already uploaded.
            if (CollectionUtils.isNotEmpty(group.getGroupAssets())) {
                List<AttachAsset> attachAssets = group.getGroupAssets();
                List<UploadFile> files = attachAssets.stream()
                        .map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                groupAssets.setUploadedFiles(files);
            }

            CollectionField groupBoards = (CollectionField) entityForm.getFields().get("groupBoards");
            groupBoards.setParentId(group.getAlias());
            // Boards are found by service id and service alias, not by parent id, and load up to
            // 100 per page; the other child collections use 10.
            groupBoards.setSearchForm(new BoardSearchForm()
                    .withPageSize(100)
                    .withTenantAlias(getTenantAlias())
                    .withServiceId(SERVICE_ID)
                    .withServiceAlias(group.getAlias()));
            entityForm.getFields().put("groupBoards", groupBoards);

            CollectionField groupRoles = (CollectionField) entityForm.getFields().get("groupRoles");
            groupRoles.setParentId(group.getAlias());
            groupRoles.setSearchForm(new GroupRoleSearchForm()
                    .withPageSize(10)
                    .withTenantAlias(getTenantAlias())
            );
            entityForm.getFields().put("groupRoles", groupRoles);

            CollectionField groupGrades = (CollectionField) entityForm.getFields().get("groupGrades");
            groupGrades.setParentId(group.getAlias());
            groupGrades.setSearchForm(new GroupGradeSearchForm()
                    .withPageSize(10)
                    .withTenantAlias(getTenantAlias())
            );
            entityForm.getFields().put("groupGrades", groupGrades);

            CollectionField groupJoinFields = (CollectionField) entityForm.getFields().get("groupJoinFields");
            groupJoinFields.setParentId(group.getAlias());
            groupJoinFields.setSearchForm(new GroupJoinFieldSearchForm()
                    .withPageSize(10)
                    .withTenantAlias(getTenantAlias())
            );
            entityForm.getFields().put("groupJoinFields", groupJoinFields);

            CollectionField groupMembers = (CollectionField) entityForm.getFields().get("groupMembers");
            groupMembers.setParentId(group.getAlias());
            groupMembers.setSearchForm(new MemberSearchForm()
                    .withPageSize(10)
                    .withTenantAlias(getTenantAlias()));
            entityForm.getFields().put("groupMembers", groupMembers);

            // Fills the custom field inputs from the group's attributes before the attributes
            // collection field is prepared.
            this.setCustomFieldValuesToEntityForm(entityForm, group.getGroupAttributes());

            CollectionField attributes = (CollectionField) entityForm.getFields().get("groupAttributes");
            attributes.setParentId(group.getAlias());
            // The attribute search is tied to the group through its parent id.
            attributes.setSearchForm(new AttributeSearchForm().withParentId(group.getAlias()).withPageSize(10));
            entityForm.getFields().put("groupAttributes", attributes);
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null field or the main EntityList means group rows are selected; any other
            // CollectionField is a child tab such as boards or members.
            if (collectionField == null || collectionField instanceof EntityList) {
                ResponseWrapper<Boolean> response = groupClientService.closeGroups(ids.toArray(new String[]{}));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // An empty or null id list gives a 400 error without any remote call.
            result.setError(new ErrorDTO("삭제할 Group 을 찾을 수 없습니다.", 400));
        }
        return result;
    }


    /**
     * Looked up through TenantHelper at each call and never cached.
     */
    private String getTenantAlias() {
        return TenantHelper.getTenantAliasFromWebRequestContext();
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.GROUP;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("그룹 생성");
        }
        return createForm;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        EntityForm entityForm = metadata.getEntityForm();
        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(GroupAddedPresentation.class);
        EntityForm addedEntityForm = addedMetadata.getEntityForm();
        entityForm.mergeEntityForm(addedEntityForm);
        return metadata;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        ResponseWrapper<Boolean> response = groupClientService.updateGroupActiveStatus(entityId, active);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(entityId);
    }

    @Override
    public EntityOperationResult changeApprovedStatus(String entityId, boolean approved) {
        ResponseWrapper<Boolean> response = groupClientService.updateGroupApprovedStatus(entityId, approved);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(entityId);
    }

    /**
     * Carries only annotations read by EntityMetadataAnalyzer. Its fields are never read or
     * written by this service; they only declare the extra collection fields merged in
     * overrideEntityMetadata.
     */
    public static class GroupAddedPresentation implements Serializable {
        /**
         * Boards tab at order 100; new boards are added through an entity form.
         */
        @AdminCollectionField(name = "Group_Boards", order = 100,
                targetEntity = "io.lanrara.cms.board.data.BoardDTO",
                tab = @ViewTab(type = TabEnumType.GROUP_BOARD),
                addType = CollectionFieldAddType.ENTITY_FORM)
        private List<BoardDTO> groupBoards = new ArrayList<>();

        /**
         * Members tab at order 1200; the operation type is MODIFY_ONLY, and new members are added
         * through an entity form.
         */
        @AdminCollectionField(name = "Group_Members", order = 1200,
                targetEntity = "io.lanrara.cms.group.data.MemberDTO",
                tab = @ViewTab(type = TabEnumType.MEMBER),
                addType = CollectionFieldAddType.ENTITY_FORM,
                operationType = CollectionFieldOperationType.MODIFY_ONLY)
        private List<MemberDTO> groupMembers = new ArrayList<>();
    }
}
