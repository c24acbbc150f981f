package io.lanrara.admin.view.service.entity.cms.campaign.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldViewType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import org.apache.commons.lang3.BooleanUtils;

/**
 * Priority Integer.MAX_VALUE is the largest value the attribute can take; the other campaign
 * handlers here register with 10000 or 11000.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = Integer.MAX_VALUE)
@RequiredArgsConstructor
public class AttachCampaignArticleCollectionHandler extends AbstractAdminEntityServiceExtensionHandler {
	
	protected final BoardClientService boardClientService;
	
	@Override
	protected Class<?> getAssignableClass() {
		return CampaignDTO.class;
	}
	
	@SneakyThrows
	public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
		EntityForm entityForm = resultHolder.getResult();
		// The article list is added only when the form has a useBoard field and its value reads as
		// true and the campaign's board is found; otherwise the form is left unchanged.
		if (entityForm.getFields().containsKey("useBoard") && BooleanUtils.toBoolean(entityForm.getFieldValue("useBoard"))) {
			// The board made with the campaign has the alias "campaign_" plus the campaign alias.
			ResponseWrapper<BoardDTO> board = boardClientService.findBoardByAlias("campaign_" + entityForm.getFieldValue("alias"));
			if (board.isError()) {
				return ExtensionResultStatusType.HANDLED_CONTINUE;
			}
			// The article collection's metadata comes from the nested presentation class, so the
			// campaign entity itself declares no articles field.
			EntityMetadata articleMetadata = EntityMetadataAnalyzer.analyze(CampaignArticlePresentation.class);
			CollectionField articles = (CollectionField) articleMetadata.getEntityForm().getFields().get("articles");
			// The articles are mapped back to the entity class named in this metadata.
			articles.setMappedBy(Class.forName(entityMetadata.getClassName()));
			// Article search is limited to this campaign's board: the metadata's service id plus the
			// board's id, which the board's articles carry as their service entity id.
			ArticleSearchForm searchForm = new ArticleSearchForm().withServiceId(entityMetadata.getServiceId()).withServiceEntityId(String.valueOf(board.getData().getId()));
			articles.setSearchForm(searchForm);
			articles.addProperty("parentTitle", entityForm.getTitle());
			entityForm.mergeEntityForm(articleMetadata.getEntityForm());
			
			// The view form is checked, but the comments field is removed from the metadata form.
			CollectionField comments = (CollectionField) entityForm.getFields().get("comments");
			if (comments != null) {
				entityMetadata.getEntityForm().removeFields("comments");
			}
		}
		// This always continues, so later handlers still run whether or not a board is used.
		return ExtensionResultStatusType.HANDLED_CONTINUE;
	}
	
	@AdminEntity(name = "campaignArticlePresentation")
	public static class CampaignArticlePresentation {
		@AdminCollectionField(name = "Campaign_Articles", order = 100, viewType = CollectionFieldViewType.LIST_GRID, tab = @ViewTab(type = TabEnumType.ARTICLE), group = @ViewFieldGroup(type = GroupEnumType.ARTICLE), addType = CollectionFieldAddType.ENTITY_FORM, targetEntity = "io.lanrara.cms.board.data.ArticleDTO")
		protected List<ArticleDTO> articles;
	}
}
