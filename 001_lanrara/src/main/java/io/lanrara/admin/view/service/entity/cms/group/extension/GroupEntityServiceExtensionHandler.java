/*
 * Links the admin screens for a group entity to the remote group and board client services, so a
 * group's sub-collections can be listed, edited, saved and deleted: boards, roles, grades, join
 * fields, members and attributes. Each override switches on the collection's property name, and
 * most cases use the collection's parent id as the group alias in their service calls. Listing
 * turns each DTO into a CollectionRecord and writes the paging back into the search form. Editing
 * builds a form from entity metadata and fills it from a single-record lookup. Saving reads the
 * submitted form into create or update requests and reports the outcome through the result holder.
 * Removal, form building and saving all look up the group first.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.view.service.CustomFieldAnnotationHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.ProfilePresentationService;
import io.lanrara.admin.view.service.entity.cms.board.BoardEntityService;
import io.lanrara.admin.view.service.entity.cms.group.GroupEntityService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.cms.group.data.GroupGradeCreateRequest;
import io.lanrara.cms.group.data.GroupGradeDTO;
import io.lanrara.cms.group.data.GroupGradeSearchForm;
import io.lanrara.cms.group.data.GroupGradeUpdateRequest;
import io.lanrara.cms.group.data.GroupJoinFieldCreateRequest;
import io.lanrara.cms.group.data.GroupJoinFieldDTO;
import io.lanrara.cms.group.data.GroupJoinFieldSearchForm;
import io.lanrara.cms.group.data.GroupJoinFieldUpdateRequest;
import io.lanrara.cms.group.data.GroupRoleCreateRequest;
import io.lanrara.cms.group.data.GroupRoleDTO;
import io.lanrara.cms.group.data.GroupRoleSearchForm;
import io.lanrara.cms.group.data.GroupRoleUpdateRequest;
import io.lanrara.cms.group.data.MemberCreateRequest;
import io.lanrara.cms.group.data.MemberDTO;
import io.lanrara.cms.group.data.MemberSearchForm;
import io.lanrara.cms.group.data.MemberUpdateRequest;
import io.lanrara.cms.group.service.exception.GroupServiceErrorType;
import io.lanrara.cms.group.service.exception.GroupServiceException;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.GroupClientService;
import io.lanrara.tenant.management.data.CustomFieldDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Registers the handler with the extension manager named in the annotation, at priority 200.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 200)
public class GroupEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Client for the group's roles, grades, join fields, members and attributes, and for looking
     * up the group itself.
     */
    protected final GroupClientService groupClientService;
    /**
     * Client for board search and deletion; board create and update go through the board admin
     * entity service instead.
     */
    protected final BoardClientService boardClientService;
    /**
     * Optional: the constructor lets it be null when no bean exists, and setNicknameField checks
     * for null before using it.
     */
    protected final ProfilePresentationService profilePresentationService;

    /**
     * Spring injects the three collaborators; profilePresentationService is marked not required,
     * so the handler can still be created without it. The module manager parameter is not stored
     * in any field.
     */
    @Autowired
    public GroupEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager
            , GroupClientService groupClientService
            , BoardClientService boardClientService
            , @Autowired(required = false) ProfilePresentationService profilePresentationService) {
        this.groupClientService = groupClientService;
        this.boardClientService = boardClientService;
        this.profilePresentationService = profilePresentationService;
    }

    /**
     * Ties this handler to the group entity class that GroupEntityService declares.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return GroupEntityService.ENTITY_CLASS;
    }

    /**
     * Loads one page of the named sub-collection and adds a record for each row to the collection
     * field. It returns HANDLED on every path, even for an unknown property name or a failed
     * service call.
     */
    @Override
    protected ExtensionResultStatusType getRecords(final String propertyName, final CollectionField collectionField) {
        // Both counters stay 0 when the call fails, the list is empty or the property name is
        // unknown, so the search form then reports page 0 with a total of 0.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "groupBoards":
                // Boards are searched only with the collection's own search form; unlike the other
                // cases, the parent id is not passed here.
                final BoardSearchForm searchForm = (BoardSearchForm) collectionField.getSearchForm();
                final ResponseListWrapper<BoardDTO, BoardSearchForm> responseList = this.boardClientService.searchBoards(searchForm);
                if (!responseList.isError() && CollectionUtils.isNotEmpty(responseList.getList())) {
                    // The collection's header keys become the property names copied from each
                    // BoardDTO, so the board columns follow the header configuration. For example,
                    // headers "name" and "alias" copy just those two properties per board.
                    final List<String> headerFields = new ArrayList<>(collectionField.getHeaderFieldMap().keySet());
                    for (BoardDTO dto : responseList.getList()) {
                        final CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addFields(dto, headerFields.toArray(new String[0]));
                        collectionField.addRecord(record);
                    }
                    // Example: if a search returns three boards on page 1 with 23 in total, three
                    // records are added and the form below gets page 1 and totalCount 23.
                    page = responseList.getPage();
                    totalCount = responseList.getTotalCount();
                }
                break;
            case "groupRoles":
                // The cast goes through Object so it compiles whatever the declared relation of
                // the form types is; a form of the wrong runtime type still fails with
                // ClassCastException.
                ResponseListWrapper<GroupRoleDTO, GroupRoleSearchForm> roles = this.groupClientService.searchGroupRoles(collectionField.getParentIdToString(), (GroupRoleSearchForm) (Object) collectionField.getSearchForm());
                if (!roles.isError() && roles.getList() != null && CollectionUtils.isNotEmpty(roles.getList())) {
                    for (GroupRoleDTO dto : roles.getList()) {
                        // Role flags are stored as the DTO returns them; the edit form, by
                        // contrast, converts them with String.valueOf.
                        final CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addField("name", dto.getName())
                                .addField("boardAdmin", dto.getBoardAdmin())
                                .addField("memberAdmin", dto.getMemberAdmin())
                                .addField("masterRole", dto.getMasterRole())
                                .addField("defaultRole", dto.getDefaultRole());
                        collectionField.addRecord(record);
                    }
                    page = roles.getPage();
                    totalCount = roles.getTotalCount();
                }
                break;
            case "groupGrades":
                ResponseListWrapper<GroupGradeDTO, GroupGradeSearchForm> grades = this.groupClientService.searchGroupGrades(collectionField.getParentIdToString(), (GroupGradeSearchForm) (Object) collectionField.getSearchForm());
                if (!grades.isError() && grades.getList() != null && CollectionUtils.isNotEmpty(grades.getList())) {
                    for (GroupGradeDTO dto : grades.getList()) {
                        final CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addField("name", dto.getName())
                                .addField("description", dto.getDescription())
                                .addField("defaultGrade", dto.getDefaultGrade())
                                .addField("restrictAmount", dto.getRestrictAmount() != null ? dto.getRestrictAmount() : 0);
                        collectionField.addRecord(record);
                    }
                    page = grades.getPage();
                    totalCount = grades.getTotalCount();
                }
                break;
            case "groupJoinFields":
                ResponseListWrapper<GroupJoinFieldDTO, GroupJoinFieldSearchForm> joinFields = this.groupClientService.searchGroupJoinFields(collectionField.getParentIdToString(), (GroupJoinFieldSearchForm) (Object) collectionField.getSearchForm());
                if (!joinFields.isError() && joinFields.getList() != null && CollectionUtils.isNotEmpty(joinFields.getList())) {
                    for (GroupJoinFieldDTO dto : joinFields.getList()) {
                        final CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addField("name", dto.getName())
                                .addField("propertyName", dto.getPropertyName())
                                .addField("description", dto.getDescription())
                                .addField("fieldType", dto.getFieldType() != null ? dto.getFieldType().getDescription() : null)
                                .addField("fieldOrder", dto.getFieldOrder())
                                .addField("required", dto.getRequired())
                                .addField("active", String.valueOf(dto.isActive()));
                        collectionField.addRecord(record);
                    }
                    page = joinFields.getPage();
                    totalCount = joinFields.getTotalCount();
                }
                break;
            case "groupMembers":
                ResponseListWrapper<MemberDTO, MemberSearchForm> members = this.groupClientService.searchGroupMembers(collectionField.getParentIdToString(), (MemberSearchForm) collectionField.getSearchForm());
                if (!members.isError() && members.getList() != null && CollectionUtils.isNotEmpty(members.getList())) {
                    for (MemberDTO dto : members.getList()) {
                        final CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addField(setNicknameField(dto))
                                .addField("loginName", dto.getLoginName());
                        collectionField.addRecord(record);
                    }
                    page = members.getPage();
                    totalCount = members.getTotalCount();
                }
                break;
            case "groupAttributes":
                ResponseListWrapper<AttributeDTO, AttributeSearchForm> attributes = this.groupClientService.searchGroupAttributes(collectionField.getParentIdToString(), (AttributeSearchForm) (Object) collectionField.getSearchForm());
                if (!attributes.isError() && attributes.getList() != null && CollectionUtils.isNotEmpty(attributes.getList())) {
                    // Attribute rows are not mapped one by one; the whole DTO list is passed to
                    // the collection field, which builds the records.
                    collectionField.setAttributeCollectionRecords(attributes.getList());
                    page = attributes.getPage();
                    totalCount = attributes.getTotalCount();
                }
                break;
        }
        // The page and total are written back after the switch on every path, so the caller's
        // paging reflects this call even when nothing was loaded.
        FieldsSearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm((SearchForm) searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Builds the nickname column for one member: a GeneralField whose value is the nickname as a
     * string. If the profile service exists, the result is whatever field it returns for the user
     * id, nickname and asset URL.
     */
    private GeneralField setNicknameField(MemberDTO dto) {
        GeneralField nickname = new GeneralField().withPropertyName("nickname").withValue(EntityFieldHelper.getStringValue(dto.getNickname()));
        // 프로필 커스터마이징
        if (this.profilePresentationService != null) {
            nickname = this.profilePresentationService.getProfile(nickname
                    , dto.getUserId()
                    , dto.getNickname()
                    , dto.getAssetUrl());
        }
        return nickname;
    }

    /**
     * Deletes the chosen rows of the named sub-collection. It throws GroupServiceException when
     * the group can't be found, and a RuntimeException carrying the service's message when the
     * delete call reports an error.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // The group is fetched first so that each group-scoped delete can pass its alias, and so
        // that a missing group stops the delete before anything is removed.
        ResponseWrapper<GroupDTO> groupResponse = this.groupClientService.findGroup(collectionField.getParentIdToString());
        if (!groupResponse.isError() && groupResponse.getData() != null) {
            ResponseWrapper result = null;
            final List<Long> targetIds = new ArrayList<>();
            // Every id must parse as a Long; one non-numeric id throws NumberFormatException
            // before any delete is sent.
            for (String id : ids) {
                targetIds.add(Long.valueOf(id));
            }
            switch (propertyName) {
                case "groupBoards":
                    // Boards are deleted by id alone through the board client, with no group
                    // alias.
                    result = boardClientService.deleteBoards(new MultipleIdForm(targetIds.toArray(new Long[0])));
                    break;
                case "groupRoles":
                    result = this.groupClientService.deleteGroupRoles((groupResponse.getData()).getAlias(), targetIds.toArray(new Long[0]));
                    break;
                case "groupGrades":
                    result = this.groupClientService.deleteGroupGrades((groupResponse.getData()).getAlias(), targetIds.toArray(new Long[0]));
                    break;
                case "groupJoinFields":
                    result = this.groupClientService.deleteGroupJoinFields((groupResponse.getData()).getAlias(), targetIds.toArray(new Long[0]));
                    break;
                case "groupMembers":
                    result = this.groupClientService.deleteGroupMembers((groupResponse.getData()).getAlias(), targetIds.toArray(new Long[0]));
                    break;
                case "groupAttributes":
                    List<Long> attributeIds = new ArrayList<>();
                    for (String id : ids) {
                        attributeIds.add(Long.valueOf(id));
                    }
                    result = this.groupClientService.deleteGroupAttributes((groupResponse.getData()).getAlias(), attributeIds.toArray(new Long[0]));
                    break;
            }
            // result stays null only when the property name matched no case; the method then falls
            // through to NOT_HANDLED.
            if (result != null) {
                if (result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }
                return ExtensionResultStatusType.HANDLED;
            }
        } else {
            throw new GroupServiceException(GroupServiceErrorType.GROUP_NOT_FOUND);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Builds the add or edit form for one row of a sub-collection. A null recordId means a new
     * row. It returns null when the target entity has no metadata or when the group lookup reports
     * an error.
     */
    @Override
    protected EntitySupported getSubCollectionForm(final CollectionField collectionField, final String recordId) {
        final String propertyName = collectionField.getPropertyName();
        // The form's layout comes from the metadata of the collection's target entity, not from
        // the group.
        final EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            final EntityCreateForm form = metadata.getEntityCreateForm();
            // The id field is set first, so a new row's form carries a null id;
            // saveSubCollectionItemByEntityForm reads it back as the original value of "id".
            form.setFieldValue("id", recordId);
            String groupAlias = collectionField.getParentIdToString();
            ResponseWrapper<GroupDTO> groupResponse = this.groupClientService.findGroup(groupAlias);
            // Only the error flag is checked; the group data itself isn't used below, so this
            // lookup acts only as a gate.
            if (!groupResponse.isError()) {
                switch (propertyName) {
                    case "groupBoards":
                        // Board forms get no prefill beyond the id.
                        break;
                    case "groupRoles":
                        // For an existing role, its values are loaded and the booleans are written
                        // as "true" or "false" strings.
                        if (recordId != null) {
                            ResponseWrapper<GroupRoleDTO> response = this.groupClientService.findGroupRole(groupAlias, Long.valueOf(recordId));
                            if (!response.isError() && response.getData() != null) {
                                GroupRoleDTO dto = response.getData();
                                form.setFieldValue("name", dto.getName());
                                form.setFieldValue("description", dto.getDescription());
                                form.setFieldValue("boardAdmin", String.valueOf(dto.getBoardAdmin()));
                                form.setFieldValue("memberAdmin", String.valueOf(dto.getMemberAdmin()));
                                form.setFieldValue("masterRole", String.valueOf(dto.getMasterRole()));
                                form.setFieldValue("defaultRole", String.valueOf(dto.getDefaultRole()));
                                AttachAsset icon = dto.getAsset();
                                if (icon != null) {
                                    // When the role has an icon, the "asset" entry must be an
                                    // ImageField, or the cast fails.
                                    ImageField assetField = (ImageField) form.getFields().get("asset");
                                    assetField.setAttachAsset(icon);
                                }
                                // The asset field is renamed whenever the form has one, even when
                                // the role has no icon.
                                if (form.getFields().containsKey("asset")) {
                                    ((Field) form.getFields().get("asset")).setName("GroupRole_Icon");
                                }
                            }
                        } else {
                            // A new role starts with boardAdmin set to "false". The field under
                            // the "icon" key gets an empty AttachAsset and must be an ImageField
                            // for this cast to succeed.
                            form.setFieldValue("boardAdmin", "false");
                            ImageField iconField = (ImageField) form.getFields().get("icon");
                            iconField.setAttachAsset(new AttachAsset());
                        }
                        break;
                    case "groupGrades":
                        // With a null recordId, the grade form keeps only the null id and its
                        // metadata defaults.
                        if (recordId != null) {
                            ResponseWrapper<GroupGradeDTO> response = this.groupClientService.findGroupGrade(collectionField.getParentIdToString(), Long.valueOf(recordId));
                            if (!response.isError() && response.getData() != null) {
                                GroupGradeDTO dto = response.getData();
                                form.setFieldValue("name", dto.getName());
                                form.setFieldValue("description", dto.getDescription());
                                form.setFieldValue("defaultGrade", String.valueOf(dto.getDefaultGrade()));
                                // Example: a restrict amount of 1500 becomes the string "1500"; a
                                // null amount leaves the field null.
                                form.setFieldValue("restrictAmount", dto.getRestrictAmount() != null ? String.valueOf(dto.getRestrictAmount()) : null);
                                AttachAsset icon = dto.getAsset();
                                if (icon != null) {
                                    ImageField assetField = (ImageField) form.getFields().get("asset");
                                    assetField.setAttachAsset(icon);
                                }
                                if (form.getFields().containsKey("asset")) {
                                    ((Field) form.getFields().get("asset")).setName("GroupGrade_Icon");
                                }
                            }
                        }
                        break;
                    case "groupJoinFields":
                        if (recordId != null) {
                            final ResponseWrapper<GroupJoinFieldDTO> response = this.groupClientService.findGroupJoinField(collectionField.getParentIdToString(), Long.valueOf(recordId));
                            if (!response.isError() && response.getData() != null) {
                                final GroupJoinFieldDTO dto = response.getData();
                                form.setFieldValue("name", dto.getName());
                                form.setFieldValue("propertyName", dto.getPropertyName());
                                form.setFieldValue("description", dto.getDescription());
                                // The form holds the field type's code, which is the value the
                                // save path sends back as the fieldType string.
                                form.setFieldValue("fieldType", dto.getFieldType() != null ? dto.getFieldType().getType() : null);
                                // A null order stays null instead of becoming the string "null".
                                form.setFieldValue("fieldOrder", dto.getFieldOrder() != null ? String.valueOf(dto.getFieldOrder()) : null);
                                form.setFieldValue("required", String.valueOf(dto.getRequired()));
                                form.setFieldValue("active", String.valueOf(dto.isActive()));
                            }
                        }
                        break;
                    case "groupMembers":
                        if (recordId != null) {
                            // Only the profile image field is filled for members; the other member
                            // fields are not set from the DTO here.
                            final ResponseWrapper<MemberDTO> response = this.groupClientService.findGroupMember(collectionField.getParentIdToString(), Long.valueOf(recordId));
                            if (!response.isError() && response.getData() != null) {
                                final MemberDTO dto = response.getData();
                                AttachAsset profile = dto.getAsset();
                                if (profile != null) {
                                    ImageField profileField = (ImageField) form.getFields().get("assetUrl");
                                    profileField.setAttachAsset(profile);
                                }
                                // The "assetUrl" field is renamed whenever it exists, even when
                                // the member has no profile asset.
                                if (form.getFields().containsKey("assetUrl")) {
                                    ((Field) form.getFields().get("assetUrl")).setName("GroupMember_Profile");
                                }
                            }
                        }
                        break;
                    case "groupAttributes":
                        if (recordId != null) {
                            final ResponseWrapper<AttributeDTO> response = this.groupClientService.findGroupAttribute(collectionField.getParentIdToString(), Long.valueOf(recordId));
                            if (!response.isError() && response.getData() != null) {
                                final AttributeDTO dto = response.getData();
                                form.setFieldValue("name", dto.getName());
                                form.setFieldValue("value", dto.getValue());
                                // Both timestamps are formatted to strings with LocalDateTimeUtil
                                // for display.
                                form.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
                                form.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
                            }
                        }
                        break;
                }
                // The form is returned even when the record lookup failed; in that case only the
                // id is set.
                return form;
            }
        }
        return null;
    }

    /**
     * Turns each active join field of a group into a custom field definition and registers it
     * against MemberDTO's class name through EntityMetadataAnalyzer. It then sets a value for that
     * property on the given form. The metadata argument is not read.
     */
    private void initializeMemberJoinFields(List<GroupJoinFieldDTO> groupJoinFields, EntityMetadata metadata, EntityCreateForm form) {
        if (CollectionUtils.isNotEmpty(groupJoinFields)) {
            for (GroupJoinFieldDTO groupJoinField : groupJoinFields) {
                // Inactive join fields are skipped, so they get no field definition and no form
                // value.
                if (groupJoinField.isActive()) {
                    String name = groupJoinField.getName();
                    String propertyName = groupJoinField.getPropertyName();
                    String description = groupJoinField.getDescription();
                    CustomFieldType fieldType = groupJoinField.getFieldType();
                    Integer fieldOrder = groupJoinField.getFieldOrder();
                    Boolean required = groupJoinField.getRequired();
                    CustomFieldDTO dto = new CustomFieldDTO()
                            .withName(name)
                            .withPropertyName(propertyName)
                            .withFieldType(fieldType)
                            .withHelpText(description)
                            .withRequired(required)
                            .withOrder(fieldOrder);
                    // The join field's settings go through CustomFieldDTO so the shared helper can
                    // build the same AdminField annotation that other custom fields use.
                    final AdminField fieldConfig = CustomFieldAnnotationHelper.createAdminFieldAnnotation(false, dto);
                    EntityMetadataAnalyzer.initializeField(MemberDTO.class.getName(), fieldConfig, propertyName, fieldConfig.fieldType(), null);
                    form.setFieldValue(groupJoinField.getPropertyName(), "aaa");
                }
            }
        }
    }

    /**
     * Maps grade id strings to grade names; the LinkedHashMap keeps the order in which the search
     * returned the grades. Example: grades 7 "Gold" and 3 "Silver" give {"7"="Gold",
     * "3"="Silver"}.
     */
    private LinkedHashMap<String, String> getGroupGradeValues(String groupAlias) {
        List<GroupGradeDTO> grades = getGroupGrades(groupAlias);
        // 리스트를 LinkedHashMap으로 변환
        final LinkedHashMap<String, String> gradeMap = new LinkedHashMap<>();
        for (GroupGradeDTO grade : grades) {
            gradeMap.put(grade.getId().toString(), grade.getName());
        }
        return gradeMap;
    }

    /**
     * Requests one page of up to 100 grades for the alias. It returns null when the call reports
     * an error or returns no list.
     */
    private List<GroupGradeDTO> getGroupGrades(String groupAlias) {
        GroupGradeSearchForm searchForm = new GroupGradeSearchForm()
                .withGroupAlias(groupAlias)
                .withPageSize(100);
        ResponseListWrapper<GroupGradeDTO, GroupGradeSearchForm> groupGrades = this.groupClientService.searchGroupGrades(groupAlias, searchForm);
        if (!groupGrades.isError() && groupGrades.getList() != null) {
            return groupGrades.getList();
        }
        return null;
    }

    /**
     * Saves one sub-collection row from a submitted form. An empty id means create and any other
     * id means update. Service errors are put into the result holder rather than thrown. It
     * returns HANDLED whenever the group exists, and NOT_HANDLED with the lookup's error when it
     * does not.
     */
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(final Object parentId, final String propertyName, final EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        final String groupAlias = String.valueOf(parentId);
        final ResponseWrapper<GroupDTO> groupResponse = this.groupClientService.findGroup(groupAlias);
        if (!groupResponse.isError() && groupResponse.getData() != null) {
            // The original value of "id" is what getSubCollectionForm put into the form, so it
            // tells a new row apart from an edited one.
            final String recordId = entityForm.getOriginFieldValue("id");
            switch (propertyName) {
                case "groupBoards":
                    // Board rows are saved through the board admin entity service, so boards
                    // follow that service's own create and update process.
                    final AdminEntityService boardEntityService = AdminEntityServiceHelper.getService(BoardEntityService.ENTITY_CLASS);
                    EntityOperationResult result;
                    // Only null counts as new here; the other cases also treat an empty string as
                    // new.
                    if (recordId == null) {
                        result = boardEntityService.createEntityProcess(entityForm);
                    } else {
                        // For an update, the stored board form is loaded and the submitted values
                        // are copied onto it, so fields not in the submission keep their stored
                        // values.
                        final EntityForm updateForm = boardEntityService.getDetailViewEntityForm(new EntityRequest().withId(recordId));
                        updateForm.copyValues((EntityFieldForm) entityForm);
                        result = boardEntityService.updateEntityProcess(updateForm);
                    }
                    resultHolder.setResult(result);
                    break;
                case "groupRoles":
                    final String roleName = entityForm.getFieldValue("name");
                    final String roleDescription = entityForm.getFieldValue("description");
                    final String memberAdmin = entityForm.getFieldValue("memberAdmin");
                    final String boardAdmin = entityForm.getFieldValue("boardAdmin");
                    final String defaultRole = entityForm.getFieldValue("defaultRole");
                    final AttachAsset roleIcon = entityForm.getFieldValueAsAttachAsset("asset");
                    final CheckboxField groupBoards = (CheckboxField) entityForm.getFields().get("groupBoards");
                    final List<String> boardAliases = new ArrayList<>();
                    // emptyIfNull lets a role be saved with no boards ticked, sending an empty
                    // alias list instead of failing on null.
                    for (String option : CollectionUtils.emptyIfNull(groupBoards.getInputValues())) {
                        boardAliases.add(option);
                    }
                    final ResponseWrapper<GroupRoleDTO> roleResponse;
                    if (StringUtils.isEmpty(recordId)) {
                        GroupRoleCreateRequest request = new GroupRoleCreateRequest().withGroupAlias(groupAlias)
                                .withName(roleName)
                                .withDescription(roleDescription)
                                .withMemberAdmin(BooleanUtils.toBoolean(memberAdmin))
                                .withBoardAdmin(BooleanUtils.toBoolean(boardAdmin))
                                .withDefaultRole(BooleanUtils.toBoolean(defaultRole))
                                .withBoardAliases(boardAliases)
                                .withAsset(roleIcon);
                        roleResponse = this.groupClientService.addGroupRole(groupAlias, request);
                    } else {
                        GroupRoleUpdateRequest request = new GroupRoleUpdateRequest().withId(Long.valueOf(recordId))
                                .withGroupAlias(groupAlias)
                                .withName(roleName)
                                .withDescription(roleDescription)
                                .withMemberAdmin(BooleanUtils.toBoolean(memberAdmin))
                                .withBoardAdmin(BooleanUtils.toBoolean(boardAdmin))
                                .withDefaultRole(BooleanUtils.toBoolean(defaultRole))
                                .withBoardAliases(boardAliases)
                                .withAsset(roleIcon);
                        roleResponse = this.groupClientService.updateGroupRole(groupAlias, Long.valueOf(recordId), request);
                    }
                    if (roleResponse.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(roleResponse.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                case "groupGrades":
                    final String gradeName = entityForm.getFieldValue("name");
                    final String gradeDescription = entityForm.getFieldValue("description");
                    final String defaultGrade = entityForm.getFieldValue("defaultGrade");
                    final String restrictAmount = entityForm.getFieldValue("restrictAmount");
                    final AttachAsset gradeIcon = entityForm.getFieldValueAsAttachAsset("asset");
                    final ResponseWrapper<GroupGradeDTO> gradeResponse;
                    if (StringUtils.isEmpty(recordId)) {
                        GroupGradeCreateRequest request = new GroupGradeCreateRequest().withGroupAlias(groupAlias)
                                .withName(gradeName)
                                .withDescription(gradeDescription)
                                .withDefaultGrade(BooleanUtils.toBoolean(defaultGrade))
                                .withRestrictAmount(StringUtils.isNotBlank(restrictAmount) ? new BigDecimal(restrictAmount) : new BigDecimal(0))
                                .withAsset(gradeIcon);
                        gradeResponse = this.groupClientService.addGroupGrade(groupAlias, request);
                    } else {
                        GroupGradeUpdateRequest request = new GroupGradeUpdateRequest().withId(Long.valueOf(recordId))
                                .withGroupAlias(groupAlias)
                                .withName(gradeName)
                                .withDescription(gradeDescription)
                                .withDefaultGrade(BooleanUtils.toBoolean(defaultGrade))
                                .withRestrictAmount(StringUtils.isNotBlank(restrictAmount) ? new BigDecimal(restrictAmount) : new BigDecimal(0))
                                .withAsset(gradeIcon);
                        gradeResponse = this.groupClientService.updateGroupGrade(groupAlias, Long.valueOf(recordId), request);
                    }
                    if (gradeResponse.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(gradeResponse.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                case "groupJoinFields":
                    final String joinFieldName = entityForm.getFieldValue("name");
                    final String property = entityForm.getFieldValue("propertyName");
                    final String joinFieldDescription = entityForm.getFieldValue("description");
                    final String fieldType = entityForm.getFieldValue("fieldType");
                    final String fieldOrder = entityForm.getFieldValue("fieldOrder");
                    final String required = entityForm.getFieldValue("required");
                    final String active = entityForm.getFieldValue("active");
                    final ResponseWrapper<GroupJoinFieldDTO> joinFieldResponse;
                    if (StringUtils.isEmpty(recordId)) {
                        GroupJoinFieldCreateRequest request = new GroupJoinFieldCreateRequest()
                                .withName(joinFieldName)
                                .withPropertyName(property)
                                .withDescription(joinFieldDescription)
                                .withFieldType(fieldType)
                                .withFieldOrder(Integer.valueOf(fieldOrder))
                                .withRequired(StringUtils.isNotEmpty(required) ? BooleanUtils.toBoolean(required) : false);
                        joinFieldResponse = this.groupClientService.addGroupJoinField(groupAlias, request);
                    } else {
                        // The update request carries no property name or field type, so edits send
                        // only the name, description, order, required flag and active flag.
                        GroupJoinFieldUpdateRequest request = new GroupJoinFieldUpdateRequest()
                                .withId(Long.valueOf(recordId))
                                .withName(joinFieldName)
                                .withDescription(joinFieldDescription)
                                .withFieldOrder(Integer.valueOf(fieldOrder))
                                .withRequired(StringUtils.isNotEmpty(required) ? BooleanUtils.toBoolean(required) : false)
                                .withActive(BooleanUtils.toBoolean(active));
                        joinFieldResponse = this.groupClientService.updateGroupJoinField(groupAlias, Long.valueOf(recordId), request);
                    }
                    if (joinFieldResponse.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(joinFieldResponse.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                case "groupMembers":
                    final String nickname = entityForm.getFieldValue("nickname");
                    final String userId = entityForm.getFieldValue("userId");
                    final AttachAsset profile = entityForm.getFieldValueAsAttachAsset("assetUrl");
                    final ResponseWrapper<MemberDTO> memberResponse;
                    if (StringUtils.isEmpty(recordId)) {
                        // Creating a member needs the user id from the form; updates send only the
                        // nickname and profile asset.
                        MemberCreateRequest request = new MemberCreateRequest().withGroupAlias(groupAlias)
                                .withUserId(userId)
                                .withNickname(nickname)
                                .withAsset(profile);
                        memberResponse = this.groupClientService.createGroupMember(groupAlias, request);
                    } else {
                        MemberUpdateRequest request = new MemberUpdateRequest().withId(Long.valueOf(recordId))
                                .withGroupAlias(groupAlias)
                                .withNickname(nickname)
                                .withAsset(profile);
                        memberResponse = this.groupClientService.updateGroupMember(groupAlias, Long.valueOf(recordId), request);
                    }
                    if (memberResponse.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(memberResponse.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                case "groupAttributes":
                    final String attributeName = entityForm.getFieldValue("name");
                    final String value = entityForm.getFieldValue("value");
                    final ResponseWrapper<Boolean> attributeResponse;
                    if (StringUtils.isEmpty(recordId)) {
                        // Adding an attribute whose name already maps to the same value in the
                        // group's attribute map returns early. No service call is made, and the
                        // result holder is left unset.
                        if (groupResponse.getData().getGroupAttributes().containsKey(attributeName) && groupResponse.getData().getGroupAttributes().get(attributeName).equals(value)) {
                            return ExtensionResultStatusType.HANDLED;
                        }
                        attributeResponse = this.groupClientService.addGroupAttribute(groupAlias, attributeName, value);
                    } else {
                        // Updates go by record id, so the name may change along with the value.
                        attributeResponse = this.groupClientService.updateGroupAttribute(groupAlias, Long.valueOf(recordId), attributeName, value);
                    }
                    if (attributeResponse.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(attributeResponse.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                // An unknown property name changes nothing, yet still returns HANDLED with no
                // result set.
                default:
                    break;
            }
            return ExtensionResultStatusType.HANDLED;
        }
        // Reached when the lookup failed or returned no group; the lookup's error is passed to the
        // caller through the result holder.
        resultHolder.setResult(new EntityOperationResult().withError(groupResponse.getError()));
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
