/*
 * Admin back-office service for groups that turns admin list, form and step components into calls
 * on a remote group client and turns the replies back into components. Listing fetches a page of
 * groups and adds to each row the category option's name and the owner's nickname rendered as
 * HTML. Create and update copy named form fields into request objects, and the view form loads one
 * group and ties its child collections to the group alias. Removal closes top-level groups or
 * hands child rows to the base class. Metadata is built from the group DTO merged with the nested
 * presentation class, and tenant scoping comes from the current web request.
 */
package io.lanrara.admin.view.service.entity.cms.group;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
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
import io.lanrara.common.presentation.annotation.AdminEntity;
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
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.GroupClientService;
import io.lanrara.tenant.management.data.CustomOptionDTO;
import io.lanrara.tenant.management.data.CustomOptionValueDTO;
import io.lanrara.tenant.management.service.CustomOptionCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class GroupEntityService extends AbstractAdminEntityService<GroupSearchForm> {

    /**
     * The metadata analyzer reads this DTO class to build the list headers and form fields, so
     * those field names must match the GroupDTO properties used below.
     */
    public final static Class ENTITY_CLASS = GroupDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    /**
     * Cache key for the custom option set that maps a group's stored category code to a readable
     * option.
     */
    public final static String GROUP_CATEGORY_TYPE_KEY = "groupCategoryType";

    /**
     * The client bean is chosen by its resource name, not by type, so it must match the bean
     * registered as rcmGroupClientService.
     */
    @Resource(name = "rcmGroupClientService")
    protected GroupClientService groupClientService;

    @Override
    public GroupSearchForm initializeSearchForm() {
        // Every search form this service builds starts out limited to the tenant of the current
        // request.
        return new GroupSearchForm().withTenantAlias(getTenantAlias());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The stopwatch times the remote search and the row building as two separate tasks; the
        // early error return skips printing the timings.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        GroupSearchForm searchForm = (GroupSearchForm) entityList.getSearchForm();
        ResponseListWrapper<GroupDTO, GroupSearchForm> data = groupClientService.searchGroups(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // The form returned by the service replaces the one sent, so paging and total count
        // reflect what the server actually applied.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        CustomOptionDTO groupCategoryType = CustomOptionCache.getCacheData(GROUP_CATEGORY_TYPE_KEY);

        // Header property names from the metadata are copied from each GroupDTO by name, and the
        // category and nickname columns are then added separately.
        List<String> propertyNames = getHeaderFieldPropertyNames();
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (GroupDTO group : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addIdField(group.getAlias())
                        .addFields(group, propertyNames.toArray(new String[0]));

                // Turns the stored category code into its option name, or null when the option set
                // has no entry for it.
                CustomOptionValueDTO groupCategoryTypeValue = groupCategoryType.getValue(group.getCategoryType());
                record.addField("categoryType", groupCategoryTypeValue == null ? null : groupCategoryTypeValue.getName());
                //it should support nickname HTML
                ResponseWrapper<MemberDTO> memberData = groupClientService.findGroupMemberByUserId(group.getAlias(), group.getUserId());
                // One member lookup is made for each listed group, using the group alias and the
                // group's userId, so a page of 10 groups adds 10 remote calls. When no member
                // comes back, the row simply has no nickname column.
                MemberDTO member = memberData.getData();
                if (member != null) {
                    GeneralField nickname = new GeneralField()
                            .withPropertyName("nickname")
                            .withValue(member.getUserId())
                            .withDisplayValue(member.getNickname());
                    nickname.setShowListWithHtml(true);
                    TemplateResourceParser parser = new TemplateResourceParser("templates/listgrid/list_loginName.htm", true);
                    if (StringUtils.isNotEmpty(member.getAssetUrl())) {
                        parser.setAttribute("profile", "src", member.getAssetUrl());
                    }
                    parser.setText("name", member.getNickname());
                    // The value is overwritten with the nickname, replacing the userId set above,
                    // and the display value becomes the filled template markup rendered as HTML in
                    // the list.
                    nickname.setValue(member.getNickname());
                    nickname.setDisplayValue(parser.getOuterHTML());
                    record.addField(nickname);
                }
                // The group's attributes become the row's custom field columns before the record
                // is added to the list.
                addCollectionRecordWithCustomFields(entityList, record, group.getGroupAttributes());
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public ValidationError validateStepForm(final EntityCreateForm entityForm, int currentOrder) {
        // The duplicate check runs only if the base step validation passed, so field format errors
        // are reported before any remote search is made.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                // Only the alias field of the current step is checked, and only when it is
                // non-empty. Every other field relies on the base validation.
                if (propertyName.equals("alias")) {
                    if (StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                        error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.value.duplicated");
                    }
                }
            }
        }
        return error;
    }

    /**
     * Searches the tenant for groups whose property exactly equals the input, and marks the field
     * with the message key if any match is found. For example, entering alias "club" when a group
     * "club" exists gives a total count of 1, which raises the error. It returns the same error
     * object it received.
     */
    protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);
        GroupSearchForm searchForm = initializeSearchForm();
        searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
        searchForm.setExactMatch(true);
        ResponseListWrapper<GroupDTO, GroupSearchForm> result = groupClientService.searchGroups(searchForm);

        if (result.getTotalCount().intValue() > 0) {
            error.error(propertyName, errorMessage);
        }
        return error;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // The request is filled field by field from the create form. The owner profile is looked
        // up from the entered loginName, and tags, flags and assets use the form's typed getters.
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
                .withApproved(entityCreateForm.getFieldValueAsBoolean("approved"))
                .withShowAdminMenu(entityCreateForm.getFieldValueAsBoolean("showAdminMenu"));
        // Custom field inputs have to be added after the standard fields and before the request is
        // sent.
        setCustomFieldValues(entityCreateForm, request);
        ResponseWrapper<GroupDTO> response = groupClientService.createGroup(request);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            // On success, the new group's alias serves as the result id.
            result.setId(response.getData().getAlias());
        }
        return result;
    }

    /**
     * Each custom field input becomes one group attribute with the same name and value.
     */
    private void setCustomFieldValues(EntityCreateForm entityCreateForm, GroupCreateRequest request) {
        Map<String, String> attributes = getCustomFieldInputValues(entityCreateForm);
        attributes.keySet().forEach(prop -> request.addGroupAttribute(prop, attributes.get(prop)));
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        GroupUpdateRequest request = new GroupUpdateRequest();

        // The cast assumes the asset field is an UploadField; its attached asset is sent as the
        // group's main image.
        UploadField asset = (UploadField) entityForm.getFields().get("asset");
        request.withAlias(entityForm.getFieldValue("alias"))
                .withName(entityForm.getFieldValue("name"))
                .withCategoryType(entityForm.getFieldValue("categoryType"))
                .withDescription(entityForm.getFieldValue("description"))
                .withExternalId(entityForm.getFieldValue("externalId"))
                .withTags(entityForm.getFieldValueAsStringArray("tags"))
                .withOpen(entityForm.getFieldValueAsBoolean("open"))
                .withOpenMemberList(entityForm.getFieldValueAsBoolean("openMemberList"))
                .withMetaTitle(entityForm.getFieldValue("metaTitle"))
                .withMetaDescription(entityForm.getFieldValue("metaDescription"))
                .withAsset(asset.getAttachAsset())
                .withApproved(entityForm.getFieldValueAsBoolean("approved"))
                .withActive(entityForm.getFieldValueAsBoolean("active"))
                .withShowAdminMenu(entityForm.getFieldValueAsBoolean("showAdminMenu"));

        // New files and deletions for the asset gallery are sent only when present, so leaving
        // both empty keeps the gallery untouched.
        MultipleUploadField assets = (MultipleUploadField) entityForm.getFields().get("groupAssets");
        if (CollectionUtils.isNotEmpty(assets.getFiles())) {
            request.setGroupAssets(assets.getAttachAssets());
        }
        if (CollectionUtils.isNotEmpty(assets.getDeleteFiles())) {
            request.setDeleteAssets(assets.getDeleteFiles());
        }

        // Every custom field is sent as an attribute on every update, using the text after the
        // "CUSTOM_FIELD||" marker as its name. For example, "CUSTOM_FIELD||color" is sent as
        // attribute "color" with the form's current value.
        List<String> customFieldPropertyNames = getEntityMetadata().getCustomFieldPropertyNames();
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
            request.addGroupAttribute(new AttributeDTO()
                    .withName(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"))
                    .withValue(entityForm.getFieldValue(propertyName))
            );
        }

        // The group to update is identified by the alias field value, which is also placed in the
        // request body.
        ResponseWrapper<GroupDTO> response = groupClientService.updateGroup(entityForm.getFieldValue("alias"), request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(response.getData().getAlias());
        }
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object alias) {
        // A null id yields a form carrying only an error message, not an exception.
        if (alias == null) {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
        ResponseWrapper<GroupDTO> response = groupClientService.findGroup(String.valueOf(alias));
        if (response.isError()) {
            return new EntityForm().withError(response.getError().getMessage());
        }
        GroupDTO group = response.getData();
        // A fresh metadata form is filled from the DTO. Tags are then set as a string array, and
        // the nickname field is hidden because it is only used on create.
        EntityForm entityForm = getFreshEntityForm();
        entityForm.setFieldValues(group);
        entityForm.setStringArrayFieldValue("tags", group.getTags());
        entityForm.setHidden("nickname", true);

        entityForm.getFieldValue("user");

        // Already stored gallery assets are shown as uploaded files, which is what lets update
        // report deletions for them later.
        MultipleUploadField groupAssets = (MultipleUploadField) entityForm.getFields().get("groupAssets");
        if (CollectionUtils.isNotEmpty(group.getGroupAssets())) {
            List<AttachAsset> attachAssets = group.getGroupAssets();
            List<UploadFile> files = attachAssets.stream()
                    .map(attachAsset -> attachAsset.getUploadFile())
                    .collect(Collectors.toList());
            groupAssets.setUploadedFiles(files);
        }

        //그룹 게시판
        CollectionField groupBoards = (CollectionField) entityForm.getFields().get("groupBoards");
        // Each child collection gets the group alias as its parent id, which ties its rows to this
        // group. Boards are also scoped by service id GROUP and the group alias, with a page size
        // of 100.
        groupBoards.setParentId(group.getAlias());
        groupBoards.setSearchForm(new BoardSearchForm()
                .withPageSize(100)
                .withTenantAlias(getTenantAlias())
                .withServiceId("GROUP")
                .withServiceAlias(group.getAlias())
        );
        entityForm.getFields().put("groupBoards", groupBoards);

        //그룹 롤
        CollectionField groupRoles = (CollectionField) entityForm.getFields().get("groupRoles");
        groupRoles.setParentId(group.getAlias());
        // Roles, grades, join fields and members use page size 10 with only a tenant filter, so
        // the parent id set here is what links them to the group.
        groupRoles.setSearchForm(new GroupRoleSearchForm().withPageSize(10).withTenantAlias(getTenantAlias()));
        entityForm.getFields().put("groupRoles", groupRoles);

        //그룹 등급
        CollectionField groupGrades = (CollectionField) entityForm.getFields().get("groupGrades");
        groupGrades.setParentId(group.getAlias());
        groupGrades.setSearchForm(new GroupGradeSearchForm().withPageSize(10).withTenantAlias(getTenantAlias()));
        entityForm.getFields().put("groupGrades", groupGrades);

        //가입 폼
        CollectionField groupJoinFields = (CollectionField) entityForm.getFields().get("groupJoinFields");
        groupJoinFields.setParentId(group.getAlias());
        groupJoinFields.setSearchForm(new GroupJoinFieldSearchForm().withPageSize(10).withTenantAlias(getTenantAlias()));
        entityForm.getFields().put("groupJoinFields", groupJoinFields);

        //그룹 멤버
        CollectionField groupMembers = (CollectionField) entityForm.getFields().get("groupMembers");
        groupMembers.setParentId(group.getAlias());
        groupMembers.setSearchForm(new MemberSearchForm().withPageSize(10).withTenantAlias(getTenantAlias()));
        entityForm.getFields().put("groupMembers", groupMembers);

        // Copies the group's attributes into the custom field inputs of the view form.
        setCustomFieldValuesToEntityForm(entityForm, group.getGroupAttributes());

        //그룹 속성
        CollectionField attributes = (CollectionField) entityForm.getFields().get("groupAttributes");
        attributes.setParentId(group.getAlias());
        // Attributes also carry the group alias inside their search form as the parent id.
        attributes.setSearchForm(new AttributeSearchForm().withParentId(group.getAlias()).withPageSize(10));
        entityForm.getFields().put("groupAttributes", attributes);
        return entityForm;
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null collection field or an EntityList means the ids are top-level groups, and
            // those groups are closed in one batch call. Any other collection field means the ids
            // are child rows.
            if (collectionField == null || collectionField instanceof EntityList) {
                //delete parent
                ResponseWrapper<Boolean> response = groupClientService.closeGroups(ids.toArray(new String[]{}));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // An empty or null id list gets a status 400 error and no remote call is made.
            result.setError(new ErrorDTO("삭제할 Group 을 찾을 수 없습니다.", 400));
        }
        return result;
    }

    /**
     * Reads the tenant from the current web request context, so these methods need to run inside a
     * web request.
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
        // The title is set only when the base class returns a form.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("그룹 생성");
        }
        return createForm;
    }

    /**
     * Group 메타데이터의 EntityForm 에 GroupAddedPresentation 에서 정의한
     * Board, Member collection field 를 병합한다.
     */
    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // The group's form is changed in place, and the same metadata object is returned with the
        // board and member collection fields added.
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
        } else {
            // On success the result carries the given entity id; the same pattern applies to the
            // approval change below.
            return new EntityOperationResult().withId(entityId);
        }
    }

    @Override
    public EntityOperationResult changeApprovedStatus(String entityId, boolean approved) {
        ResponseWrapper<Boolean> response = groupClientService.updateGroupApprovedStatus(entityId, approved);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(entityId);
        }
    }

    /**
     * This class exists only so the metadata analyzer can read its annotated fields. Its field
     * names have to match the collection field keys that getViewEntityForm looks up.
     */
    @AdminEntity(name = "GroupAddedPresentation")
    public static class GroupAddedPresentation implements Serializable {

        /**
         * Order 100 and 1200 place the board and member collections among the other fields. Rows
         * in both are added through an entity form.
         */
        @AdminCollectionField(
                name = "Group_Boards",
                order = 100,
                targetEntity = "io.lanrara.cms.board.data.BoardDTO",
                tab = @ViewTab(type = TabEnumType.GROUP_BOARD),
                addType = CollectionFieldAddType.ENTITY_FORM
        )
        private List<BoardDTO> groupBoards = new ArrayList<>();

        /**
         * Members are declared as modify-only collection rows.
         */
        @AdminCollectionField(
                name = "Group_Members",
                order = 1200,
                targetEntity = "io.lanrara.cms.group.data.MemberDTO",
                tab = @ViewTab(type = TabEnumType.MEMBER),
                addType = CollectionFieldAddType.ENTITY_FORM,
                operationType = CollectionFieldOperationType.MODIFY_ONLY
        )
        private List<MemberDTO> groupMembers = new ArrayList<>();
    }
}
