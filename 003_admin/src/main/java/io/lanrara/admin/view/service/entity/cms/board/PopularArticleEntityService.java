/*
 * Runs the admin screens for popular-article definitions: it builds the create and view forms,
 * turns submitted fields into create or update requests for PopularArticleClientService, and lists
 * and deletes definitions. Create and update both pass through setFieldValues, so they share the
 * same field defaults. Viewing loads one definition, fills its fields, and loads board options
 * from BoardClientService for the definition's service. It then decides which derived views and
 * fields to show, and for an available definition fills a read-only article collection.
 * overrideEntityMetadata merges in the nested presentation class and adds serviceId options taken
 * from the CMS settings.
 */
package io.lanrara.admin.view.service.entity.cms.board;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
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
import io.lanrara.common.presentation.annotation.AdminEntity;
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

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class PopularArticleEntityService extends AbstractAdminEntityService<PopularArticleSearchForm> {
	/**
	 * Both client services are final, so the Lombok-generated constructor injects them.
	 */
	protected final PopularArticleClientService clientService;
	protected final BoardClientService boardClientService;
	
	/**
	 * The form id is parsed with Long.valueOf, so a non-numeric id throws NumberFormatException
	 * before any remote call. On success the result carries that same parsed id; otherwise it
	 * carries the client's error.
	 */
	@Override
	protected EntityOperationResult updateEntity(EntityForm entityForm) {
		Long id = Long.valueOf(entityForm.getId());
		PopularArticleUpdateForm updateForm = new PopularArticleUpdateForm()
				.withId(id);
		
		setFieldValues(entityForm, updateForm);
		
		ResponseWrapper<?> response = clientService.updatePopularArticle(updateForm);
		
		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		}
		
		return new EntityOperationResult().withId(id);
	}
	
	/**
	 * Empty fields fall back to these defaults: rowCount 20, scoreViewCount 1, scoreComment 3,
	 * scoreFeedback 3, targetType SELECTED. periodDays and refreshMinutes get no default here.
	 */
	private void setFieldValues(EntityFieldForm<?> entityForm, AbstractPopularArticleForm<?> form) {
		// The form must carry a targetBoards checkbox field, because its input values are read at
		// the end of this method.
		CheckboxField targetBoards = (CheckboxField) entityForm.getFields().get("targetBoards");
		
		form.setName(entityForm.getFieldValue("name"));
		form.setPeriodDays(entityForm.getFieldValueAsInteger("periodDays"));
		form.setDescription(entityForm.getFieldValue("description"));
		form.setRowCount(entityForm.getFieldValueAsInteger("rowCount", 20));
		form.setRefreshMinutes(entityForm.getFieldValueAsInteger("refreshMinutes"));
		form.setScoreViewCount(entityForm.getFieldValueAsInteger("scoreViewCount", 1));
		form.setScoreComment(entityForm.getFieldValueAsInteger("scoreComment", 3));
		form.setScoreFeedback(entityForm.getFieldValueAsInteger("scoreFeedback", 3));
		form.setTargetType(entityForm.getFieldValueAsEnumType("targetType", PopularArticleTargetType.class, PopularArticleTargetType.SELECTED));
		// The selected board ids are copied into a new list before being handed to the request
		// form.
		form.withTargetBoards(new ArrayList<>(targetBoards.getInputValues()));
	}
	
	/**
	 * A null id skips all remote calls and returns an error form. A failed view response returns a
	 * fresh EntityForm holding only the message, not the passed-in form.
	 */
	@Override
	protected EntityForm getViewEntityForm(EntityForm entityForm, Object id) {
		if (id != null) {
			ResponseWrapper<PopularArticleDTO> response = clientService.viewPopularArticle(NumberUtil.getLong(id));
			
			if (response.isError()) {
				return new EntityForm()
						.withError(response.getError().getMessage());
			}
			
			PopularArticleDTO popularArticle = response.getData();
			entityForm.setFieldValues(popularArticle);
			// Board options are loaded for the definition's own service and alias, so the checkbox
			// offers that service's boards.
			setTargetBoardFieldOptions(entityForm, popularArticle.getServiceId(), popularArticle.getServiceAlias());
			
			// Derived views on both the serviceId combo and the form are kept only for a record
			// with no alias whose serviceId is GENERAL. Every other record has them cleared.
			if (StringUtils.isNotEmpty(popularArticle.getServiceAlias())) {
				ComboField serviceId = (ComboField) entityForm.getFields().get("serviceId");
				serviceId.getDerivedViews().clear();
				entityForm.getDerivedViews().clear();
			}
			else {
				// With no service alias, the serviceAlias field is hidden.
				entityForm.setHidden("serviceAlias", true);
				
				if (!StringUtils.equals(popularArticle.getServiceId(), "GENERAL")) {
					ComboField serviceId = (ComboField) entityForm.getFields().get("serviceId");
					serviceId.getDerivedViews().clear();
					entityForm.getDerivedViews().clear();
				}
			}
			
			// The targetBoards field is only forced visible when the stored list is non-empty.
			// Otherwise it keeps whatever visibility the metadata gave it.
			if (ArrayUtils.isNotEmpty(popularArticle.getTargetBoards())) {
				CheckboxField targetBoards = (CheckboxField) entityForm.getFields().get("targetBoards");
				targetBoards.setValues(Arrays.asList(popularArticle.getTargetBoards()));
				targetBoards.setHidden(false);
			}
			
			// For an available definition, the current article list is fetched by alias. The
			// collection is set to page 0 with size 100, and paging, filtering, delete-all and
			// lazy loading are all turned off, so the records show as one fixed page.
			if (popularArticle.isAvailable()) {
				ResponseWrapper<PopularArticleListDTO> result = clientService.getPopularArticleList(popularArticle.getAlias(), true);
				CollectionField articles = (CollectionField) entityForm.getFields().get("articles");
				ArticleSearchForm articleSearchForm = new ArticleSearchForm().withPage(0).withPageSize(100);
				
				articles.setSearchForm(articleSearchForm);
				articles.setLazyLoadOnSubCollection(false);
				articles.setEnablePaging(false);
				articles.setFilterEnabled(false);
				articles.setSupportDeleteAll(false);
				
				// A list failure is only logged. The collection stays empty and the form is still
				// returned.
				if (result.isError()) {
					log.error(result.getError().getMessage());
				}
				else {
					EntityMetadata articleMetadata = EntityMetadataAnalyzer.analyze(ArticleDTO.class);
					// The total count is the number of returned articles, so a null list gives 0.
					articleSearchForm.setTotalCount(CollectionUtils.size(result.getData().getArticles()));
					String[] headerFields = articleMetadata.getHeaderFieldNames().toArray(new String[0]);
					
					for (ArticleDTO article : CollectionUtils.emptyIfNull(result.getData().getArticles())) {
						CollectionRecord record = new CollectionRecord().addFields(article, headerFields);
						// Each record is keyed by the article's identifier, not by a list index.
						record.setId(article.getIdentifier().toIdentifier());
						articles.addRecord(record);
					}
				}
			}
			else {
				entityForm.setHidden("articles", true);
			}
			
			return entityForm;
		}
		
		// Reached only when id is null.
		return new EntityForm().withError("Id 를 식별할 수 없습니다.");
	}
	
	@Override
	public EntityCreateForm getEntityCreateForm() {
		EntityCreateForm entityCreateForm = super.getEntityCreateForm();
		setTargetBoardFieldOptions(entityCreateForm, "GENERAL", null);
		
		return entityCreateForm;
	}
	
	/**
	 * If the call fails or returns no data, the existing options are left unchanged. A null board
	 * list yields an empty map, which clears the choices. The LinkedHashMap keeps the order of the
	 * response; if two boards share an id, the later name wins.
	 */
	private void setTargetBoardFieldOptions(EntityFieldForm form, String serviceId, String serviceAlias) {
		ResponseWrapper<BoardListDTO> response = boardClientService.getBoardList(serviceId, serviceAlias);
		
		if (!response.isError()) {
			CheckboxField targetBoards = (CheckboxField) form.getFields().get("targetBoards");
			BoardListDTO boardList = response.getData();
			
			if (boardList != null) {
				LinkedHashMap<String, String> options = new LinkedHashMap<>();
				
				for (BoardSimpleDTO board : CollectionUtils.emptyIfNull(boardList.getBoards())) {
					options.put(board.getId().toString(), board.getName());
				}
				
				targetBoards.setOptions(options);
			}
		}
	}
	
	@Override
	protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
		PopularArticleCreateForm createForm = new PopularArticleCreateForm()
				.withAlias(entityCreateForm.getFieldValue("alias"))
				.withServiceId(entityCreateForm.getFieldValue("serviceId"))
				.withServiceAlias(entityCreateForm.getFieldValue("serviceAlias"));
		
		setFieldValues(entityCreateForm, createForm);
		
		ResponseWrapper<Long> response = clientService.createPopularArticle(createForm);
		EntityOperationResult result = new EntityOperationResult();
		
		if (response.isError()) {
			result.setError(response.getError());
		}
		else {
			result.setId(response.getData());
		}
		
		return result;
	}
	
	@Override
	protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
		EntityOperationResult result = new EntityOperationResult();
		
		if (CollectionUtils.isNotEmpty(ids)) {
			if (collectionField != null && !((Object) collectionField instanceof EntityList)) {
				result = removeSubCollectionRecords(collectionField, ids);
			}
			else {
				List<Long> idValues = new ArrayList<>();
				
				for (String id : ids) {
					// A non-numeric id throws NumberFormatException here, before any deletion is
					// sent.
					idValues.add(Long.valueOf(id));
				}
				
				ResponseWrapper<Boolean> response = clientService.deletePopularArticles(new MultipleIdForm().withIds(idValues));
				
				if (response.isError()) {
					result.setError(response.getError());
				}
			}
		}
		else {
			result.setError(new ErrorDTO("삭제할 Location 정보를 찾을 수 없습니다.", HttpStatus.BAD_REQUEST.value()));
		}
		
		return result;
	}

	@Override
	public Class<?> getMetadataEntityClass() {
		return PopularArticleDTO.class;
	}

	@Override
	public PopularArticleSearchForm initializeSearchForm() {
		return new PopularArticleSearchForm().withPage(0).withPageSize(10);
	}

	@Override
	public SectionType getSectionType() {
		return SectionType.POPULAR_ARTICLE;
	}

	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		ResponseListWrapper<PopularArticleDTO, PopularArticleSearchForm> data = clientService.searchPopularArticles((PopularArticleSearchForm) entityList.getSearchForm());

		if (data.isError()) {
			return entityList.withError(data.getError().getMessage());
		}
		
		entityList.setSearchForm(data.getSearchForm());
		entityList.withTotalCount(data.getTotalCount());
		
		if (CollectionUtils.isNotEmpty(data.getList())) {
			String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);
			
			for (PopularArticleDTO popularArticle : data.getList()) {
				CollectionRecord record = new CollectionRecord().addFields(popularArticle, propertyNames);
				entityList.addRecord(record);
			}
		}
		
		return entityList;
	}

	@Override
	protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
		EntityMetadata presentation = EntityMetadataAnalyzer.analyze(PopularArticlePresentation.class);
		metadata.mergeEntityMetadata(presentation);
		
		if (MapUtils.isNotEmpty(CmsSettings.getSettings().getPopularArticleServiceIds())) {
			Map<String, String> addedServiceIds = CmsSettings.getSettings().getPopularArticleServiceIds();
			ComboField entityFormServiceId = (ComboField) metadata.getEntityForm().getFields().get("serviceId");
			
			EntityCreateForm entityCreateForm = metadata.getEntityCreateForm();
			ComboField createFormServiceId = (ComboField) entityCreateForm.getFields().get("serviceId");
			
			for (Map.Entry<String, String> entry : addedServiceIds.entrySet()) {
				entityFormServiceId.getOptions().put(entry.getKey(), MessageSourceHelper.getMessage(entry.getValue()));
				createFormServiceId.getOptions().put(entry.getKey(), MessageSourceHelper.getMessage(entry.getValue()));
			}
			
			metadata.setEntityCreateForm(entityCreateForm);
		}
		
		return metadata;
	}

	/**
	 * Contributes only the articles collection: a read-only list grid at order 100 in the ARTICLE
	 * group. It is not searchable and has no separate view.
	 */
	@AdminEntity(name = "popularArticlePresentation")
	public static class PopularArticlePresentation implements Serializable {
		@AdminCollectionField(
				name = "PopularArticle_Articles",
				operationType = CollectionFieldOperationType.READ_ONLY,
				group = @ViewFieldGroup(type = GroupEnumType.ARTICLE),
				order = 100,
				mappedBy = "io.lanrara.cms.board.data.PopularArticleDTO",
				targetEntity = "io.lanrara.cms.board.data.ArticleDTO",
				viewType = CollectionFieldViewType.LIST_GRID,
				showView = false,
				searchable = false
		)
		protected List<ArticleDTO> articles = new ArrayList<ArticleDTO>();
	}
}
