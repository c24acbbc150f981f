/*
 * Manages the five child collections of a group entity in the admin screens: boards, roles,
 * grades, join fields and members. Every operation switches on the collection's property name and
 * calls the injected group client service, which is the handler's only shared state. getRecords
 * fills a grid page and writes paging back to its search form. getSubCollectionForm builds an edit
 * form from entity metadata and fills it from a fetched record. saveSubCollectionItemByEntityForm
 * turns form input into a create request when the id is empty and an update request otherwise.
 * removeRecords checks that the group exists, then deletes by parsed ids.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractSubCollectionServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.cms.group.GroupEntityService;
import io.lanrara.cms.board.service.type.PostType;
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
import io.lanrara.common.presentation.component.field.StringListField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Binds this handler to the sub-collection extension manager bean named here, at priority 200.
 */
@RegisterExtensionHandler(priority = 200, manager = "rcmSubCollectionServiceExtensionManager")
public class GroupCollectionHandler extends AbstractSubCollectionServiceExtensionHandler {

  /**
   * The only collaborator, injected by bean name; every lookup, search, create, update and delete
   * below goes through it.
   */
  @Resource(name = "rcmGroupClientService")
  protected GroupClientService groupClientService;

  /**
   * The two public overloads compare the incoming entity class to this value with equals, so only
   * this exact class matches and a subclass does not.
   */
  @Override
  protected Class<?> getAssignableClass() {
    return GroupEntityService.ENTITY_CLASS;
  }

