/*
 * Connects the generic admin entity screens for popular-article configurations to the remote
 * popular-article and board client services. Create and update both copy the shared form fields
 * onto a request form through one helper before calling the client. Viewing loads the DTO into the
 * form, loads board options for its service, and adjusts derived views and hidden fields. When the
 * configuration is available, viewing also fetches its current article list into a read-only
 * collection field. Entity metadata is extended with a presentation class that adds that
 * collection, and with extra service ids taken from the CMS settings.
 */
package io.lanrara.admin.view.service.entity.cms.board;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.AbstractPopularArticleForm;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardListDTO;
import io.lanrara.cms.board.data.BoardSimpleDTO;
import io.lanrara.cms.board.data.PopularArticleCreateForm;
import io.lanrara.cms.board.data.PopularArticleDTO;
import io.lanrara.cms.board.data.PopularArticleListDTO;
import io.lanrara.cms.board.data.PopularArticleSearchForm;
import io.lanrara.cms.board.data.PopularArticleUpdateForm;
import io.lanrara.cms.board.service.type.PopularArticleTargetType;
import io.lanrara.cms.config.CmsSettings;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.CollectionFieldViewType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.PopularArticleClientService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service so the admin router can pick it up for the popular-article
 * section returned by getSectionType.
 */
@Service
public class PopularArticleEntityService extends AbstractAdminEntityService<PopularArticleSearchForm> {

    private static final Logger log = LoggerFactory.getLogger(PopularArticleEntityService.class);

    /**
     * Handles create, update, view, delete and search of popular-article configurations, and
     * fetches their article lists.
     */
    protected final PopularArticleClientService clientService;

    /**
     * Used only to load the options for the targetBoards checkbox.
     */
    protected final BoardClientService boardClientService;

    /**
     * Each qualifier picks a specific named bean; the extension and transfer managers are not used
     * here directly and are handed to the base class.
     */
    public PopularArticleEntityService(@Qualifier("rcmPopularArticleClientService") PopularArticleClientService clientService
            , @Qualifier("rcmBoardClientService") BoardClientService boardClientService
            , @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager
            , @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager
            , @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager
            , @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
        this.boardClientService = boardClientService;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        // Long.valueOf throws NumberFormatException when the form id is null or not numeric, so
        // update assumes an existing numeric id.
        final Long id = Long.valueOf(entityForm.getId());
        PopularArticleUpdateForm form = new PopularArticleUpdateForm().withId(id);
        setFieldValues(entityForm, form);

        ResponseWrapper response = clientService.updatePopularArticle(form);
        // On failure the client's error is passed through and the result carries no id; on success
        // it carries the same id that was sent.
        if (response.isError())
            return new EntityOperationResult().withError(response.getError());

        return new EntityOperationResult().withId(id);
    }

