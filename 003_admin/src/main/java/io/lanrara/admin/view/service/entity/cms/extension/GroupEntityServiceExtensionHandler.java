/*
 * Serves the admin screens for a group's child collections (boards, roles, grades, join fields and
 * members) by turning calls from the admin entity extension framework into calls on the group
 * client service. Each overridden hook switches on the collection's property name. getRecords
 * fills a list grid from a search, and getSubCollectionForm fills the edit form for one record.
 * saveSubCollectionItemByEntityForm builds a create or update request from that form, and
 * removeRecords deletes a batch of selected ids. An empty id in the form means create and any
 * other value means update, and the helpers load a group's boards and grades to fill checkbox and
 * combo options.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.cms.GroupEntityService;
import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.cms.group.data.GroupBoardCreateRequest;
import io.lanrara.cms.group.data.GroupBoardDTO;
import io.lanrara.cms.group.data.GroupBoardSearchForm;
import io.lanrara.cms.group.data.GroupBoardUpdateRequest;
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
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.StringListField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.HtmlUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsGroupClientService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Registered with the named admin entity extension manager at priority 200; getAssignableClass
 * below returns the entity class this handler is assignable to.
 */
@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 200
)
public class GroupEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Every search, lookup, create, update and delete in this class goes through this client,
     * injected by bean name.
     */
    @Resource(name = "rcmCmsGroupClientService")
    protected CmsGroupClientService groupClientService;

    /**
     * Returns the entity class declared by GroupEntityService, so this handler is tied to the
     * group entity and its collections.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return GroupEntityService.ENTITY_CLASS;
    }

    /**
     * Rebuilds the grid rows for one collection of the group whose id is the collection field's
     * parent id, using the field's own search form for filters and paging. Each known branch
     * clears the old rows first, so a failed or empty search leaves an empty grid rather than
     * stale rows. An unknown property name adds nothing, still resets the paging and returns
     * HANDLED.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Defaults written back to the search form when no rows arrive. For example, a search that
        // returns an error or an empty list ends with page 0 and totalCount 0.
        int page = 0;
        int totalCount = 0;

        switch (propertyName) {
            case "groupBoards": {
                collectionField.getRecords().clear();
                // Only board rows get a view link; the other collections set none here.
                collectionField.setViewLink("community-board");
                // The field's search form must be the matching subclass for this property,
                // GroupBoardSearchForm here, or the cast throws ClassCastException. The same rule
                // holds in every branch below.
                ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> data = groupClientService.searchGroupBoards(collectionField.getParentIdToLong(), (GroupBoardSearchForm) collectionField.getSearchForm());
                // isNotEmpty also returns false for null, so an error, a missing list or an empty
                // list all skip both the rows and the paging update.
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (GroupBoardDTO dto : data.getList()) {
                        // The record id is the board alias, not the numeric board id, unlike every
                        // other collection here: the community-board view link opens a board by
                        // alias, and removeRecords looks the numeric id up. The article type must
                        // be non-null or the description lookup throws.
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getBoardAlias())
                                .addFields(dto, "boardAlias", "name").addField("description", HtmlUtil.removeTag(dto.getDescription()))
                                .addField("articleType", dto.getArticleType().getDescription())
                                .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                        collectionField.addRecord(record);
                    }
                    // Page and total come from the service response, so the grid's pager matches
                    // what the service actually returned for this search.
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            }
            case "groupRoles": {
                collectionField.getRecords().clear();
                ResponseListWrapper<GroupRoleDTO, GroupRoleSearchForm> data = groupClientService.searchGroupRoles(collectionField.getParentIdToLong(), (GroupRoleSearchForm) collectionField.getSearchForm());
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (GroupRoleDTO dto : data.getList()) {
                        // Role rows carry the four flags as the DTO returns them, without turning
                        // them into text.
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addField("name", dto.getName())
                                .addField("boardAdmin", dto.getBoardAdmin())
                                .addField("memberAdmin", dto.getMemberAdmin())
                                .addField("masterRole", dto.getMasterRole())
                                .addField("defaultRole", dto.getDefaultRole());
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            }
            case "groupGrades": {
                collectionField.getRecords().clear();
                ResponseListWrapper<GroupGradeDTO, GroupGradeSearchForm> data = groupClientService.searchGroupGrades(collectionField.getParentIdToLong(), (GroupGradeSearchForm) collectionField.getSearchForm());
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (GroupGradeDTO dto : data.getList()) {
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addField("name", dto.getName())
                                .addField("description", dto.getDescription())
                                .addField("defaultGrade", dto.getDefaultGrade())
                                .addField("restrictAmount", dto.getRestrictAmount());
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            }
            case "groupJoinFields": {
                collectionField.getRecords().clear();
                ResponseListWrapper<GroupJoinFieldDTO, GroupJoinFieldSearchForm> data = groupClientService.searchGroupJoinFields(collectionField.getParentIdToLong(), (GroupJoinFieldSearchForm) collectionField.getSearchForm());
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (GroupJoinFieldDTO dto : data.getList()) {
                        // The list shows the field type by its description, while the edit form in
                        // getSubCollectionForm stores its type code. getFieldType must be non-null
                        // for this row, whereas the form path null-checks it.
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addField("name", dto.getName())
                                .addField("propertyName", dto.getPropertyName())
                                .addField("description", dto.getDescription())
                                .addField("fieldType", dto.getFieldType().getDescription())
                                .addField("fieldOrder", dto.getFieldOrder())
                                .addField("required", dto.getRequired())
                                .addField("searchable", dto.getSearchable());
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            }
            case "groupMembers": {
                collectionField.getRecords().clear();
                ResponseListWrapper<MemberDTO, MemberSearchForm> data = groupClientService.searchGroupMembers(collectionField.getParentIdToLong(), (MemberSearchForm) collectionField.getSearchForm());
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (MemberDTO dto : data.getList()) {
                        // Member rows put the HTML nickname cell built by setNicknameField first,
                        // followed by username and name.
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addField(setNicknameField(dto))
                                .addField("username", dto.getUsername())
                                .addField("name", dto.getName());

                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            }
        }

        // Written back after the switch so that every path, including an unknown property name,
        // leaves the search form's paging in step with the rows just loaded.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);

        return ExtensionResultStatusType.HANDLED;
    }

    // Nickname column rendered as HTML with the member's profile image
    private GeneralField setNicknameField(MemberDTO dto) {
        // The value starts as StringUtil.getStringValue of the nickname and is replaced below by
        // the raw nickname. The stored value can therefore end up null when the member has none.
        GeneralField nickname = new GeneralField().withPropertyName("nickname")
                .withValue(StringUtil.getStringValue(dto.getNickname()));
        // Marks the field for HTML display in the list, which is what the markup built below is
        // for.
        nickname.setShowListWithHtml(true);
        // A fresh parser is built for each member from the list_username template, so one row's
        // profile image cannot carry over into the next row.
        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        // Without an asset URL the profile element keeps whatever src the template already has.
        if (StringUtils.isNotEmpty(dto.getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getAssetUrl());
        }
        parser.setText("name", dto.getNickname());
        nickname.setValue(dto.getNickname());
        // The rendered template becomes the display value, while the value stays the plain
        // nickname.
        nickname.setDisplayValue(parser.getOuterHTML());
        return nickname;
    }

    /**
     * Deletes the selected rows of one collection in a single service call. The group is looked up
     * first, and if the lookup errors or finds nothing, GroupServiceException with GROUP_NOT_FOUND
     * is thrown before any id is read. A service error on delete becomes a RuntimeException
     * carrying the error message. An unknown property name returns NOT_HANDLED.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        ResponseWrapper<GroupDTO> data = groupClientService.findGroup(collectionField.getParentIdToLong());
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            // Every id is converted before the delete call, so one unresolvable or malformed id
            // stops the whole batch and nothing is deleted.
            List<Long> targetIds = new ArrayList<>();
            // Example: board ids ["notice", "free"] are each searched by alias and become, say,
            // [12, 15], which go out as one deleteGroupBoards call. Role ids ["3", "7"] simply
            // parse to [3, 7].
            for (String id : ids) {
                if (propertyName.equals("groupBoards")) {
                    // Board records carry the alias (see getRecords), so the group's board with
                    // that alias gives the numeric id.
                    ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> boards = groupClientService.searchGroupBoards(data.getData().getId(), new GroupBoardSearchForm().withBoardAlias(id));
                    // A search error counts as not found. The filter keeps only an exact alias
                    // match, so near matches returned by the search are ignored and the first
                    // exact one wins.
                    Long boardId = boards.isError() ? null : CollectionUtils.emptyIfNull(boards.getList()).stream()
                            .filter(board -> id.equals(board.getBoardAlias())).map(GroupBoardDTO::getId).findFirst().orElse(null);
                    if (boardId == null) {
                        // Thrown for an alias with no exact match, which aborts the batch before
                        // anything is deleted.
                        throw new RuntimeException("게시판을 찾을 수 없습니다: " + id);
                    }
                    targetIds.add(boardId);
                } else {
                    // Every other collection keys its rows by numeric id, so a non-numeric id here
                    // throws NumberFormatException.
                    targetIds.add(Long.valueOf(id));
                }
            }

            // Each delete is given the id of the group found above rather than the raw parent id.
            switch (propertyName) {
                case "groupBoards": {
                    result = groupClientService.deleteGroupBoards(data.getData().getId(), targetIds.toArray(new Long[]{}));
                    break;
                }
                case "groupRoles": {
                    result = groupClientService.deleteGroupRoles(data.getData().getId(), targetIds.toArray(new Long[]{}));
                    break;
                }
                case "groupGrades": {
                    result = groupClientService.deleteGroupGrades(data.getData().getId(), targetIds.toArray(new Long[]{}));
                    break;
                }
                case "groupJoinFields": {
                    result = groupClientService.deleteGroupJoinFields(data.getData().getId(), targetIds.toArray(new Long[]{}));
                    break;
                }
                case "groupMembers": {
                    result = groupClientService.deleteGroupMembers(data.getData().getId(), targetIds.toArray(new Long[]{}));
                    break;
                }
            }
            // result stays null only when no case matched the property name.
            if (result != null) {
                if (result.isError())
                    throw new RuntimeException(result.getError().getMessage());
                return ExtensionResultStatusType.HANDLED;
            }
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        throw new GroupServiceException(GroupServiceErrorType.GROUP_NOT_FOUND);
    }

    /**
     * Builds the add-or-edit form for one record from the target entity's metadata and, for an
     * existing record, fills it from the service. recordId is null when adding a row. The form's
     * id field is set from it either way, and saveSubCollectionItemByEntityForm reads that field
     * to choose between create and update. If the record lookup errors, the form goes back with
     * its defaults and the id. Returns null when the target entity yields no metadata.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            Optional<EntityCreateForm> createForm = metadata.getEntityCreateForm();
            // The metadata must define a create form; an empty Optional makes get throw
            // NoSuchElementException.
            EntityCreateForm form = createForm.get();
            form.setFieldValue("id", recordId);
            Long groupId = collectionField.getParentIdToLong();
            switch (propertyName) {
                case "groupBoards": {
                    if (recordId != null) {
                        ResponseWrapper<GroupBoardDTO> response = groupClientService.findGroupBoard(groupId, Long.valueOf(recordId));
                        if (!response.isError() && response.getData() != null) {
                            GroupBoardDTO dto = response.getData();

                            // Copies only the listed properties from the DTO by name. Tags, topics
                            // and the two grades are filled separately below.
                            form.setFieldValues(dto, new String[]{
                                    "id", "boardAlias", "boardType", "articleType", "name", "description", "priority",
                                    "useFeedback", "useAnonymous", "createdAt", "updatedAt"});

                            // Tags and topics are arrays on the DTO, so they go through the array
                            // setter rather than setFieldValues.
                            form.setStringArrayFieldValue("topics", dto.getTopics());
                            form.setStringArrayFieldValue("tags", dto.getTags());

                            // Both grade combos share one option map of grade id to grade name,
                            // loaded once. The selected value is the grade id as a string so that
                            // it matches a map key; for example, grade 4 selects key "4".
                            LinkedHashMap<String, String> gradeMap = getGroupGradeValues(groupId);

                            ComboField readGrade = (ComboField) form.getFields().get("readGrade");
                            readGrade.setOptions(gradeMap);
                            // A board with no read or write grade leaves that combo with no
                            // selection.
                            if (dto.getReadGrade() != null)
                                readGrade.setValue(dto.getReadGrade().getId().toString());

                            ComboField writeGrade = (ComboField) form.getFields().get("writeGrade");
                            writeGrade.setOptions(gradeMap);
                            if (dto.getWriteGrade() != null)
                                writeGrade.setValue(dto.getWriteGrade().getId().toString());
                        }
                    }
                    break;
                }
                case "groupRoles": {
                    if (recordId != null) {
                        ResponseWrapper<GroupRoleDTO> response = groupClientService.findGroupRole(groupId, Long.valueOf(recordId));
                        if (!response.isError() && response.getData() != null) {
                            GroupRoleDTO dto = response.getData();
                            form.setFieldValue("name", dto.getName());
                            form.setFieldValue("description", dto.getDescription());
                            // Boolean flags enter the form as "true" or "false" strings, which the
                            // save path reads back with BooleanUtils.toBoolean.
                            form.setFieldValue("boardAdmin", String.valueOf(dto.getBoardAdmin()));
                            form.setFieldValue("memberAdmin", String.valueOf(dto.getMemberAdmin()));
                            form.setFieldValue("masterRole", String.valueOf(dto.getMasterRole()));
                            form.setFieldValue("defaultRole", String.valueOf(dto.getDefaultRole()));
                            // The stored icon asset is attached to the image field only when the
                            // role has one.
                            AttachAsset icon = dto.getIcon();
                            if (icon != null) {
                                ImageField assetUrl = (ImageField) form.getFields().get("icon");
                                assetUrl.setAttachAsset(icon);
                            }
                            if (form.getFields().containsKey("icon"))
                                ((Field) form.getFields().get("icon")).setName("GroupRole_Icon");
                            // The board checkbox list is shown only for roles that are not board
                            // admins, with the role's current boards ticked, and is hidden for a
                            // board admin. getBoardAdmin must be non-null, since comparing it with
                            // false unboxes it.
                            if (dto.getBoardAdmin() == false) {
                                setGroupBoardNames(groupId, form, dto);
                            } else {
                                CheckboxField groupBoards = (CheckboxField) form.getFields().get("groupBoards");
                                groupBoards.setHidden(true);
                            }
                        }
                    } else {
                        // A new role starts as not board admin, so the board list is loaded with
                        // every board offered and none ticked. The icon field gets an empty asset
                        // to upload into.
                        form.setFieldValue("boardAdmin", "false");
                        setGroupBoardNames(groupId, form, null);
                        ImageField iconField = (ImageField) form.getFields().get("icon");
                        iconField.setAttachAsset(new AttachAsset());
                    }
                    break;
                }
                case "groupGrades": {
                    if (recordId != null) {
                        ResponseWrapper<GroupGradeDTO> response = groupClientService.findGroupGrade(collectionField.getParentIdToLong(), Long.valueOf(recordId));
                        if (!response.isError() && response.getData() != null) {
                            GroupGradeDTO dto = response.getData();
                            form.setFieldValue("name", dto.getName());
                            form.setFieldValue("description", dto.getDescription());
                            form.setFieldValue("defaultGrade", String.valueOf(dto.getDefaultGrade()));
                            // restrictAmount is set only when present, so a missing amount leaves
                            // the field empty rather than holding the text "null".
                            form.setFieldValue("restrictAmount", dto.getRestrictAmount() != null ? String.valueOf(dto.getRestrictAmount()) : null);
                        }
                    }
                    break;
                }
                case "groupJoinFields": {
                    if (recordId != null) {
                        ResponseWrapper<GroupJoinFieldDTO> response = groupClientService.findGroupJoinField(collectionField.getParentIdToLong(), Long.valueOf(recordId));
                        if (!response.isError() && response.getData() != null) {
                            GroupJoinFieldDTO dto = response.getData();
                            form.setFieldValue("name", dto.getName());
                            form.setFieldValue("propertyName", dto.getPropertyName());
                            form.setFieldValue("description", dto.getDescription());
                            // The combo takes the field type's code from getType, while the list
                            // grid shows its description. Both type and order are null-checked
                            // because either may be missing.
                            form.setFieldValue("fieldType", dto.getFieldType() != null ? dto.getFieldType().getType() : null);
                            form.setFieldValue("fieldOrder", dto.getFieldOrder() != null ? String.valueOf(dto.getFieldOrder()) : null);
                            form.setFieldValue("required", String.valueOf(dto.getRequired()));
                            form.setFieldValue("searchable", String.valueOf(dto.getSearchable()));
                        }
                    }
                    break;
                }
                case "groupMembers": {
                    if (recordId != null) {
                        ResponseWrapper<MemberDTO> response = groupClientService.findGroupMember(collectionField.getParentIdToLong(), Long.valueOf(recordId));
                        if (!response.isError() && response.getData() != null) {
                            MemberDTO dto = response.getData();
                            // Only the member's name and profile are loaded; other form fields
                            // keep their defaults.
                            form.setFieldValue("name", dto.getName());

                            // The profile asset goes into the image field under property assetUrl,
                            // which is renamed GroupMember_Profile whenever the form has it.
                            AttachAsset profile = dto.getProfile();
                            if (profile != null) {
                                ImageField assetUrl = (ImageField) form.getFields().get("assetUrl");
                                assetUrl.setAttachAsset(profile);
                            }

                            if (form.getFields().containsKey("assetUrl"))
                                ((Field) form.getFields().get("assetUrl")).setName("GroupMember_Profile");
                        }
                    }
                    break;
                }
            }
            return form;
        }
        return null;
    }

    /**
     * Fills the groupBoards checkbox of a role form with the group's boards and, when dto is
     * given, ticks the boards that role already has. Only the first page of up to 1000 boards is
     * offered. Options are keyed by board id as a string; for example, board 12 named Notice
     * becomes "12" -> "Notice". On a search error the checkbox is left as it was.
     */
    public void setGroupBoardNames(Long groupId, EntityCreateForm form, GroupRoleDTO dto) {
        GroupBoardSearchForm searchForm = (GroupBoardSearchForm) new GroupBoardSearchForm()
                .withGroupId(groupId)
                .withPageSize(1000);
        ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> boardResponse = groupClientService.searchGroupBoards(groupId, searchForm);
        if (!boardResponse.isError()) {
            List<GroupBoardDTO> boards = boardResponse.getList();
            LinkedHashMap<String, String> boardNames = new LinkedHashMap<>();
            // emptyIfNull lets a null board list produce an empty option map instead of failing.
            for (GroupBoardDTO board : CollectionUtils.emptyIfNull(boards)) {
                boardNames.put(board.getId().toString(), board.getName());
            }
            CheckboxField groupBoards = (CheckboxField) form.getFields().get("groupBoards");
            groupBoards.setOptions(boardNames);
            // All option keys are also passed to the field as its input values.
            groupBoards.setInputValues(boardNames.keySet());
            if (dto != null) {
                // The HashSet drops duplicate board ids but keeps no order, so the merged value
                // may list ids in any order.
                Set<String> values = new HashSet<>();
                List<GroupBoardDTO> selectedBoards = dto.getGroupBoards();
                for (GroupBoardDTO selectedBoard : CollectionUtils.emptyIfNull(selectedBoards)) {
                    values.add(String.valueOf(selectedBoard.getId()));
                }
                groupBoards.setValue(StringUtil.merge(values.toArray(new String[]{})));
            }
        }
    }

    /**
     * Maps grade id, as a string, to grade name in the order the search returned them, for the
     * board form's read and write grade combos. When getGroupGrades returns null the map is empty.
     */
    private LinkedHashMap<String, String> getGroupGradeValues(Long groupId) {
        List<GroupGradeDTO> grades = getGroupGrades(groupId);
        LinkedHashMap<String, String> gradeMap = new LinkedHashMap<>();
        for (GroupGradeDTO grade : CollectionUtils.emptyIfNull(grades)) {
            gradeMap.put(grade.getId().toString(), grade.getName());
        }
        return gradeMap;
    }

    /**
     * Fetches up to 100 grades of the group from one search page. Returns null on an error or a
     * missing list, which getGroupGradeValues treats as no grades.
     */
    private List<GroupGradeDTO> getGroupGrades(Long groupId) {
        GroupGradeSearchForm searchForm = (GroupGradeSearchForm) new GroupGradeSearchForm()
                .withGroupId(groupId)
                .withPageSize(100);
        ResponseListWrapper<GroupGradeDTO, GroupGradeSearchForm> groupGrades = groupClientService.searchGroupGrades(groupId, searchForm);
        if (!groupGrades.isError() && groupGrades.getList() != null) {
            return groupGrades.getList();
        }
        return null;
    }

    /**
     * Turns a submitted sub-collection form into a create or update call on the group service. The
     * parent id is turned into a Long through its string form, and the group must exist; otherwise
     * the lookup's error goes into the result holder and NOT_HANDLED is returned. Service errors
     * from the save are reported through the result holder, not thrown.
     */
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        ResponseWrapper<GroupDTO> data = groupClientService.findGroup(Long.valueOf(String.valueOf(parentId)));
        if (!data.isError() && data.getData() != null) {
            // Null or empty marks a new record, because getSubCollectionForm sets this field from
            // a null record id when adding. Any other value must be a numeric id, since it is
            // parsed with Long.valueOf for update.
            String recordId = entityForm.getFieldValue("id");
            switch (propertyName) {
                case "groupBoards": {
                    ComboField readGrade = (ComboField) entityForm.getFields().get("readGrade");
                    ComboField writeGrade = (ComboField) entityForm.getFields().get("writeGrade");
                    // The banner is sent only when an uploaded asset passes validateAsset;
                    // otherwise null is sent.
                    UploadField uploadField = (UploadField) entityForm.getFields().get("banner");
                    AttachAsset banner = null;
                    if (uploadField.getAttachAsset() != null && uploadField.getAttachAsset().validateAsset()) {
                        banner = uploadField.getAttachAsset();
                    }
                    StringListField tags = (StringListField) entityForm.getFields().get("tags");
                    StringListField topics = (StringListField) entityForm.getFields().get("topics");

                    // Empty tag or topic lists are sent as null rather than as empty arrays.
                    String[] tagsValue = CollectionUtils.isNotEmpty(tags.getInputValues()) ? (String[]) tags.getInputValues().toArray(new String[]{}) : null;
                    String[] topicsValue = CollectionUtils.isNotEmpty(topics.getInputValues()) ? (String[]) topics.getInputValues().toArray(new String[]{}) : null;

                    // A blank grade choice becomes a null grade id. A non-blank one must be
                    // numeric, which the id keys from getGroupGradeValues are.
                    Long readGradeId = StringUtils.isNotBlank(readGrade.getInputValue()) ? Long.valueOf(readGrade.getInputValue()) : null;
                    Long writeGradeId = StringUtils.isNotBlank(writeGrade.getInputValue()) ? Long.valueOf(writeGrade.getInputValue()) : null;

                    ResponseWrapper result;
                    if (StringUtils.isEmpty(recordId)) {
                        ComboField articleType = (ComboField) entityForm.getFields().get("articleType");
                        // The article type is taken from the combo's input or its default and
                        // mapped to the ArticleType enum by EnumTypeUtil.
                        ArticleType articleTypeValue = EnumTypeUtil.getEnumType(ArticleType.class, (String) articleType.getInputOrDefaultObjectValue());
                        // Alias, article type and priority are sent only on create; the update
                        // request below does not carry them.
                        GroupBoardCreateRequest request = new GroupBoardCreateRequest()
                                .withGroupId(data.getData().getId())
                                .withBoardAlias(entityForm.getInputValue("boardAlias"))
                                .withArticleType(articleTypeValue)
                                .withName(entityForm.getInputValue("name"))
                                .withDescription(entityForm.getInputValue("description"))
                                .withReadGradeId(readGradeId)
                                .withWriteGradeId(writeGradeId)
                                .withPriority(NumberUtil.getInteger(entityForm.getInputValue("priority"), null))
                                .withTags(tagsValue)
                                .withTopics(topicsValue)
                                .withBanner(banner)
                                .withUseFeedback(BooleanUtils.toBoolean(entityForm.getInputValue("useFeedback")))
                                .withUseAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("useAnonymous")));

                        result = groupClientService.createGroupBoard(request);
                    } else {
                        GroupBoardUpdateRequest request = new GroupBoardUpdateRequest()
                                .withId(Long.valueOf(recordId))
                                .withGroupId(data.getData().getId())
                                .withName(entityForm.getInputValue("name"))
                                .withDescription(entityForm.getInputValue("description"))
                                .withReadGradeId(readGradeId)
                                .withWriteGradeId(writeGradeId)
                                .withBanner(banner)
                                .withTags(tagsValue)
                                .withTopics(topicsValue)
                                .withUseFeedback(BooleanUtils.toBoolean(entityForm.getInputValue("useFeedback")))
                                .withUseAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("useAnonymous")));

                        result = groupClientService.updateGroupBoard(request);
                    }

                    // Both outcomes store a result, and an error result carries the service error
                    // back to the caller.
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                }
                case "groupRoles": {
                    String name = entityForm.getInputValue("name");
                    String description = entityForm.getInputValue("description");
                    String memberAdmin = entityForm.getInputValue("memberAdmin");
                    String boardAdmin = entityForm.getInputValue("boardAdmin");
                    String defaultRole = entityForm.getInputValue("defaultRole");
                    // The icon is read as the field's raw input string, not as an attached asset
                    // as in getSubCollectionForm.
                    String icon = entityForm.getInputValue("icon");

                    CheckboxField groupBoards = (CheckboxField) entityForm.getFields().get("groupBoards");

                    List<Long> groupBoardIds = new ArrayList<>();
                    // Each ticked value is a board id string from setGroupBoardNames and is parsed
                    // to Long. A null input list gives an empty id list.
                    for (String option : CollectionUtils.emptyIfNull(groupBoards.getInputValues())) {
                        groupBoardIds.add(Long.valueOf(option));
                    }

                    ResponseWrapper<GroupRoleDTO> result;
                    if (StringUtils.isEmpty(recordId)) {
                        // Create and update send the same role fields; update also passes the
                        // record id to updateGroupRole.
                        GroupRoleCreateRequest request = new GroupRoleCreateRequest()
                                .withGroupId(Long.valueOf(String.valueOf(parentId)))
                                .withName(name)
                                .withDescription(description)
                                .withMemberAdmin(BooleanUtils.toBoolean(memberAdmin))
                                .withBoardAdmin(BooleanUtils.toBoolean(boardAdmin))
                                .withDefaultRole(BooleanUtils.toBoolean(defaultRole))
                                .withGroupBoardIds(groupBoardIds)
                                .withIcon(icon);

                        result = groupClientService.addGroupRole(Long.valueOf(String.valueOf(parentId)), request);
                    } else {
                        GroupRoleUpdateRequest request = new GroupRoleUpdateRequest()
                                .withId(Long.valueOf(recordId))
                                .withGroupId(Long.valueOf(String.valueOf(parentId)))
                                .withName(name)
                                .withDescription(description)
                                .withMemberAdmin(BooleanUtils.toBoolean(memberAdmin))
                                .withBoardAdmin(BooleanUtils.toBoolean(boardAdmin))
                                .withDefaultRole(BooleanUtils.toBoolean(defaultRole))
                                .withGroupBoardIds(groupBoardIds)
                                .withIcon(icon);

                        result = groupClientService.updateGroupRole(Long.valueOf(String.valueOf(parentId)), Long.valueOf(recordId), request);
                    }

                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                }
                case "groupGrades": {
                    String name = entityForm.getInputValue("name");
                    String description = entityForm.getInputValue("description");
                    String defaultGrade = entityForm.getInputValue("defaultGrade");
                    // restrictAmount is passed on as the raw input string; no number parsing
                    // happens here.
                    String restrictAmount = entityForm.getInputValue("restrictAmount");
                    String icon = entityForm.getInputValue("icon");

                    ResponseWrapper<GroupGradeDTO> result;
                    if (StringUtils.isEmpty(recordId)) {
                        GroupGradeCreateRequest request = new GroupGradeCreateRequest()
                                .withGroupId(Long.valueOf(String.valueOf(parentId)))
                                .withName(name)
                                .withDescription(description)
                                .withDefaultGrade(BooleanUtils.toBoolean(defaultGrade))
                                .withRestrictAmount(restrictAmount)
                                .withIcon(icon);

                        result = groupClientService.addGroupGrade(Long.valueOf(String.valueOf(parentId)), request);
                    } else {
                        GroupGradeUpdateRequest request = new GroupGradeUpdateRequest()
                                .withId(Long.valueOf(recordId))
                                .withGroupId(Long.valueOf(String.valueOf(parentId)))
                                .withName(name)
                                .withDescription(description)
                                .withDefaultGrade(BooleanUtils.toBoolean(defaultGrade))
                                .withRestrictAmount(restrictAmount)
                                .withIcon(icon);

                        result = groupClientService.updateGroupGrade(Long.valueOf(String.valueOf(parentId)), Long.valueOf(recordId), request);
                    }

                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                }
                case "groupJoinFields": {
                    String name = entityForm.getInputValue("name");
                    String property = entityForm.getInputValue("propertyName");
                    String description = entityForm.getInputValue("description");
                    String fieldType = entityForm.getInputValue("fieldType");
                    // fieldOrder must be a number. Integer.valueOf throws NumberFormatException on
                    // blank, null or non-numeric input, and that exception leaves this method.
                    String fieldOrder = entityForm.getInputValue("fieldOrder");
                    String required = entityForm.getInputValue("required");
                    String searchable = entityForm.getInputValue("searchable");

                    ResponseWrapper<GroupJoinFieldDTO> result;
                    if (StringUtils.isEmpty(recordId)) {
                        // The create request carries no group id; the group is passed as the first
                        // argument of addGroupJoinField instead.
                        GroupJoinFieldCreateRequest request = new GroupJoinFieldCreateRequest()
                                .withName(name)
                                .withPropertyName(property)
                                .withDescription(description)
                                .withFieldType(fieldType)
                                .withFieldOrder(Integer.valueOf(fieldOrder))
                                .withRequired(BooleanUtils.toBoolean(required))
                                .withSearchable(BooleanUtils.toBoolean(searchable));

                        result = groupClientService.addGroupJoinField(Long.valueOf(String.valueOf(parentId)), request);
                    } else {
                        // Property name and field type are sent only on create; the update request
                        // leaves them out.
                        GroupJoinFieldUpdateRequest request = new GroupJoinFieldUpdateRequest()
                                .withId(Long.valueOf(recordId))
                                .withName(name)
                                .withDescription(description)
                                .withFieldOrder(Integer.valueOf(fieldOrder))
                                .withRequired(BooleanUtils.toBoolean(required))
                                .withSearchable(BooleanUtils.toBoolean(searchable));

                        result = groupClientService.updateGroupJoinField(Long.valueOf(String.valueOf(parentId)), Long.valueOf(recordId), request);
                    }
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                }
                case "groupMembers": {
                    GroupDTO group = data.getData();
                    ResponseWrapper<MemberDTO> result;
                    // Members follow the same empty-id rule as the other collections, with the
                    // parent id as the group.
                    if (StringUtils.isEmpty(recordId)) {
                        MemberCreateRequest request = new MemberCreateRequest();

                        result = groupClientService.createGroupMember(Long.valueOf(String.valueOf(parentId)), request);
                    } else {
                        MemberUpdateRequest request = new MemberUpdateRequest();

                        result = groupClientService.updateGroupMember(Long.valueOf(String.valueOf(parentId)), Long.valueOf(recordId), request);
                    }

                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                }
            }

            // Reached after every case, including an unknown property name, so HANDLED here does
            // not mean the save succeeded; the result holder carries that.
            return ExtensionResultStatusType.HANDLED;
        } else {
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
