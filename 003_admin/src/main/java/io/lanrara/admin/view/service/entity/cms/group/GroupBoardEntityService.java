/*
 * Admin-side handling of boards that belong to groups: it builds the list view, the create form
 * and its step checks, the detail form, and the update, delete and active-status actions. Each
 * action turns admin form input into a request to the group client service and maps the response
 * back into list records, form fields or an operation result. A board is identified by a composite
 * id made with GroupCompositeIdDTO.create from its group alias and board alias. The list, create
 * and update paths produce that id, and the view, remove and status paths read it back with
 * GroupCompositeIdDTO.get. During creation, validateStepForm checks board alias duplicates and
 * replaces groupAlias with the alias of the group it finds before createEntity reads the inputs.
 */
package io.lanrara.admin.view.service.entity.cms.group;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.group.data.GroupBoardPresentation;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.cms.group.data.GroupBoardCreateRequest;
import io.lanrara.cms.group.data.GroupBoardDTO;
import io.lanrara.cms.group.data.GroupBoardDeleteRequest;
import io.lanrara.cms.group.data.GroupBoardSearchForm;
import io.lanrara.cms.group.data.GroupBoardUpdateRequest;
import io.lanrara.cms.group.data.GroupCompositeIdDTO;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.HtmlUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;
import io.lanrara.endpoint.cms.GroupClientService;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * 그룹에 사용되는 Board 를 등록하고 수정하고 삭제할 수 있다.
 * Entity 정보는 GroupBoardDTO class 가 아닌 별도로 만든 GroupBoardPresentation 을 사용한다.
 */
@Service
public class GroupBoardEntityService extends AbstractAdminEntityService<GroupBoardSearchForm> {

    /**
     * The group client service carries every board search, lookup, create, update, delete and
     * status call in this class, plus the group lookup used during step validation.
     */
    @Resource(name = "rcmGroupClientService")
    protected GroupClientService groupClientService;

    @Resource(name = "rcmCustomerClientService")
    protected CustomerClientService customerClientService;

    /**
     * Used only to list the tenant's field groups as checkbox options on the create form.
     */
    @Resource(name = "rcmFieldClientService")
    protected FieldClientService fieldClientService;

    /**
     * Entity 관련 페이지를 Section 과 entity type 으로 구분해서 설정을 읽어들일 때 사용되는 어플리케이션 내부용 고유한 클래스이다.
     */
    public final static Class ENTITY_CLASS = GroupBoardDTO.class;

    /**
     * 이 서비스가 담당하는 SectionType 을 리턴한다.
     */
    @Override
    public SectionType getSectionType() {
        return SectionType.GROUP_BOARD;
    }
    /**
     * Entity 메타데이터 분석에 사용할 클래스를 리턴한다.
     */
    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    /**
     * 검색창을 생성할 때 사용하는 SearchForm 을 생성하고 tenantAlias 를 세팅해준다.
     * @return {@link SearchForm}
     */
    @Override
    public GroupBoardSearchForm initializeSearchForm() {
        // The tenant alias comes from the current web request context.
        // checkDuplicateValidationAlias also builds its search form here, so alias duplicates are
        // looked up in the same tenant as the list.
        return new GroupBoardSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    /**
     * Starts from the bean-configured create form and fills the groupFields checkbox with the
     * tenant's field groups; a null form from the superclass is returned unchanged.
     */
    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        // 생성폼에 bean 설정을 읽어와서 설정한 이후에 추가로 조작해야할 부분을 변경해준다.
        if (createForm != null) {
            createForm.setTitle("게시판 생성");
            // The cast assumes the metadata declares groupFields as a CheckboxField.
            CheckboxField groupFields = (CheckboxField) createForm.getFields().get("groupFields");
            FieldGroupSearchForm searchForm = new FieldGroupSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
            // Only the first page of 100 field groups is requested, so a tenant with more groups
            // sees just those 100 as options.
            searchForm.withPageSize(100);
            ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> result = fieldClientService.searchFieldGroups(searchForm);
            // 사용 가능한 FieldGroup 이 없다는 메시지를 보내지만 오류처리하지는 않는다.
            if(result.isError() || CollectionUtils.isEmpty(result.getList())) {
                // The non-numeric "NO" option is a placeholder. createEntity keeps only values
                // that NumberUtils.isCreatable accepts, so "NO" never reaches the create request.
                groupFields.addOption("NO", "등록된 필드 그룹이 없습니다.");
                groupFields.setValue("NO");
                groupFields.setReadOnly(true);
            } else {
                // 사용 가능한 FieldGroup 을 모두 CheckboxField 에 전달.
                for(FieldGroupDTO dto : result.getList()) {
                    groupFields.addOption(String.valueOf(dto.getId()), dto.getName());
                }
            }
        }
        return createForm;
    }

