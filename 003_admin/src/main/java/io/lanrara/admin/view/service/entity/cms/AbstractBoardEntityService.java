/*
 * Builds the admin list, view and create-validation screens for one kind of board, while
 * subclasses supply the board type, the presentation class and the remote search and single-board
 * lookup. collectEntityListData runs a board search and turns each result into a CollectionRecord,
 * adding a group field for community boards. getViewEntityForm looks up one board by alias and
 * fills a fresh EntityForm, adding auth-type and role fields for BoardDTO or group and grade
 * fields for CommunityBoardDTO. validateStepForm rejects a board alias that already exists and
 * replaces a group id typed into the form with that group's alias.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.AbstractBoardDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardManagerSearchForm;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.board.data.CommunityBoardDTO;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.cms.board.service.type.CommentAuthType;
import io.lanrara.cms.board.service.type.CreateAuthType;
import io.lanrara.cms.board.service.type.ReadAuthType;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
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
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerRoleDTO;
import io.lanrara.endpoint.cms.CmsBoardClientService;
import io.lanrara.endpoint.cms.CmsGroupClientService;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StopWatch;

/**
 * Concrete subclasses decide which board flavour is served by implementing getBoardType,
 * getBoardPresentationClass, searchBoards and findBoard; everything else here is shared.
 */
public abstract class AbstractBoardEntityService extends AbstractAdminEntityService<BoardSearchForm> {

    /**
     * The three remote clients are injected by Spring bean name, so renaming those beans breaks
     * injection of these fields.
     */
    @Resource(name = "rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;

    @Resource(name = "rcmCmsGroupClientService")
    protected CmsGroupClientService groupClientService;

    @Resource(name = "rcmCustomerClientService")
    protected CustomerClientService customerClientService;

    @Override
    public BoardSearchForm initializeSearchForm() {
        // Every search form starts scoped to the tenant of the current web request; the cast
        // restores the BoardSearchForm type after the fluent call.
        return (BoardSearchForm) new BoardSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        // The parent may return null, so the title is only set when a form exists, and null is
        // passed on unchanged.
        if (createForm != null) {
            createForm.setTitle("게시판 생성");
        }
        return createForm;
    }

    /**
     * Used in the view form to restrict the embedded article search to this board type.
     */
    protected abstract BoardType getBoardType();

    /**
     * This class is analysed in overrideEntityMetadata to build the field metadata behind every
     * form and list here.
     */
    protected abstract Class<?> getBoardPresentationClass();

    /**
     * Backs both the list screen and the duplicate-alias check, which relies on it applying
     * boardAlias and exactMatch from the form.
     */
    protected abstract ResponseListWrapper<? extends AbstractBoardDTO, BoardSearchForm> searchBoards(BoardSearchForm searchForm);

    @SuppressWarnings("unchecked")
    @Override
    public EntityList collectEntityListData(EntityList entityList) {

        // Times the fetch and the record-building phases separately; on the early error return the
        // watch is neither stopped nor printed.
        StopWatch stopWatch = new StopWatch();

        stopWatch.start("데이터 조회");

        BoardSearchForm searchForm = (BoardSearchForm) entityList.getSearchForm();

        ResponseListWrapper<? extends AbstractBoardDTO, BoardSearchForm> data =
                this.searchBoards(searchForm);

        // A failed search returns the list with only the error message, leaving its search form,
        // count and records as they were.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");

        // The search form echoed back by the response replaces the request form, so paging and
        // filters shown match what the server applied.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if (CollectionUtils.isNotEmpty(data.getList())) {

            // Each board becomes one record keyed by its alias; the description has its HTML tags
            // removed, and createdAt is passed to getTimeAgo with the given date pattern.
            for (AbstractBoardDTO board : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addIdField(board.getBoardAlias())
                        .addField("name", board.getName())
                        .addField("description", HtmlUtil.removeTag(board.getDescription()))
                        .addField("articleType", board.getArticleType().getDescription())
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(board.getCreatedAt(),
                                null, "yyyy-MM-dd HH:mm:ss"));

                // The casts are needed because each fluent with-call returns a less specific field
                // type; the field keeps the alias as value and shows the board name.
                GeneralField boardAlias = (GeneralField) ((GeneralField) ((GeneralField) ((GeneralField) new GeneralField()
                        .withPropertyName("boardAlias"))
                        .withName("Board_Name"))
                        .withValue(board.getBoardAlias()))
                        .withDisplayValue(board.getName());

                record.addField(boardAlias);

                // Only community boards carry a group, and each one costs a separate remote group
                // lookup, so a page of 20 community boards makes 20 extra calls.
                if (board instanceof CommunityBoardDTO) {
                    CommunityBoardDTO communityBoard = ((CommunityBoardDTO) board);

                    GroupDTO group = this.getGroupDTO(communityBoard.getGroupAlias());

                    GeneralField groupAlias = (GeneralField) ((GeneralField) new GeneralField()
                            .withPropertyName("groupAlias"))
                            .withName("Group_Name");

                    // When the group lookup gives no data, the field keeps an empty value and
                    // shows a contact-the-administrator message instead of a name.
                    if (group != null) {
                        ((GeneralField) groupAlias.withValue(group.getAlias())).withDisplayValue(group.getName());
                    } else {
                        ((GeneralField) groupAlias.withValue("")).withDisplayValue("관리자에게 문의하세요.");
                    }
                    record.addField(groupAlias);
                }
                entityList.addRecord(record);
            }
        }

