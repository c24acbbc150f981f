/*
 * Presents Welcafe comments through the shared main view, following the same pattern as the board
 * view. Entry swaps in a comment search form filtered by the request's tenant alias and the
 * Welcafe service id and adds that id to the reference parameters. The create form is a clone of
 * the comment service's form with serviceId preset.
 */
package io.lanrara.admin.router.ceragem;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.CommentEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.SearchForm;

import lombok.SneakyThrows;

import java.util.HashMap;
import java.util.Map;

/**
 * The route parameter "commentId" matches the id key returned below.
 */
@Route(value = "welcafe-comment/:commentId?", layout = MainLayout.class)
public class CeragemWelcafeCommentView extends AbstractMainView {

	/*************************************************************************************************************************
	 * Abstract Methods Exposure
	 ************************************************************************************************************************/
	@Override
	protected Class getTargetEntityClass() {
		return CommentEntityService.ENTITY_CLASS;
	}

	@Override
	protected String getIdPropertyName() {
		return "commentId";
	}

	@Override
	protected SectionType getSectionType() {
		return CeragemSectionType.CERAGEM_WELCAFE_COMMENT;
	}

	@Override
	protected AdminEntityService getAdminEntityService() {
		// The service is resolved by the comment entity class on every call, without caching.
		return AdminEntityServiceHelper.getService(CommentEntityService.ENTITY_CLASS);
	}

	/*************************************************************************************************************************
	 * Board View Instance Variables
	 ************************************************************************************************************************/
	protected Map<String, String> defaultValues = new HashMap<>();


	/*************************************************************************************************************************
	 * Override Methods
	 *************************************************************************************************************************/

	@Override
	protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event){
		// The search form is replaced on each entry so results stay limited to the current tenant
		// and the "ceragemWelcafe" service.
		this.searchForm = (SearchForm) (new CommentSearchForm()
				.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()))
				.withServiceId(CeragemSectionType.SERVICE_ID);
		// This mirrors the service id into referenceParameters, as the board view does.
		this.referenceParameters.put("serviceId", CeragemSectionType.SERVICE_ID);
		return true;
	}

	@SneakyThrows
	@Override
	protected CreateForm getCreateForm(BeforeEnterEvent event) {
		AdminEntityService commentEntityService = AdminEntityServiceHelper.getService(CommentDTO.class);
		// Properties are added to this cloned form, not to the instance held by the comment
		// service.
		EntityCreateForm entityCreateForm = commentEntityService.getEntityCreateForm().clone();

		entityCreateForm.addReferenceParameters("serviceId", CeragemSectionType.SERVICE_ID);
		// The service id is added twice: as a reference parameter and as a field value of the new
		// comment.
		entityCreateForm.addProperty("serviceId", CeragemSectionType.SERVICE_ID);

		CreateForm createForm = CreateForm.createEntityCreateForm(commentEntityService, entityCreateForm, CommentDTO.class);
		// Exclude fields and link parameters are taken from the base view before the form is
		// returned.
		createForm.setExcludeFields(getExcludeFields());
		createForm.setLinkParameters(getLinkParameters());
		return createForm;
	}
}
