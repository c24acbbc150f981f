/*
 * Opens the Welcafe board as an article view on the shared main view. Before entering, it replaces
 * the search form with one scoped to the request's tenant and the Welcafe service id, and it
 * records that id as a reference parameter. For new articles, it builds a create form from a clone
 * of the article service's form with serviceId preset.
 */
package io.lanrara.admin.router.ceragem;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.SearchForm;

import lombok.SneakyThrows;

import java.util.HashMap;
import java.util.Map;

/**
 * The optional route parameter is named "articleId", the same as the key returned by
 * getIdPropertyName.
 */
@Route(value = "welcafe-board/:articleId?", layout = MainLayout.class)
public class CeragemWelcafeBoardView extends AbstractMainView {

	/*************************************************************************************************************************
	 * Abstract Methods Exposure
	 ************************************************************************************************************************/
	@Override
	protected Class getTargetEntityClass() {
		return ArticleEntityService.ENTITY_CLASS;
	}

	@Override
	protected String getIdPropertyName() {
		return "articleId";
	}

	@Override
	protected SectionType getSectionType() {
		return CeragemSectionType.CERAGEM_WELCAFE_BOARD;
	}

	@Override
	protected AdminEntityService getAdminEntityService() {
		// There is no caching here, so every call repeats the lookup by entity class.
		return AdminEntityServiceHelper.getService(ArticleEntityService.ENTITY_CLASS);
	}

	/*************************************************************************************************************************
	 * Board View Instance Variables
	 ************************************************************************************************************************/
	protected Map<String, String> defaultValues = new HashMap<>();

	/*************************************************************************************************************************
	 * Override Methods
	 *************************************************************************************************************************/

	@Override
	protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
		// The search form is rebuilt on each entry, taking the tenant alias from the current web
		// request and the service id "ceragemWelcafe". This confines listings to this tenant and
		// service.
		this.searchForm = (SearchForm) (new ArticleSearchForm()
				.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()))
				.withServiceId(CeragemSectionType.SERVICE_ID);
		// The same service id is also put into the inherited referenceParameters map.
		this.referenceParameters.put("serviceId", CeragemSectionType.SERVICE_ID);
		return true;
	}

	@SneakyThrows
	@Override
	protected CreateForm getCreateForm(BeforeEnterEvent event) {
		AdminEntityService articleEntityService = AdminEntityServiceHelper.getService(ArticleDTO.class);
		// The serviceId additions below go to this clone, not to the form object the service
		// returns.
		EntityCreateForm entityCreateForm = articleEntityService.getEntityCreateForm().clone();

		entityCreateForm.addReferenceParameters("serviceId", CeragemSectionType.SERVICE_ID);
		// serviceId is set both as a reference parameter and as a property of the new entity.
		entityCreateForm.addProperty("serviceId", CeragemSectionType.SERVICE_ID);

		CreateForm createForm = CreateForm.createEntityCreateForm(articleEntityService, entityCreateForm, ArticleDTO.class);
		// Exclude fields and link parameters come from the base view, so the create form follows
		// the same settings as the rest of the page.
		createForm.setExcludeFields(getExcludeFields());
		createForm.setLinkParameters(getLinkParameters());
		return createForm;
	}
}
