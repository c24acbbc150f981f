/*
 * Admin view for the Welcafe board, holding articles. It routes "welcafe-board" with an optional
 * article id. Before entering, it replaces the inherited search form with one limited to the
 * request's tenant and SERVICE_ID. It also records serviceId as a reference parameter. Its create
 * form is a clone of the article service's form with serviceId preset, so new articles land in the
 * same service.
 */
package io.lanrara.admin.router.catalog;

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

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * The trailing "?" makes articleId optional, so the bare path and a path naming one article both
 * reach this view.
 */
@Route(value = CeragemSectionType.WELCAFE_BOARD_URL + "/:articleId?", layout = MainLayout.class)
public class CeragemWelcafeBoardView extends AbstractMainView {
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
        return AdminEntityServiceHelper.getService(ArticleEntityService.ENTITY_CLASS);
    }

    protected Map<String, String> defaultValues = new HashMap<>();

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        // The casts are there because each with-call is chained on the result of the one before
        // it.
        ArticleSearchForm searchForm = (ArticleSearchForm) ((ArticleSearchForm) new ArticleSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()))
                .withServiceId(CeragemSectionType.SERVICE_ID);
        // Assigning super.searchForm swaps out the base view's search form, so listing uses the
        // tenant and serviceId filter.
        super.searchForm = searchForm;
        referenceParameters.put("serviceId", CeragemSectionType.SERVICE_ID);
        return true;
    }

    @SneakyThrows
    @Override
    protected CreateForm getCreateForm() {
        AdminEntityService service = AdminEntityServiceHelper.getService(ArticleDTO.class);
        // The service's form is cloned before serviceId is added, so these additions go to the
        // clone.
        EntityCreateForm entityCreateForm = service.getEntityCreateForm().clone();
        entityCreateForm.addReferenceParameters("serviceId", CeragemSectionType.SERVICE_ID);
        // serviceId is set both as a reference parameter and as a property, matching what
        // overrideBeforeEnterProcess puts in referenceParameters.
        entityCreateForm.addProperty("serviceId", CeragemSectionType.SERVICE_ID);
        CreateForm createForm = CreateForm.createEntityCreateForm(service, entityCreateForm, ArticleDTO.class);
        // Excluded fields and link parameters come from the base view, so the new form follows the
        // same setup.
        createForm.setExcludeFields(getExcludeFields());
        createForm.setLinkParameters(getLinkParameters());
        return createForm;
    }
}