        stopWatch.stop();

        StopWatchUtil.print(stopWatch);

        return entityList;
    }

    /**
     * Searches the current tenant for boards with exactly the entered alias; any hit adds
     * errorMessage (a message key) under propertyName. The same error object is mutated and
     * returned so callers can chain checks.
     */
    public ValidationError checkDuplicateValidationAlias(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);

        BoardSearchForm searchForm = this.initializeSearchForm();
        searchForm.withBoardAlias(inputValue);
        searchForm.setExactMatch(true);

        ResponseListWrapper<? extends AbstractBoardDTO, BoardSearchForm> result = this.searchBoards(searchForm);
        if (result.getTotalCount() > 0) {
            error.error(propertyName, errorMessage);
        }
        return error;
    }


    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {

        // Board-specific checks run only after the base validation passes, which avoids remote
        // calls for input that is already invalid.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);

        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();

            for (String propertyName : fieldNames) {

                // An empty alias is left to the base validation; only a non-empty value triggers
                // the duplicate search.
                if (propertyName.equals("boardAlias") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    error = this.checkDuplicateValidationAlias(entityForm, error, propertyName, "error.message.field.value.duplicated");
                }

                // At this step the groupAlias input holds a numeric group id; Long.valueOf throws
                // on non-numeric text. On a successful lookup, input "42" is replaced by the alias
                // of group 42; otherwise the id stays in place.
                if (propertyName.equals("groupAlias") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    ResponseWrapper<GroupDTO> group = groupClientService.findGroup(Long.valueOf(entityForm.getInputValue(propertyName)));
                    if (group.getData() != null && !group.isError()) {
                        entityForm.getFields().get("groupAlias").setInputValue(group.getData().getAlias());
                    }
                }
            }
        }
        return error;
    }

    /**
     * Returns whatever data the alias lookup gives; callers treat null as a group that could not
     * be found.
     */
    private GroupDTO getGroupDTO(String groupAlias) {
        ResponseWrapper<GroupDTO> response = groupClientService.findGroupByAlias(groupAlias);
        return response.getData();
    }

    protected abstract ResponseWrapper<? extends AbstractBoardDTO> findBoard(String boardAlias);

    /**
     * Turns one board lookup response into a filled view form: common fields first, then banner
     * and articles, then fields specific to BoardDTO or CommunityBoardDTO.
     */
    protected EntityForm getViewEntityForm(ResponseWrapper<? extends AbstractBoardDTO> response) {

        // A failed lookup yields an empty form that carries only the error message.
        if (response.isError()) {
            return new EntityForm().withError(response.getError().getMessage());
        }

        AbstractBoardDTO abstractBoard = response.getData();

        // A fresh form built from the metadata is filled here, so no values leak from an earlier
        // view.
        EntityForm entityForm = this.getFreshEntityForm();

        // Copies the listed properties from the board DTO into form fields of the same names.
        entityForm.setFieldValues(abstractBoard,
                "boardAlias", "boardType", "articleType", "externalId", "name", "description", "priority",
                "useFeedback", "useAnonymous", "useApproval", "useTemporaryDelete");

        entityForm.setStringArrayFieldValue("topics", abstractBoard.getTopics());
        entityForm.setStringArrayFieldValue("tags", abstractBoard.getTags());

        entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(abstractBoard.getCreatedAt()));
        entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(abstractBoard.getUpdatedAt()));
        entityForm.setFieldValue("active", String.valueOf(abstractBoard.isActive()));

        /** 배너 첨부 파일 **/
        AttachAsset banner = abstractBoard.getBanner();

        // The banner label is renamed only when the asset helper actually created an assetUrl
        // field.
        setAttachAsset(entityForm, banner);
        if (entityForm.getFields().containsKey("assetUrl")) {
            entityForm.getFields().get("assetUrl").setName("Board_Banner");
        }

        /** 게시판 아티클 **/
        CollectionField articles = (CollectionField) entityForm.getFields().get("articles");

        articles.setParentId(abstractBoard.getBoardAlias());
        articles.setSearchForm((SearchForm) ((ArticleSearchForm) new ArticleSearchForm().withPageSize(10))
                .withBoardType(this.getBoardType().getType()));
        articles.addAttribute("boardName", abstractBoard.getName());

        // The loaded collection is put back into the field map because getSubCollectionRecords
        // returns the field the form should display.
        articles = this.getSubCollectionRecords(articles);
        entityForm.getFields().put("articles", articles);

        if (abstractBoard instanceof BoardDTO) {

            BoardDTO board = (BoardDTO) abstractBoard;

            // A board with no stored auth type shows ALL for reading, creating and commenting.
            entityForm.setFieldValue("readAuthType",
                    board.getReadAuthType() == null ? ReadAuthType.ALL.getType() : board.getReadAuthType().getType());
            entityForm.setFieldValue("createAuthType",
                    board.getCreateAuthType() == null ? CreateAuthType.ALL.getType() : board.getCreateAuthType().getType());
            entityForm.setFieldValue("commentAuthType",
                    board.getCommentAuthType() == null ? CommentAuthType.ALL.getType() : board.getCommentAuthType().getType());

            // The manager sub-list is restricted to this board's alias and allows filtering.
            CollectionField boardManagers = (CollectionField) entityForm.getFields().get("boardManagers");
            boardManagers.setParentId(abstractBoard.getBoardAlias());
            boardManagers.setFilterEnabled(true);
            boardManagers.setSearchForm((SearchForm) new BoardManagerSearchForm().withRestrictId(abstractBoard.getBoardAlias()));
            entityForm.getFields().put("boardManagers", boardManagers);

            // Loads up to 100 customer roles of the current tenant to offer as choices for the
            // three role checkboxes.
            ResponseListWrapper<CustomerRoleDTO, DefaultSearchForm> roleResponse =
                    customerClientService.getCustomerRoles((DefaultSearchForm) ((DefaultSearchForm) new DefaultSearchForm()
                            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())).withPageSize(100));

            // If the role call fails, the checkboxes get neither options nor the board's saved
            // roles.
            if (!roleResponse.isError()) {
                CheckboxField readAuthRoles = (CheckboxField) entityForm.getFields().get("readAuthRoles");
                CheckboxField createAuthRoles = (CheckboxField) entityForm.getFields().get("createAuthRoles");
                CheckboxField commentAuthRoles = (CheckboxField) entityForm.getFields().get("commentAuthRoles");

                if (CollectionUtils.isNotEmpty(roleResponse.getList())) {
                    // A LinkedHashMap keeps the server's role order; alias maps to display name,
                    // and the same map instance feeds all three checkboxes.
                    LinkedHashMap<String, String> options = new LinkedHashMap<>();
                    for (CustomerRoleDTO roleDTO : roleResponse.getList()) {
                        options.put(roleDTO.getAlias(), roleDTO.getName());
                    }
                    readAuthRoles.setOptions(options);
                    createAuthRoles.setOptions(options);
                    commentAuthRoles.setOptions(options);
                } else {
                    // With no roles registered, each checkbox explains that roles must be
                    // registered first and that ROLE_USER is not managed here.
                    readAuthRoles.setHelpText("등록된 회원 권한이 없습니다. 이 값을 설정하려면 먼저 회원 권한을 등록해야 합니다. 단, ROLE_USER 는 모든 회원에 부여 되므로 따로 관리하지 않습니다.");
                    createAuthRoles.setHelpText("등록된 회원 권한이 없습니다. 이 값을 설정하려면 먼저 회원 권한을 등록해야 합니다. 단, ROLE_USER 는 모든 회원에 부여 되므로 따로 관리하지 않습니다.");
                    commentAuthRoles.setHelpText("등록된 회원 권한이 없습니다. 이 값을 설정하려면 먼저 회원 권한을 등록해야 합니다. 단, ROLE_USER 는 모든 회원에 부여 되므로 따로 관리하지 않습니다.");
                }
                // Saved roles are applied only when the board has some, so a null or empty list
                // leaves the checkbox unticked.
                if (CollectionUtils.isNotEmpty(board.getReadAuthRoles())) {
                    readAuthRoles.setValues(board.getReadAuthRoles());
                }
                if (CollectionUtils.isNotEmpty(board.getCreateAuthRoles())) {
                    createAuthRoles.setValues(board.getCreateAuthRoles());
                }
                if (CollectionUtils.isNotEmpty(board.getCommentAuthRoles())) {
                    commentAuthRoles.setValues(board.getCommentAuthRoles());
                }
            }
        } else if (abstractBoard instanceof CommunityBoardDTO) {
            CommunityBoardDTO communityBoard = (CommunityBoardDTO) abstractBoard;
            GroupDTO group = getGroupDTO(communityBoard.getGroupAlias());

            entityForm.setFieldValue("groupAlias", communityBoard.getGroupAlias());
            // Grade ids are shown as strings, and a missing grade id leaves the field value null.
            entityForm.setFieldValue("readGradeId", communityBoard.getReadGradeId() != null ? String.valueOf(communityBoard.getReadGradeId()) : null);
            entityForm.setFieldValue("writeGradeId", communityBoard.getWriteGradeId() != null ? String.valueOf(communityBoard.getWriteGradeId()) : null);

            // The raw alias set above is overwritten by the lookup result; when the group is
            // missing, the value is emptied and a not-found message is shown.
            ReferencedField groupAliasField = (ReferencedField) entityForm.getFields().get("groupAlias");
            if (group != null) {
                groupAliasField.setValue(group.getAlias());
                groupAliasField.setDisplayValue(group.getName());
            } else {
                groupAliasField.setValue("");
                groupAliasField.setDisplayValue("커뮤니티를 찾을 수 없습니다. 관리자에게 문의하세요.");
            }
        }

        return entityForm;
    }

    @Override
    public EntityForm getViewEntityForm(Object alias) {
        // Any alias object is turned into a string with String.valueOf; a null alias gets an error
        // form without any remote call.
        if (alias != null) {
            ResponseWrapper<? extends AbstractBoardDTO> response = this.findBoard(String.valueOf(alias));
            return this.getViewEntityForm(response);
        }
        return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Field metadata is derived from the subclass's presentation class rather than from a
        // fixed definition.
        return EntityMetadataAnalyzer.analyze(this.getBoardPresentationClass());
    }
}