    /**
     * 리스트 결과를 생성한다.
     * 이 메소드 내에서 부가적으로 조회해야하는 값들을 조회해서 메타 정보만 설정되어 있는 List 결과에 값을 채우고
     * 가공해서 사용자가 볼 수 있는 결과로 넣는다.
     *
     */
    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times the remote search and the record building as two named phases. The early error
        // return skips StopWatchUtil.print.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        GroupBoardSearchForm searchForm = (GroupBoardSearchForm) entityList.getSearchForm();
        ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> data = groupClientService.searchGroupBoards(searchForm);
        if(data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");

        // The search form returned by the service replaces the request's form, so paging and
        // filters shown with the list match what the service actually applied.
        entityList.setSearchForm((GroupBoardSearchForm) data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if(CollectionUtils.isNotEmpty(data.getList())) {
            for(GroupBoardDTO dto : data.getList()) {
                // The record id is the group/board composite id, which removeEntity and
                // changeActiveStatus later parse back. HTML tags are stripped from the description
                // for list display, and the boolean active flag is shown as yes/no text.
                CollectionRecord record = new CollectionRecord()
                        .addIdField(GroupCompositeIdDTO.create(dto.getGroupAlias(), dto.getBoardAlias()))
                        .addField("name", dto.getName())
                        .addField("description", HtmlUtil.removeTag(dto.getDescription()))
                        .addField("articleType", dto.getArticleType().getDescription())
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"))
                        .addField("active", dto.isActive()? "예":"아니오");
                // The value holds the board alias while the display text is the board name, so
                // links can use the alias and users see the name.
                GeneralField name = new GeneralField().withPropertyName("boardAlias").withName("Board_Name");
                name.withValue(dto.getBoardAlias()).withDisplayValue(dto.getName());
                record.addField(name);

                GeneralField group = new GeneralField().withPropertyName("groupAlias").withName("Group_Name");
                // A null group id is treated as a board whose group is missing: the value is left
                // empty and a contact-the-administrator message is shown instead.
                if(dto.getGroupId() != null) {
                    group.withValue(dto.getGroupAlias()).withDisplayValue(dto.getGroupName());
                } else {
                    group.withValue("").withDisplayValue("관리자에게 문의하세요.");
                }
                record.addField(group);

                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);

        return entityList;
    }

    /**
     * EntityCreateForm 의 InputValue 를 읽어서 서비스 호출을 통해 데이터를 처리한다.
     * <br/> 데이터 저장 후에 반환받은 Result 를 Result wrapper 에 넣어서 리턴하면 된다.
     */
    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Read once because the same alias goes into the request body and is also passed
        // separately to createGroupBoard.
        String groupAlias = entityCreateForm.getInputValue("groupAlias");
        // The board type is always fixed to GROUP. Priority falls back to 100 only when the input
        // is null. The boolean flags use BooleanUtils.toBoolean, so "true", "yes" or "on" give
        // true and null gives false.
        GroupBoardCreateRequest request = new GroupBoardCreateRequest()
                .withGroupAlias(groupAlias)
                .withBoardAlias(entityCreateForm.getInputValue("boardAlias"))
                .withBoardType(BoardType.GROUP.getType())
                .withArticleType(entityCreateForm.getInputValue("articleType"))
                .withExternalId(entityCreateForm.getInputValue("externalId"))
                .withTopics(StringUtil.splitArray(entityCreateForm.getInputValue("topics"), ","))
                .withName(entityCreateForm.getInputValue("name"))
                .withDescription(entityCreateForm.getInputValue("description"))
                .withTags(StringUtil.splitArray(entityCreateForm.getInputValue("tags"), ","))
                .withBanner(entityCreateForm.getInputValue("assetUrl"))
                .withPriority(entityCreateForm.getInputValue("priority") == null ? 100 : Integer.valueOf(entityCreateForm.getInputValue("priority")))
                .withUseFeedback(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useFeedback")))
                .withUseAnonymous(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useAnonymous")))
                .withUseApproval(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useApproval")))
                .withUseTemporaryDelete(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useTemporaryDelete")));

        // Checked field group ids arrive as strings. Only numeric ones are kept, so inputs "3",
        // "7" and "NO" give [3, 7].
        CheckboxField groupFields = (CheckboxField) entityCreateForm.getFields().get("groupFields");
        if(CollectionUtils.isNotEmpty(groupFields.getInputValues())) {
            List<Long> values = new ArrayList<>();
            for(String value : groupFields.getInputValues()) {
                if(NumberUtils.isCreatable(value)) {
                    values.add(Long.valueOf(value));
                }
            }
            // Set only when at least one box is checked. If every checked value is non-numeric, an
            // empty list is sent.
            request.setFieldGroups(values);
        }

        // On success, the id is built from the aliases the service returns, not from the raw form
        // inputs.
        ResponseWrapper<GroupBoardDTO> response = groupClientService.createGroupBoard(groupAlias, request);
        EntityOperationResult result = new EntityOperationResult();
        if(response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(GroupCompositeIdDTO.create(response.getData().getGroupAlias(), response.getData().getBoardAlias()));
        }
        return result;
    }

    /**
     * Entity {@link EntityCreateForm} Step 별로 Validation 을 처리한다.
     * 상위 클래스의 Validation 에서 오류가 없으면 현재 Step 의 필드 중
     * boardAlias 의 중복 여부를 체크하고, groupAlias 로 그룹을 조회해서 입력 값을 그룹의 Alias 로 설정한다.
     */
    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // The checks below run only when the superclass validation reports no error, and only for
        // fields that belong to the current step.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if(!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for(String propertyName : fieldNames) {
                if(propertyName.equals("boardAlias")) {
                    if(StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                        // The same ValidationError instance is updated and returned, so field
                        // errors already on it are kept.
                        error = checkDuplicateValidationAlias(entityForm, error, propertyName, "error.message.field.value.duplicated");
                    }
                }
                if(propertyName.equals("groupAlias")) {
                    if(StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                        // When the group is found, its stored alias overwrites the typed input. A
                        // failed lookup leaves the input as typed and adds no error.
                        ResponseWrapper<GroupDTO> group = groupClientService.findGroup(entityForm.getInputValue(propertyName));
                        if(group.getData() != null && !group.isError()) {
                            entityForm.getFields().get("groupAlias").setInputValue(group.getData().getAlias());
                        }
                    }
                }
            }
        }
        return error;
    }

    /**
     * Entity 의 고유한 Alias 값이 입력될 경우 중복 처리를 위해서 동일하게 입력된 값이 있는지 체크하는 메소드
     * propertyName 에 지정된 field 의 입력 값을 추출해서 entity 의 Alias 와 동일한 값이 있는지 체크해서 중복 입력되는 것이 없도록 처리한다.
     * 결과에 동일한 값이 있는 경우에는 ValidationError 에 FieldError 를 추가하고 지정된 Message 를 보내준다.
     */
    public ValidationError checkDuplicateValidationAlias(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        // Uses an exact-match search on the board alias only, with no group filter. An alias
        // already used by a board in any group of the tenant therefore counts as a duplicate. Any
        // total count above zero adds the given message as a field error.
        String inputValue = entityForm.getInputValue(propertyName);
        GroupBoardSearchForm searchForm = initializeSearchForm();
        searchForm.withBoardAlias(inputValue);
        searchForm.setExactMatch(true);
        ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> result = groupClientService.searchGroupBoards(searchForm);
        if(result.getTotalCount() > 0) {
            error.error(propertyName, errorMessage);
        }
        return error;
    }

    /**
     * EntityForm 을 조회해서 리턴한다.
     * 내부에서 서비스를 호출해서 필요한 값을 조회하고 필드 값을 복구해서 리턴하면 된다.
     *
     * @param compositeId {열람할 리소스의 아이디}
     */
    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object compositeId) {
        if(compositeId != null) {
            // The composite id arrives as an object and is parsed from its string form into group
            // and board aliases.
            GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(String.valueOf(compositeId));
            String groupAlias = idDTO.getGroupAlias();
            String boardAlias = idDTO.getBoardAlias();
            ResponseWrapper<GroupBoardDTO> response = groupClientService.findGroupBoard(groupAlias, boardAlias);
            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            GroupBoardDTO board = response.getData();
            // The returned form is a fresh form filled from the fetched board.
            EntityForm entityForm = getFreshEntityForm();
            // Copies the listed board properties into fields of the same names. Topics and tags
            // are set separately as string arrays.
            entityForm.setFieldValues(board, "boardAlias", "boardType", "articleType", "externalId", "name", "description",
                    "priority", "useFeedback", "useAnonymous", "useApproval", "useTemporaryDelete");
            entityForm.setStringArrayFieldValue("topics", board.getTopics());
            entityForm.setStringArrayFieldValue("tags", board.getTags());
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(board.getCreatedAt()));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(board.getUpdatedAt()));
            entityForm.setFieldValue("active", String.valueOf(board.isActive()));
            AttachAsset banner = board.getBanner();
            // Fills the banner field from the board's attached asset, then renames the assetUrl
            // field when the form has one.
            setAttachAsset(entityForm, banner);
            if(entityForm.getFields().containsKey("assetUrl")) {
                entityForm.getFields().get("assetUrl").setName("Board_Banner");
            }


            // The articles sub-collection is tied to this board by the composite parent id,
            // limited to 10 per page and to group board type. getSubCollectionRecords loads the
            // records, and its result replaces the field in the form.
            CollectionField articles = (CollectionField) entityForm.getFields().get("articles");
            articles.setParentId(compositeId);
            ArticleSearchForm articleSearchForm = new ArticleSearchForm().withPageSize(10);
            articleSearchForm.withBoardType(BoardType.GROUP.getType());
            articles.setSearchForm(articleSearchForm);
            articles.addAttribute("boardName", board.getName());
            // 현재 게시판 내 아티클 리스트 정보를 조회해서 설정한다.
            articles = getSubCollectionRecords(articles);
            entityForm.getFields().put("articles", articles);

            // Uses the same missing-group fallback as the list view, with an empty value and an
            // explanatory display text.
            ReferencedField groupAliasField = (ReferencedField) entityForm.getFields().get("groupAlias");
            if(board.getGroupId() != null) {
                groupAliasField.setValue(board.getGroupAlias());
                groupAliasField.setDisplayValue(board.getGroupName());
            } else {
                groupAliasField.setValue("");
                groupAliasField.setDisplayValue("그룹를 찾을 수 없습니다. 관리자에게 문의하세요.");
            }
            // FieldGroups 는 서브 컬렉션 제공을 시작한다.
            CollectionField fieldGroups = (CollectionField) entityForm.getFields().get("fieldGroups");
            // Only the parent board alias and a page size of 10 are set here. Unlike articles, its
            // records are not loaded in this method.
            fieldGroups.setParentId(compositeId);
            fieldGroups.setSearchForm((SearchForm) new DefaultSearchForm().withParentId(board.getBoardAlias()).withPageSize(10));
            return entityForm;
        }
        // Reached only when no composite id is given.
        return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
    }

    /**
     * EntityForm 의 입력 값으로 UpdateRequest 를 만들어 게시판 정보를 수정한다.
     */
    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // Both aliases come from the form and serve as the request fields, the service path
        // arguments and the returned composite id.
        String groupAlias = entityForm.getInputValue("groupAlias");
        String boardAlias = entityForm.getInputValue("boardAlias");
        GroupBoardUpdateRequest request = new GroupBoardUpdateRequest()
                .withBoardAlias(boardAlias)
                .withGroupAlias(groupAlias)
                .withTopics(StringUtil.splitArray(entityForm.getInputValue("topics"), ","))
                .withName(entityForm.getInputValue("name"))
                .withDescription(entityForm.getInputValue("description"))
                .withExternalId(entityForm.getInputValue("externalId"))
                .withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","))
                .withPriority(StringUtils.isEmpty(entityForm.getInputValue("priority")) ? 100 : Integer.valueOf(entityForm.getInputValue("priority")))
                .withUseFeedback(BooleanUtils.toBoolean(entityForm.getInputValue("useFeedback")))
                .withUseAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("useAnonymous")))
                .withUseApproval(BooleanUtils.toBoolean(entityForm.getInputValue("useApproval")))
                .withUseTemporaryDelete(BooleanUtils.toBoolean(entityForm.getInputValue("useTemporaryDelete")))
                .withBanner(entityForm.getInputValue("assetUrl"))
                .withActive(BooleanUtils.toBoolean(entityForm.getInputValue("active")));
        ResponseWrapper<GroupBoardDTO> response = groupClientService.updateGroupBoard(groupAlias, boardAlias, request);
        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(GroupCompositeIdDTO.create(groupAlias, boardAlias));
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> compositeIds) {
        EntityOperationResult result = new EntityOperationResult();
        if(CollectionUtils.isNotEmpty(compositeIds)) {
            if(collectionField == null || collectionField instanceof EntityList) {
                GroupBoardDeleteRequest request = new GroupBoardDeleteRequest();
                for(String compositeId : compositeIds) {
                    GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(compositeId);
                    // Each composite id is split back into its group and board aliases and added
                    // to a single batch request.
                    request.addGroupBoardAliases(idDTO.getGroupAlias(), idDTO.getBoardAlias());
                }
                ResponseWrapper<Boolean> response = groupClientService.deleteGroupBoards(request);
                // A successful batch delete returns a result with no id set.
                if(response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, compositeIds);
            }
        } else {
            // A null or empty id list is rejected with status 400 before any service call.
            result.setError(new ErrorDTO("삭제할 Board 를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Form and list metadata come from the separate presentation class, while ENTITY_CLASS is
        // still used as the section key.
        return EntityMetadataAnalyzer.analyze(GroupBoardPresentation.class);
    }

    /**
     * compositeId 로 식별되는 게시판의 활성 상태를 변경한다.
     */
    @Override
    public EntityOperationResult changeActiveStatus(String compositeId, boolean active) {
        // The composite id is parsed only to address the service call. The same string is returned
        // as the result id on success.
        GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(compositeId);
        String groupAlias = idDTO.getGroupAlias();
        String boardAlias = idDTO.getBoardAlias();
        ResponseWrapper<Boolean> response = groupClientService.updateGroupBoardActiveStatus(groupAlias, boardAlias, active);
        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(compositeId);
    }
}