  /**
   * Always returns HANDLED, even for an unknown property name. A known name clears the grid's rows
   * before the remote search, so an error or empty result shows an empty grid. Paging is then
   * written back from the successful response, or as zeros: a failed search leaves page 0 and
   * total 0.
   */
  @Override
  protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
    // These stay 0 unless a branch gets a successful, non-empty list; the default branch also
    // leaves them 0 and so resets paging.
    int page = 0;
    int totalCount = 0;
    switch (propertyName) {
      case "groupBoards":
        // Clearing first keeps rows from an earlier page or filter out of the new result, whether
        // or not the search succeeds.
        collectionField.getRecords().clear();
        // The grid's generic search form is cast to the board-specific type; a field carrying
        // another form type would throw ClassCastException here.
        ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> data = groupClientService.searchGroupBoards(collectionField.getParentIdToLong(), (GroupBoardSearchForm) collectionField.getSearchForm());
        if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
          for (GroupBoardDTO dto : data.getList()) {
            // Each row gets only these four DTO properties as its columns.
            CollectionRecord record = new CollectionRecord().addFields(dto, "id", "boardAlias", "name", "createdAt");
            collectionField.addRecord(record);
          }
          page = data.getPage();
          totalCount = data.getTotalCount();
        }
        break;
      case "groupRoles":
        collectionField.getRecords().clear();
        ResponseListWrapper<GroupRoleDTO, GroupRoleSearchForm> roleData = groupClientService.searchGroupRoles(collectionField.getParentIdToLong(), (GroupRoleSearchForm) collectionField.getSearchForm());
        if (!roleData.isError() && roleData.getList() != null && CollectionUtils.isNotEmpty(roleData.getList())) {
          for (GroupRoleDTO dto : roleData.getList()) {
            // Rows start with the id field, then add role flags one by one, so column order
            // follows this chain.
            CollectionRecord record = new CollectionRecord().addIdField(dto.getId())
                    .addField("name", dto.getName())
                    .addField("boardAdmin", dto.getBoardAdmin())
                    .addField("memberAdmin", dto.getMemberAdmin())
                    .addField("masterRole", dto.getMasterRole())
                    .addField("defaultRole", dto.getDefaultRole());
            collectionField.addRecord(record);
          }
          page = roleData.getPage();
          totalCount = roleData.getTotalCount();
        }
        break;
      case "groupGrades":
        collectionField.getRecords().clear();
        ResponseListWrapper<GroupGradeDTO, GroupGradeSearchForm> gradeData = groupClientService.searchGroupGrades(collectionField.getParentIdToLong(), (GroupGradeSearchForm) collectionField.getSearchForm());
        if (!gradeData.isError() && gradeData.getList() != null && CollectionUtils.isNotEmpty(gradeData.getList())) {
          for (GroupGradeDTO dto : gradeData.getList()) {
            // Grades show their restriction amount and default flag next to name and description.
            CollectionRecord record = new CollectionRecord().addIdField(dto.getId())
                    .addField("name", dto.getName())
                    .addField("description", dto.getDescription())
                    .addField("defaultGrade", dto.getDefaultGrade())
                    .addField("restrictAmount", dto.getRestrictAmount());
            collectionField.addRecord(record);
          }
          page = gradeData.getPage();
          totalCount = gradeData.getTotalCount();
        }
        break;
      case "groupJoinFields":
        collectionField.getRecords().clear();
        ResponseListWrapper<GroupJoinFieldDTO, GroupJoinFieldSearchForm> joinFieldData = groupClientService.searchGroupJoinFields(collectionField.getParentIdToLong(), (GroupJoinFieldSearchForm) collectionField.getSearchForm());
        if (!joinFieldData.isError() && joinFieldData.getList() != null && CollectionUtils.isNotEmpty(joinFieldData.getList())) {
          for (GroupJoinFieldDTO dto : joinFieldData.getList()) {
            // The fieldType column reads getFieldType().getDescription(), the descriptive text,
            // while the edit form at 310 stores the type code from getType().
            CollectionRecord record = new CollectionRecord().addIdField(dto.getId())
                    .addField("name", dto.getName())
                    .addField("propertyName", dto.getPropertyName())
                    .addField("description", dto.getDescription())
                    .addField("fieldType", dto.getFieldType().getDescription())
                    .addField("fieldOrder", dto.getFieldOrder())
                    .addField("required", dto.getRequired())
                    .addField("searchable", dto.getSearchable());
            collectionField.addRecord(record);
          }
          page = joinFieldData.getPage();
          totalCount = joinFieldData.getTotalCount();
        }
        break;
      case "groupMembers":
        collectionField.getRecords().clear();
        ResponseListWrapper<MemberDTO, MemberSearchForm> memberData = groupClientService.searchGroupMembers(collectionField.getParentIdToLong(), (MemberSearchForm) collectionField.getSearchForm());
        if (!memberData.isError() && memberData.getList() != null && CollectionUtils.isNotEmpty(memberData.getList())) {
          for (MemberDTO dto : memberData.getList()) {
            // The nickname cell comes from setNicknameField and carries rendered HTML, while
            // username and name stay plain values.
            CollectionRecord record = new CollectionRecord().addIdField(dto.getId())
                    .addField(new Field[]{setNicknameField(dto)})
                    .addField("username", dto.getUsername())
                    .addField("name", dto.getName());
            collectionField.addRecord(record);
          }
          page = memberData.getPage();
          totalCount = memberData.getTotalCount();
        }
        break;
      default:
        break;
    }
    // Runs after every branch, including default, so the form's page and total always reflect this
    // call.
    SearchForm searchForm = collectionField.getSearchForm();
    searchForm.setPage(page);
    searchForm.setTotalCount(totalCount);
    collectionField.setSearchForm(searchForm);
    return ExtensionResultStatusType.HANDLED;
  }

  // Renders the nickname cell as HTML from the list template, with the profile image when present
  private GeneralField setNicknameField(MemberDTO dto) {
    GeneralField nickname = (GeneralField) ((GeneralField) new GeneralField().withPropertyName("nickname")).withValue(StringUtil.getStringValue(dto.getNickname()));
    nickname.setShowListWithHtml(true);
    // A fresh parser per member loads the list template; its "profile" element's src is replaced
    // only when the member has an asset URL, otherwise the template's own src remains.
    TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
    if (StringUtils.isNotEmpty(dto.getAssetUrl())) {
      parser.setAttribute("profile", "src", dto.getAssetUrl());
    }
    parser.setText("name", dto.getNickname());
    nickname.setValue(dto.getNickname());
    // The raw nickname is the value and the template's outer HTML, with the nickname as the "name"
    // element's text, becomes the display value.
    nickname.setDisplayValue(parser.getOuterHTML());
    return nickname;
  }

  /**
   * Fetches the parent group first; an error or missing group throws GroupServiceException with
   * GROUP_NOT_FOUND before any id is parsed. A remote delete error is rethrown as a
   * RuntimeException carrying its message; an unknown property name returns NOT_HANDLED. Example:
   * ids ["3", "7"] for "groupRoles" become one deleteGroupRoles call with {3, 7}.
   */
  @Override
  protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
    ResponseWrapper<GroupDTO> data = groupClientService.findGroup(collectionField.getParentIdToLong());
    if (!data.isError() && data.getData() != null) {
      ResponseWrapper result = null;
      // Every id is parsed before any delete call, so one non-numeric id throws
      // NumberFormatException and nothing is sent for the batch.
      List<Long> targetIds = new ArrayList<>();
      for (String id : ids) {
        targetIds.add(Long.valueOf(id));
      }
      switch (propertyName) {
        case "groupBoards":
          // Each delete uses the id from the fetched group DTO rather than the raw parent id from
          // the field.
          result = groupClientService.deleteGroupBoards(data.getData().getId(), targetIds.toArray(new Long[0]));
          break;
        case "groupRoles":
          result = groupClientService.deleteGroupRoles(data.getData().getId(), targetIds.toArray(new Long[0]));
          break;
        case "groupGrades":
          result = groupClientService.deleteGroupGrades(data.getData().getId(), targetIds.toArray(new Long[0]));
          break;
        case "groupJoinFields":
          result = groupClientService.deleteGroupJoinFields(data.getData().getId(), targetIds.toArray(new Long[0]));
          break;
        case "groupMembers":
          result = groupClientService.deleteGroupMembers(data.getData().getId(), targetIds.toArray(new Long[0]));
          break;
        default:
          break;
      }
      // A null result means no branch matched the property name.
      if (result != null) {
        if (result.isError()) {
          throw new RuntimeException(result.getError().getMessage());
        }
        return ExtensionResultStatusType.HANDLED;
      }
      return ExtensionResultStatusType.NOT_HANDLED;
    }
    throw new GroupServiceException(GroupServiceErrorType.GROUP_NOT_FOUND);
  }

  /**
   * Returns null only when no metadata exists for the target entity. Otherwise the returned form
   * always carries recordId in its "id" field. With a null recordId it comes back blank for a new
   * record. With a recordId it is filled from the fetched child record, or left with only the id
   * if that fetch fails.
   */
  @Override
  protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
    String propertyName = collectionField.getPropertyName();
    EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
    if (metadata != null) {
      Optional<EntityCreateForm> createForm = metadata.getEntityCreateForm();
      // Optional.get throws NoSuchElementException when the metadata defines no create form.
      EntityCreateForm form = createForm.get();
      // Set before the branch so a new-record form carries a null id;
      // saveSubCollectionItemByEntityForm treats an empty id as a create.
      form.setFieldValue("id", recordId);
      Long groupId = collectionField.getParentIdToLong();
      // With no recordId no remote call is made, so the board's grade combos and the role's board
      // checkboxes get no options from this method for a new record.
      if (recordId != null) {
        switch (propertyName) {
          case "groupBoards":
            ResponseWrapper<GroupBoardDTO> response = groupClientService.findGroupBoard(groupId, Long.valueOf(recordId));
            if (!response.isError() && response.getData() != null) {
              GroupBoardDTO dto = response.getData();
              // Copies the listed properties by name; topics and tags are string arrays and go
              // through the separate array setter.
              form.setFieldValues(dto, "id", "boardAlias", "boardType", "postType", "name", "description", "priority", "useFeedback", "useAnonymous", "createdAt", "updatedAt");
              form.setStringArrayFieldValue("topics", dto.getTopics());
              form.setStringArrayFieldValue("tags", dto.getTags());
              // The banner is attached only when present and its asset passes validateAsset;
              // otherwise the upload field keeps its default.
              if (dto.getBanner() != null && dto.getBanner().validateAsset()) {
                UploadField banner = (UploadField) form.getFields().get("banner");
                banner.setAttachAsset(dto.getBanner());
              }
              // One grade lookup feeds both combos. Keys are grade ids as strings and values are
              // grade names, for example grades 5 "Gold" and 9 "Silver" give
              // {"5":"Gold","9":"Silver"}. A read grade with id 9 then selects "9".
              LinkedHashMap<String, String> gradeMap = getGroupGradeValues(groupId);
              ComboField readGrade = (ComboField) form.getFields().get("readGrade");
              readGrade.setOptions(gradeMap);
              if (dto.getReadGrade() != null) {
                // The stored value is the grade id as a string so it matches an option key from
                // gradeMap.
                readGrade.setValue(dto.getReadGrade().getId().toString());
              }
              ComboField writeGrade = (ComboField) form.getFields().get("writeGrade");
              writeGrade.setOptions(gradeMap);
              if (dto.getWriteGrade() != null) {
                writeGrade.setValue(dto.getWriteGrade().getId().toString());
              }
            }
            break;
          case "groupRoles":
            ResponseWrapper<GroupRoleDTO> roleResponse = groupClientService.findGroupRole(groupId, Long.valueOf(recordId));
            if (!roleResponse.isError() && roleResponse.getData() != null) {
              GroupRoleDTO dto = roleResponse.getData();
              form.setFieldValue("name", dto.getName());
              form.setFieldValue("assetKey", dto.getAssetKey());
              form.setFieldValue("assetUrl", dto.getAssetUrl());
              form.setFieldValue("fileSize", String.valueOf(dto.getFileSize()));
              form.setFieldValue("description", dto.getDescription());
              form.setFieldValue("boardAdmin", String.valueOf(dto.getBoardAdmin()));
              form.setFieldValue("memberAdmin", String.valueOf(dto.getMemberAdmin()));
              form.setFieldValue("masterRole", String.valueOf(dto.getMasterRole()));
              form.setFieldValue("defaultRole", String.valueOf(dto.getDefaultRole()));
              // Only the first 1000 boards of the group are fetched, so any beyond that cannot
              // appear as checkbox options.
              GroupBoardSearchForm searchForm = (GroupBoardSearchForm) new GroupBoardSearchForm().withGroupId(groupId).withPageSize(1000);
              ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> boardResponse = groupClientService.searchGroupBoards(groupId, searchForm);
              if (!boardResponse.isError()) {
                List<GroupBoardDTO> boards = boardResponse.getList();
                LinkedHashMap<String, String> boardNames = new LinkedHashMap<>();
                for (GroupBoardDTO board : CollectionUtils.emptyIfNull(boards)) {
                  boardNames.put(board.getId().toString(), board.getName());
                }
                CheckboxField groupBoards = (CheckboxField) form.getFields().get("groupBoards");
                groupBoards.setOptions(boardNames);
                // A board-admin or master role has every listed board checked; for other roles
                // this code preselects no boxes.
                if (BooleanUtils.toBoolean(dto.getBoardAdmin()) || BooleanUtils.toBoolean(dto.getMasterRole())) {
                  groupBoards.setInputValues(boardNames.keySet());
                }
              }
            }
            break;
          case "groupGrades":
            // Reads the parent id from the field again, the same value held in groupId.
            ResponseWrapper<GroupGradeDTO> gradeResponse = groupClientService.findGroupGrade(collectionField.getParentIdToLong(), Long.valueOf(recordId));
            if (!gradeResponse.isError() && gradeResponse.getData() != null) {
              GroupGradeDTO dto = gradeResponse.getData();
              form.setFieldValue("name", dto.getName());
              form.setFieldValue("assetKey", dto.getAssetKey());
              form.setFieldValue("assetUrl", dto.getAssetUrl());
              form.setFieldValue("fileSize", String.valueOf(dto.getFileSize()));
              form.setFieldValue("description", dto.getDescription());
              form.setFieldValue("defaultGrade", String.valueOf(dto.getDefaultGrade()));
              // A null restriction amount stays null instead of becoming the text "null";
              // fieldOrder at 311 follows the same rule.
              form.setFieldValue("restrictAmount", dto.getRestrictAmount() != null ? String.valueOf(dto.getRestrictAmount()) : null);
            }
            break;
          case "groupJoinFields":
            ResponseWrapper<GroupJoinFieldDTO> joinFieldResponse = groupClientService.findGroupJoinField(collectionField.getParentIdToLong(), Long.valueOf(recordId));
            if (!joinFieldResponse.isError() && joinFieldResponse.getData() != null) {
              GroupJoinFieldDTO dto = joinFieldResponse.getData();
              form.setFieldValue("name", dto.getName());
              form.setFieldValue("propertyName", dto.getPropertyName());
              form.setFieldValue("description", dto.getDescription());
              // The form keeps the field type's code from getType(), which is the value saved back
              // through withFieldType on create.
              form.setFieldValue("fieldType", dto.getFieldType() != null ? dto.getFieldType().getType() : null);
              form.setFieldValue("fieldOrder", dto.getFieldOrder() != null ? String.valueOf(dto.getFieldOrder()) : null);
              form.setFieldValue("required", String.valueOf(dto.getRequired()));
              form.setFieldValue("searchable", String.valueOf(dto.getSearchable()));
            }
            break;
          // Members fill only name and profile asset fields into the form.
          case "groupMembers":
            ResponseWrapper<MemberDTO> memberResponse = groupClientService.findGroupMember(collectionField.getParentIdToLong(), Long.valueOf(recordId));
            if (!memberResponse.isError() && memberResponse.getData() != null) {
              MemberDTO dto = memberResponse.getData();
              form.setFieldValue("name", dto.getName());
              form.setFieldValue("assetKey", dto.getAssetKey());
              form.setFieldValue("assetUrl", dto.getAssetUrl());
              form.setFieldValue("fileSize", String.valueOf(dto.getFileSize()));
            }
            break;
        }
      }
      // Returned even when the record fetch failed, in which case only "id" is set.
      return form;
    }
    return null;
  }

  /**
   * Keeps the service's order through LinkedHashMap so combo options appear as returned. A null
   * grade list gives an empty map, and a repeated id keeps the last name.
   */
  private LinkedHashMap<String, String> getGroupGradeValues(Long groupId) {
    List<GroupGradeDTO> grades = getGroupGrades(groupId);
    LinkedHashMap<String, String> gradeMap = new LinkedHashMap<>();
    for (GroupGradeDTO grade : CollectionUtils.emptyIfNull(grades)) {
      gradeMap.put(grade.getId().toString(), grade.getName());
    }
    return gradeMap;
  }

  private List<GroupGradeDTO> getGroupGrades(Long groupId) {
    // Fetches at most 100 grades; returns null on an error or a null list, which callers must
    // tolerate, as the emptyIfNull at 336 does.
    GroupGradeSearchForm searchForm = (GroupGradeSearchForm) new GroupGradeSearchForm().withGroupId(groupId).withPageSize(100);
    ResponseListWrapper<GroupGradeDTO, GroupGradeSearchForm> groupGrades = groupClientService.searchGroupGrades(groupId, searchForm);
    if (!groupGrades.isError() && groupGrades.getList() != null) {
      return groupGrades.getList();
    }
    return null;
  }

  /**
   * parentId goes through String.valueOf then Long.valueOf, so a Long, Integer or numeric String
   * works and other text throws NumberFormatException. If the group lookup fails, the lookup error
   * goes into the holder and NOT_HANDLED is returned. Otherwise HANDLED is returned even when the
   * remote save failed, so the outcome must be read from the holder; an unknown property sets no
   * result at all.
   */
  @Override
  protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
    ResponseWrapper<GroupDTO> data = groupClientService.findGroup(Long.valueOf(String.valueOf(parentId)));
    if (!data.isError() && data.getData() != null) {
      // An empty or null id selects the create branch in every case below; any other value must
      // parse as a Long for the update branch.
      String recordId = entityForm.getFieldValue("id");
      switch (propertyName) {
        case "groupBoards":
          ResponseWrapper boardResult;
          // These casts assume the board form defines these fields with these component types; a
          // missing field fails with NullPointerException when it is read below.
          ComboField readGrade = (ComboField) entityForm.getFields().get("readGrade");
          ComboField writeGrade = (ComboField) entityForm.getFields().get("writeGrade");
          UploadField uploadField = (UploadField) entityForm.getFields().get("banner");
          AttachAsset banner = null;
          // An invalid or absent upload sends a null banner rather than a partial asset.
          if (uploadField.getAttachAsset() != null && uploadField.getAttachAsset().validateAsset()) {
            banner = uploadField.getAttachAsset();
          }
          StringListField tags = (StringListField) entityForm.getFields().get("tags");
          StringListField topics = (StringListField) entityForm.getFields().get("topics");
          // An empty tag or topic list is sent as null, not as an empty array.
          String[] tagsValue = (CollectionUtils.isNotEmpty(tags.getInputValues())) ? (String[]) tags.getInputValues().toArray(new String[0]) : null;
          String[] topicsValue = (CollectionUtils.isNotEmpty(topics.getInputValues())) ? (String[]) topics.getInputValues().toArray(new String[0]) : null;
          // A non-null combo value must be numeric; an unselected combo sends a null grade id.
          Long readGradeId = (readGrade.getInputValue() != null) ? Long.valueOf(readGrade.getInputValue()) : null;
          Long writeGradeId = (writeGrade.getInputValue() != null) ? Long.valueOf(writeGrade.getInputValue()) : null;
          if (StringUtils.isEmpty(recordId)) {
            // Post type and board alias are set only on create; the update request carries
            // neither, so this form cannot change them later.
            ComboField postType = (ComboField) entityForm.getFields().get("postType");
            // The post type comes from the input or, when absent, the field's default object
            // value, converted to the PostType enum.
            PostType postTypeValue = (PostType) EnumTypeUtil.getEnumType(PostType.class, (String) postType.getInputOrDefaultObjectValue());
            GroupBoardCreateRequest request = new GroupBoardCreateRequest()
                    .withGroupId(data.getData().getId())
                    .withBoardAlias(entityForm.getInputValue("boardAlias"))
                    .withPostType(postTypeValue)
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
            boardResult = this.groupClientService.createGroupBoard(request);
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
            boardResult = this.groupClientService.updateGroupBoard(request);
          }
          // On error the failure goes into the holder and the switch exits; success stores an
          // empty result so callers see a non-null result either way.
          if (boardResult.isError()) {
            resultHolder.setResult(new EntityOperationResult().withError(boardResult.getError()));
            break;
          }
          resultHolder.setResult(new EntityOperationResult());
          break;
        case "groupRoles":
          ResponseWrapper<GroupRoleDTO> roleResult;
          String name = entityForm.getInputValue("name");
          String description = entityForm.getInputValue("description");
          String memberAdmin = entityForm.getInputValue("memberAdmin");
          String boardAdmin = entityForm.getInputValue("boardAdmin");
          String defaultRole = entityForm.getInputValue("defaultRole");
          String assetKey = entityForm.getInputValue("assetKey");
          String assetUrl = entityForm.getInputValue("assetUrl");
          String fileSize = entityForm.getInputValue("fileSize");
          CheckboxField groupBoards = (CheckboxField) entityForm.getFields().get("groupBoards");
          // Selected checkbox values are board ids as strings; each is parsed with Long.valueOf
          // and added to the request, and a null set adds none.
          Set<String> groupBoardIds = groupBoards.getSelectedOptions();
          if (StringUtils.isEmpty(recordId)) {
            // Create sends only the icon URL, while update at 437 sends asset key, URL and file
            // size together.
            GroupRoleCreateRequest request = new GroupRoleCreateRequest()
                    .withGroupId(Long.valueOf(String.valueOf(parentId)))
                    .withName(name)
                    .withDescription(description)
                    .withMemberAdmin(BooleanUtils.toBoolean(memberAdmin))
                    .withBoardAdmin(BooleanUtils.toBoolean(boardAdmin))
                    .withDefaultRole(BooleanUtils.toBoolean(defaultRole))
                    .withIcon(assetUrl);
            for (String groupBoardId : CollectionUtils.emptyIfNull(groupBoardIds)) {
              request.addGroupBoardId(Long.valueOf(groupBoardId));
            }
            roleResult = this.groupClientService.addGroupRole(Long.valueOf(String.valueOf(parentId)), request);
          } else {
            GroupRoleUpdateRequest request = new GroupRoleUpdateRequest()
                    .withId(Long.valueOf(recordId))
                    .withGroupId(Long.valueOf(String.valueOf(parentId)))
                    .withName(name)
                    .withDescription(description)
                    .withMemberAdmin(BooleanUtils.toBoolean(memberAdmin))
                    .withBoardAdmin(BooleanUtils.toBoolean(boardAdmin))
                    .withDefaultRole(BooleanUtils.toBoolean(defaultRole))
                    .withIcon(assetKey, assetUrl, fileSize);
            for (String groupBoardId : CollectionUtils.emptyIfNull(groupBoardIds)) {
              request.addGroupBoardId(Long.valueOf(groupBoardId));
            }
            roleResult = this.groupClientService.updateGroupRole(Long.valueOf(String.valueOf(parentId)), Long.valueOf(recordId), request);
          }
          if (roleResult.isError()) {
            resultHolder.setResult(new EntityOperationResult().withError(roleResult.getError()));
            break;
          }
          resultHolder.setResult(new EntityOperationResult());
          break;
        case "groupGrades":
          ResponseWrapper<GroupGradeDTO> gradeResult;
          String gradeName = entityForm.getInputValue("name");
          String gradeDescription = entityForm.getInputValue("description");
          String defaultGrade = entityForm.getInputValue("defaultGrade");
          // The restriction amount is passed on as the raw input string, including null or empty.
          String restrictAmount = entityForm.getInputValue("restrictAmount");
          String gradeAssetKey = entityForm.getInputValue("assetKey");
          String gradeAssetUrl = entityForm.getInputValue("assetUrl");
          String gradeFileSize = entityForm.getInputValue("fileSize");
          if (StringUtils.isEmpty(recordId)) {
            GroupGradeCreateRequest request = new GroupGradeCreateRequest()
                    .withGroupId(Long.valueOf(String.valueOf(parentId)))
                    .withName(gradeName)
                    .withDescription(gradeDescription)
                    .withDefaultGrade(BooleanUtils.toBoolean(defaultGrade))
                    .withRestrictAmount(restrictAmount)
                    .withIcon(gradeAssetUrl);
            gradeResult = this.groupClientService.addGroupGrade(Long.valueOf(String.valueOf(parentId)), request);
          } else {
            GroupGradeUpdateRequest request = new GroupGradeUpdateRequest()
                    .withId(Long.valueOf(recordId))
                    .withGroupId(Long.valueOf(String.valueOf(parentId)))
                    .withName(gradeName)
                    .withDescription(gradeDescription)
                    .withDefaultGrade(BooleanUtils.toBoolean(defaultGrade))
                    .withRestrictAmount(restrictAmount)
                    .withIcon(gradeAssetKey, gradeAssetUrl, gradeFileSize);
            gradeResult = this.groupClientService.updateGroupGrade(Long.valueOf(String.valueOf(parentId)), Long.valueOf(recordId), request);
          }
          if (gradeResult.isError()) {
            resultHolder.setResult(new EntityOperationResult().withError(gradeResult.getError()));
            break;
          }
          resultHolder.setResult(new EntityOperationResult());
          break;
        case "groupJoinFields":
          ResponseWrapper<GroupJoinFieldDTO> joinFieldResult;
          String fieldName = entityForm.getInputValue("name");
          String property = entityForm.getInputValue("propertyName");
          String fieldDescription = entityForm.getInputValue("description");
          String fieldType = entityForm.getInputValue("fieldType");
          String fieldOrder = entityForm.getInputValue("fieldOrder");
          String required = entityForm.getInputValue("required");
          String searchable = entityForm.getInputValue("searchable");
          if (StringUtils.isEmpty(recordId)) {
            // Integer.valueOf throws NumberFormatException when fieldOrder is missing, empty or
            // non-numeric, so the create call is never reached.
            GroupJoinFieldCreateRequest request = new GroupJoinFieldCreateRequest()
                    .withName(fieldName)
                    .withPropertyName(property)
                    .withDescription(fieldDescription)
                    .withFieldType(fieldType)
                    .withFieldOrder(Integer.valueOf(fieldOrder))
                    .withRequired(BooleanUtils.toBoolean(required))
                    .withSearchable(BooleanUtils.toBoolean(searchable));
            joinFieldResult = this.groupClientService.addGroupJoinField(Long.valueOf(String.valueOf(parentId)), request);
          } else {
            // Update carries neither propertyName nor fieldType, so those keep their created
            // values through this form.
            GroupJoinFieldUpdateRequest request = new GroupJoinFieldUpdateRequest()
                    .withId(Long.valueOf(recordId))
                    .withName(fieldName)
                    .withDescription(fieldDescription)
                    .withFieldOrder(Integer.valueOf(fieldOrder))
                    .withRequired(BooleanUtils.toBoolean(required))
                    .withSearchable(BooleanUtils.toBoolean(searchable));
            joinFieldResult = this.groupClientService.updateGroupJoinField(Long.valueOf(String.valueOf(parentId)), Long.valueOf(recordId), request);
          }
          if (joinFieldResult.isError()) {
            resultHolder.setResult(new EntityOperationResult().withError(joinFieldResult.getError()));
            break;
          }
          resultHolder.setResult(new EntityOperationResult());
          break;
        case "groupMembers":
          ResponseWrapper<MemberDTO> memberResult;
          GroupDTO group = data.getData();
          if (StringUtils.isEmpty(recordId)) {
            MemberCreateRequest request = new MemberCreateRequest();
            memberResult = this.groupClientService.createGroupMember(Long.valueOf(String.valueOf(parentId)), request);
          } else {
            MemberUpdateRequest request = new MemberUpdateRequest();
            memberResult = this.groupClientService.updateGroupMember(Long.valueOf(String.valueOf(parentId)), Long.valueOf(recordId), request);
          }
          // Same result pattern as the other branches: the remote error goes into the holder,
          // otherwise an empty result marks success.
          if (memberResult.isError()) {
            resultHolder.setResult(new EntityOperationResult().withError(memberResult.getError()));
            break;
          }
          resultHolder.setResult(new EntityOperationResult());
          break;
        default:
          break;
      }
      // Reached whenever the group exists, whatever each branch's outcome.
      return ExtensionResultStatusType.HANDLED;
    }
    // Only reached when the group lookup failed or returned no data; the holder gets that
    // response's error, which can be null when the lookup succeeded with empty data.
    resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  /**
   * Handles only the exact assignable class. A built form is set into the holder with
   * HANDLED_STOP; a null form, which means no metadata, returns NOT_HANDLED with the holder
   * untouched.
   */
  @Override
  public ExtensionResultStatusType getSubCollectionForm(Class<?> assignedEntityClass, CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder) {
    if (assignedEntityClass.equals(getAssignableClass())) {
      EntitySupported form = getSubCollectionForm(collectionField, recordId);
      if (form != null) {
        resultHolder.setResult(form);
        return ExtensionResultStatusType.HANDLED_STOP;
      }
    }
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  /**
   * For the matching class, delegates to the three-argument overload and passes on any status
   * other than NOT_HANDLED; every other case returns NOT_HANDLED.
   */
  @Override
  public ExtensionResultStatusType createSubCollectionBySelectionEntity(Class<?> assignedEntityClass, CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
    if (assignedEntityClass.equals(getAssignableClass())) {
      ExtensionResultStatusType status = createSubCollectionBySelectionEntity(collectionField, rowId, resultHolder);
      if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
        return status;
      }
    }
    return ExtensionResultStatusType.NOT_HANDLED;
  }
}
