/*
 * Connects a board's two sub-collections in the admin entity screens, "articles" and
 * "boardManagers", to the CMS board client service. getRecords fills a CollectionField with one
 * page of records. getSubCollectionForm prepares the create or edit form,
 * saveSubCollectionItemByEntityForm creates an article or adds a manager, and removeRecords
 * deletes the chosen ids. The three write-side operations first resolve the parent board through
 * the subclass's findBoard, using the collection's parent id as the board alias. Subclasses also
 * supply the board type and the article section URL.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.AbstractBoardDTO;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleDeleteResponse;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardManagerDTO;
import io.lanrara.cms.board.data.BoardManagerRequest;
import io.lanrara.cms.board.data.BoardManagerSearchForm;
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.cms.board.service.exception.BoardServiceErrorType;
import io.lanrara.cms.board.service.exception.BoardServiceException;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.MultipleDeleteForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsBoardClientService;

import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractBoardEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Injected by the resource name "rcmCmsBoardClientService" and shared with subclasses, which
     * use it in their findBoard.
     */
    @Resource(name="rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;

    /**
     * Becomes the view link of the article collection, for example "article" in
     * BoardEntityServiceExtensionHandler.
     */
    protected abstract String getArticleSectionUrl();

    /**
     * Its getType() value is put on both article searches and article create requests, so each
     * subclass only lists and creates articles of its own board type.
     */
    protected abstract BoardType getBoardType();

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Both stay 0 when propertyName matches no case or the service call fails, so the search
        // form is then reset to page 0 with a total of 0.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "articles": {
                // Old records are cleared first so that repeated calls replace the page instead of
                // appending to it.
                collectionField.getRecords().clear();
                collectionField.setViewLink(this.getArticleSectionUrl());
                // For both collections the parent id is the board alias.
                String boardAlias = (String)collectionField.getParentId();
                // Sorted by sequence descending, then depth ascending within an equal sequence,
                // then newest creation time first.
                ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = this.boardClientService.searchArticles(((ArticleSearchForm)collectionField.getSearchForm()).withBoardType(this.getBoardType().getType()).withBoardAlias(boardAlias).withSort(ArrayUtil.make("sequence desc", "depth asc", "created.createdAt desc")));
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (ArticleDTO dto : data.getList()) {
                        // The record id joins the board alias and the article id into a composite
                        // id. The board column shows the collection's "boardName" attribute rather
                        // than the alias, the profile column is the HTML field from setNameField,
                        // and the creation time is shown as relative "time ago" text via
                        // LocalDateTimeUtil.
                        CollectionRecord record = new CollectionRecord().addIdField(CompositeIdDTO.create(boardAlias, dto.getId())).addFields(dto, "topic", "title").addField("boardAlias", collectionField.getAttributeValue("boardName")).addField(new Field[]{this.setNameField(dto.getProfile())}).addField("noticeType", dto.getNoticeType().getDescription()).addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                        collectionField.addRecord(record);
                    }

                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            }
            case "boardManagers": {
                collectionField.getRecords().clear();
                String boardAlias = (String)collectionField.getParentId();
                ResponseListWrapper<BoardManagerDTO, BoardManagerSearchForm> data = this.boardClientService.searchBoardManagers(((BoardManagerSearchForm)(Object)collectionField.getSearchForm()).withBoardAlias(boardAlias));
                // Unlike the articles branch, an empty list still copies page and total count from
                // the response.
                if (!data.isError() && data.getList() != null) {
                    for (BoardManagerDTO dto : data.getList()) {
                        CollectionRecord record = new CollectionRecord().addIdField(dto.getId());
                        record.addFields(dto, "username", "name", "emailAddress", "phoneNumber");
                        collectionField.addRecord(record);
                    }

                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
            }
        }

        // The paging values from the response, or the zeros above, are written back onto the
        // collection's search form.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        // Returns HANDLED for every propertyName, including ones neither case knows.
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Builds the profile column. The plain name ends up as the field value, and the display value
     * is the HTML rendered from list_username.htm. setShowListWithHtml lets the list show that
     * markup, and the image src is set only when the profile asset URL is non-empty; otherwise the
     * template's own src stays.
     */
    protected GeneralField setNameField(ProfileDTO dto) {
        GeneralField name = new GeneralField().withPropertyName("profileName").withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }

        parser.setText("name", dto.getName());
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }

    /**
     * Looks up the parent board by alias. Every write-side operation here treats an error or null
     * data from it as a missing board.
     */
    protected abstract ResponseWrapper<? extends AbstractBoardDTO> findBoard(String boardAlias);

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        String boardAlias = (String) collectionField.getParentId();
        ResponseWrapper<? extends AbstractBoardDTO> data = this.findBoard(boardAlias);
        // A missing board makes the method throw BoardServiceException with BOARD_NOT_FOUND
        // instead of returning a status.
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            switch (propertyName) {
                case "articles": {
                    ArticleDeleteRequest request = new ArticleDeleteRequest();
                    for (String id : ids) {
                        // Each id is queued under the alias of the board that was found, with null
                        // as the third argument.
                        request.addArticleId(((AbstractBoardDTO)data.getData()).getBoardAlias(), id, null);
                    }

                    ResponseWrapper<ArticleDeleteResponse> wrapper = this.boardClientService.deleteArticles(request);
                    result = wrapper;
                    ArticleDeleteResponse response = wrapper.getData();
                    // Failures for single articles come back in mergedArticleIds. Each failed
                    // entry is joined as "id : message" with commas, for example "12 : not
                    // found,15 : locked". The joined text is set as a 500 error on the wrapper, so
                    // the check below throws.
                    List<ArticleDeleteResponse.ArticleIdResponseDTO> mergedArticleIds = response == null ? null : response.getMergedArticleIds();
                    StringJoiner joiner = new StringJoiner(",");
                    if (CollectionUtils.isNotEmpty(mergedArticleIds)) {
                        for (ArticleDeleteResponse.ArticleIdResponseDTO dto : CollectionUtils.emptyIfNull(mergedArticleIds)) {
                            if (dto.getError().isError()) {
                                joiner.add(dto.getId() + " : " + dto.getError().getMessage());
                            }
                        }

                        if (joiner.length() > 0) {
                            result.setError(new ErrorDTO(joiner.toString(), 500));
                        }
                    }
                    break;
                }
                case "boardManagers": {
                    MultipleDeleteForm form = new MultipleDeleteForm();
                    // Manager ids must be numeric, because Long.valueOf throws
                    // NumberFormatException on anything else.
                    form.setIds(ids.stream().map(Long::valueOf).toArray(Long[]::new));
                    ResponseWrapper<Boolean> response = this.boardClientService.deleteBoardManagers(boardAlias, form);
                    result = response;
                    if (response.isError()) {
                        result.setError(response.getError());
                    }
                }
            }

            // result stays null only for an unknown propertyName, which yields NOT_HANDLED. Any
            // error becomes a RuntimeException that carries the error message.
            if (result != null) {
                if (result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }

                return ExtensionResultStatusType.HANDLED;
            }

            return ExtensionResultStatusType.NOT_HANDLED;
        } else {
            throw new BoardServiceException(BoardServiceErrorType.BOARD_NOT_FOUND);
        }
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // Form metadata comes from the collection's target entity class; without it no form is
        // returned.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            Optional<EntityCreateForm> createForm = Optional.ofNullable(metadata.getEntityCreateForm());
            EntityCreateForm form = createForm.get();
            // recordId is null when a new item is being created, so "id" is left empty in that
            // case.
            form.setFieldValue("id", recordId);
            // If the parent board cannot be loaded, no form is returned.
            ResponseWrapper<? extends AbstractBoardDTO> response = this.findBoard(collectionField.getParentIdToString());
            AbstractBoardDTO dto = (AbstractBoardDTO)response.getData();
            if (response.isError() || dto == null) {
                return null;
            }
            switch (propertyName) {
                case "articles":
                    // The board field is fixed to the parent board, showing its name, and made
                    // read-only. The save step later reads the alias back from this field.
                    ReferencedField boardAliasField = (ReferencedField)form.getFields().get("boardAlias");
                    boardAliasField.setValue(dto.getBoardAlias());
                    boardAliasField.setDisplayValue(dto.getName());
                    boardAliasField.setReadOnly(true);
                    ComboField topicField = (ComboField)form.getFields().get("topic");
                    // Each board topic becomes an option whose value and label are the same; a
                    // board without topics hides the topic field.
                    if (ArrayUtils.isNotEmpty(dto.getTopics())) {
                        for (String topic : dto.getTopics()) {
                            topicField.addOption(topic, topic);
                        }
                    } else {
                        topicField.setHidden(true);
                    }

                    // The anonymous checkbox is hidden when the board does not allow anonymous
                    // posts.
                    if (!dto.getUseAnonymous()) {
                        BooleanField anonymousField = (BooleanField)form.getFields().get("anonymous");
                        anonymousField.setHidden(true);
                    }
                    break;
                case "boardManagers":
                    // Manager fields are filled only when editing an existing record, by loading
                    // the manager with the numeric recordId. A new record keeps a blank form.
                    if (recordId != null) {
                        ResponseWrapper<BoardManagerDTO> managerResponse = this.boardClientService.findBoardManager(dto.getBoardAlias(), NumberUtil.getLong(recordId));
                        if (!managerResponse.isError() && managerResponse.getData() != null) {
                            BoardManagerDTO manager = managerResponse.getData();
                            form.setFieldValues(manager, "boardAlias", "userId", "username", "emailAddress", "phoneNumber", "name");
                        }
                    }
            }

            return form;
        } else {
            return null;
        }
    }

    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // The parent id is turned into a string and used as the board alias for the lookup and for
        // manager requests.
        String boardAlias = String.valueOf(parentId);
        ResponseWrapper<? extends AbstractBoardDTO> data = this.findBoard(boardAlias);
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result;
            switch (propertyName) {
                case "articles": {
                    // Every value comes from the form inputs. BooleanUtils.toBoolean turns "true",
                    // "on" or "yes" into true and anything else, null included, into false. Tags
                    // split on commas, so "a,b" becomes ["a","b"]. createArticle is keyed by the
                    // form's boardAlias, not by parentId.
                    ArticleCreateRequest request = new ArticleCreateRequest().withBoardType(this.getBoardType().getType()).withBoardAlias(entityForm.getInputValue("boardAlias")).withTopic(entityForm.getInputValue("topic")).withNoticeType(entityForm.getInputValue("noticeType")).withTitle(entityForm.getInputValue("title")).withContent(entityForm.getInputValue("content")).withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous"))).withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","));
                    result = this.boardClientService.createArticle(request.getBoardAlias(), request);
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                }
                case "boardManagers":
                    String userId = entityForm.getInputValue("userId");

                    try {
                        // The submitted userId is resolved to a User first; a user that cannot be
                        // found is raised as USER_NOT_FOUND.
                        User user = UserServiceHelper.getUserData(userId);
                        if (user == null) {
                            throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
                        }

                        BoardManagerRequest request = new BoardManagerRequest();
                        request.setBoardAlias(boardAlias);
                        // remove=false makes setBoardManager add the user as a manager.
                        request.setRemove(false);
                        request.addUserId(new String[]{user.getId()});
                        result = this.boardClientService.setBoardManager(request);
                        if (result.isError()) {
                            resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                        } else {
                            resultHolder.setResult(new EntityOperationResult());
                        }
                    } catch (UserServiceException e) {
                        // A user lookup failure is reported through the result holder as an error,
                        // not thrown.
                        resultHolder.setResult(new EntityOperationResult().withError(new ErrorDTO(e)));
                    }
            }

            // Once the board is found the method returns HANDLED for any propertyName, even one
            // that leaves resultHolder unset.
            return ExtensionResultStatusType.HANDLED;
        } else {
            // A missing board is reported with the lookup's own error, and NOT_HANDLED is
            // returned.
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }
}