    /**
     * Shared by create and update because both request forms extend AbstractPopularArticleForm.
     * Alias, service id and service alias are not copied here, so update never sends them.
     */
    private void setFieldValues(EntityFieldForm<?> entityForm, AbstractPopularArticleForm form) {
        // The cast assumes the form's targetBoards field is a CheckboxField; if the field is
        // absent, the call at the end of this method throws NullPointerException.
        CheckboxField targetBoards = (CheckboxField) entityForm.getFields().get("targetBoards");
        form.setName(entityForm.getFieldValue("name"));
        form.setPeriodDays(entityForm.getFieldValueAsInteger("periodDays"));
        form.setDescription(entityForm.getFieldValue("description"));
        // The second argument is the fallback handed to the form helper: 20 rows, view-count
        // weight 1, comment and feedback weights 3, and target type SELECTED. periodDays and
        // refreshMinutes have no fallback.
        form.setRowCount(entityForm.getFieldValueAsInteger("rowCount", 20));
        form.setRefreshMinutes(entityForm.getFieldValueAsInteger("refreshMinutes"));
        form.setScoreViewCount(entityForm.getFieldValueAsInteger("scoreViewCount", 1));
        form.setScoreComment(entityForm.getFieldValueAsInteger("scoreComment", 3));
        form.setScoreFeedback(entityForm.getFieldValueAsInteger("scoreFeedback", 3));
        form.setTargetType(entityForm.getFieldValueAsEnumType("targetType", PopularArticleTargetType.class, PopularArticleTargetType.SELECTED));
        // The checkbox input values are copied into a new list before they are handed to the
        // request form.
        form.withTargetBoards(new ArrayList<>(targetBoards.getInputValues()));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected EntityForm getViewEntityForm(EntityForm entityForm, Object id) {
        // A null id gives an error form straight away, without calling the client.
        if(id == null)
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");

        ResponseWrapper<PopularArticleDTO> response = clientService.viewPopularArticle(NumberUtil.getLong(id));
        if (response.isError()) {
            return new EntityForm().withError(response.getError().getMessage());
        }

        PopularArticleDTO dto = response.getData();
        // DTO values are copied into the fields first; the option, visibility and derived-view
        // changes below then override parts of that state.
        entityForm.setFieldValues(dto);

        // Board options depend on the stored service id and alias, so the checkbox only lists
        // boards of this configuration's service.
        setTargetBoardFieldOptions(entityForm, dto.getServiceId(), dto.getServiceAlias());

        // Derived views on the serviceId combo and on the form survive only when there is no
        // service alias and the service id is exactly GENERAL. For example, GENERAL with no alias
        // keeps them, while any other id, or any alias, clears them.
        if (StringUtils.isNotEmpty(dto.getServiceAlias())) {
            ComboField serviceId = (ComboField) entityForm.getFields().get("serviceId");
            serviceId.getDerivedViews().clear();
            entityForm.getDerivedViews().clear();
        } else {
            entityForm.setHidden("serviceAlias", true);
            if (!StringUtils.equals(dto.getServiceId(), "GENERAL")) {
                ComboField serviceId = (ComboField) entityForm.getFields().get("serviceId");
                serviceId.getDerivedViews().clear();
                entityForm.getDerivedViews().clear();
            }
        }

        //update Target Boards
        if (ArrayUtils.isNotEmpty(dto.getTargetBoards())) {
            CheckboxField targetBoards = (CheckboxField) entityForm.getFields().get("targetBoards");
            targetBoards.setValues(Arrays.asList(dto.getTargetBoards()));
            targetBoards.setHidden(false);
        }

        // Only an available configuration gets its current article list; an unavailable one has
        // the articles field hidden instead.
        if (dto.isAvailable()) {
            ResponseWrapper<PopularArticleListDTO> result = clientService.getPopularArticleList(dto.getAlias(), true);
            CollectionField articles = (CollectionField) entityForm.getFields().get("articles");
            // All articles are shown on one unpaged, unfiltered page of up to 100 rows. Lazy
            // sub-collection loading is turned off so the records filled in below are used as they
            // are.
            ArticleSearchForm articleSearchForm = new ArticleSearchForm().withPage(0).withPageSize(100);
            articles.setSearchForm(articleSearchForm);
            articles.setParentId(dto.getId());
            articles.setLazyLoadOnSubCollection(false);
            articles.setEnablePaging(false);
            articles.setFilterEnabled(false);
            articles.setSupportDeleteAll(false);

            // A failed list fetch is only logged; the form is still returned without an error and
            // with an empty collection.
            if (result.isError()) {
                log.error(result.getError().getMessage());
            } else {
                EntityMetadata articleMetadata = EntityMetadataAnalyzer.analyze(ArticleDTO.class);
                // The total is the number of returned articles, so 7 articles give a count of 7; a
                // null list counts as 0.
                articleSearchForm.setTotalCount(CollectionUtils.emptyIfNull(result.getData().getArticles()).size());
                String[] headerFields = articleMetadata.getHeaderFieldNames().toArray(new String[0]);
                for (ArticleDTO article : CollectionUtils.emptyIfNull(result.getData().getArticles())) {
                    CollectionRecord record = new CollectionRecord().addFields(article, headerFields);
                    // The record id comes from the article's identifier, not from a header field.
                    record.setId(article.getIdentifier().toIdentifier());
                    articles.addRecord(record);
                }
            }
        } else {
            entityForm.setHidden("articles", true);
        }
        return entityForm;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm entityCreateForm = super.getEntityCreateForm();
        setTargetBoardFieldOptions(entityCreateForm, "GENERAL", null);
        return entityCreateForm;
    }

    private void setTargetBoardFieldOptions(EntityFieldForm form, String serviceId, String serviceAlias) {
        // When the board lookup fails, or returns no data, the checkbox keeps whatever options its
        // metadata gave it, and no error is reported.
        ResponseWrapper<BoardListDTO> response = boardClientService.getBoardList(serviceId, serviceAlias);
        if (!response.isError()) {
            CheckboxField targetBoards = (CheckboxField) form.getFields().get("targetBoards");
            BoardListDTO dto = response.getData();
            if (dto != null) {
                // LinkedHashMap keeps the boards in response order; the keys are board ids turned
                // into strings and the labels are board names.
                LinkedHashMap<String, String> options = new LinkedHashMap<>();
                for (BoardSimpleDTO board : CollectionUtils.emptyIfNull(dto.getBoards())) {
                    options.put(board.getId().toString(), board.getName());
                }
                targetBoards.setOptions(options);
            }
        }
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Alias and service fields are set only on create, before the shared fields are added.
        PopularArticleCreateForm form = new PopularArticleCreateForm()
                .withAlias(entityCreateForm.getFieldValue("alias"))
                .withServiceId(entityCreateForm.getFieldValue("serviceId"))
                .withServiceAlias(entityCreateForm.getFieldValue("serviceAlias"));

        setFieldValues(entityCreateForm, form);
        ResponseWrapper<Long> response = clientService.createPopularArticle(form);

        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            // On success the new configuration's id comes from the response data.
            result.setId(response.getData());
        }
        return result;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            if (collectionField == null || ((Object) collectionField instanceof EntityList)) {
                List<Long> idValues = new ArrayList<>();
                for (String id : ids) {
                    // Every id must parse as a long; a non-numeric id throws NumberFormatException
                    // before the client is called.
                    idValues.add(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = clientService.deletePopularArticles(new MultipleIdForm().withIds(idValues));
                // Only the error flag is checked; the Boolean in the response is not inspected.
                if (response.isError())
                    result.setError(response.getError());
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // An empty or null id list gives a 400 error without calling the client.
            result.setError(new ErrorDTO("삭제할 Location 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        // Field metadata for the list and the forms is derived from PopularArticleDTO.
        return PopularArticleDTO.class;
    }

    @Override
    public PopularArticleSearchForm initializeSearchForm() {
        // The list screen starts on the first page with 10 rows.
        return new PopularArticleSearchForm().withPage(0).withPageSize(10);
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.POPULAR_ARTICLE;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        ResponseListWrapper<PopularArticleDTO, PopularArticleSearchForm> data = clientService.searchPopularArticles(
                (PopularArticleSearchForm) entityList.getSearchForm());
        if(data.isError())
            return entityList.withError(data.getError().getMessage());

        // The search form returned by the server replaces the request's, so the paging state shown
        // afterwards matches the server's.
        entityList.setSearchForm((FieldsSearchForm) data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if(CollectionUtils.isNotEmpty(data.getList())){
            // Only the header property names become record columns.
            String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);
            for(PopularArticleDTO dto : data.getList()){
                CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames);
                entityList.addRecord(record);
            }
        }
        return entityList;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // Merging adds the articles collection, which the DTO's own metadata does not declare.
        EntityMetadata presentation = EntityMetadataAnalyzer.analyze(PopularArticlePresentation.class);
        metadata.mergeEntityMetadata(presentation);
        // Each configured entry adds an option to both serviceId combos: its key is the option
        // value, and its value is resolved as a message key for the label. With no entries, the
        // combos keep only their metadata options.
        if(MapUtils.isNotEmpty(CmsSettings.getSettings().getPopularArticleServiceIds())){
            Map<String, String> addedServiceIds = CmsSettings.getSettings().getPopularArticleServiceIds();
            ComboField entityFormServiceId = (ComboField) metadata.getEntityForm().getFields().get("serviceId");
            EntityCreateForm entityCreateForm = metadata.getEntityCreateForm();
            ComboField createFormServiceId = (ComboField) entityCreateForm.getFields().get("serviceId");
            for(Map.Entry<String, String> entry : addedServiceIds.entrySet()){
                entityFormServiceId.getOptions().put(entry.getKey(), MessageSourceHelper.getMessage(entry.getValue()));
                createFormServiceId.getOptions().put(entry.getKey(), MessageSourceHelper.getMessage(entry.getValue()));
            }
            // The create form is set back on the metadata after its combo options have been
            // changed.
            metadata.setEntityCreateForm(entityCreateForm);
        }
        return metadata;
    }

    /**
     * Exists only to carry field annotations for the metadata merge. It declares the read-only
     * article list grid at order 100, with no per-article view and no search.
     */
    public static class PopularArticlePresentation implements Serializable {

        @AdminCollectionField(
                name = "PopularArticle_Articles"
                , operationType = CollectionFieldOperationType.READ_ONLY
                , group = @ViewFieldGroup(type = GroupEnumType.ARTICLE)
                , order = 100
                , mappedBy = "io.lanrara.cms.board.data.PopularArticleDTO"
                , targetEntity = "io.lanrara.cms.board.data.ArticleDTO"
                , viewType = CollectionFieldViewType.LIST_GRID
                , showView = false // ArticleView 를 제공하지 않습니다.
                , searchable = false
        )
        protected List<ArticleDTO> articles = new ArrayList<>();
    }
}
