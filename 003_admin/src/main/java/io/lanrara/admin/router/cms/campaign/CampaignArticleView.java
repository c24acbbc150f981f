/*
 * Admin view that lists, opens and creates board articles belonging to the CAMPAIGN service, at
 * campaign-article with an optional articleId. It fills the hooks of AbstractMainView with the
 * article entity class, its service, the id property and the section type. Before entering, it
 * limits the search form to the current tenant and to CAMPAIGN and records serviceId as a
 * reference parameter. The create form is a clone of the article service's form with serviceId
 * fixed to CAMPAIGN, so articles created here are saved under that service.
 */
package io.lanrara.admin.router.cms.campaign;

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

@Route(value = "campaign-article/:articleId?", layout = MainLayout.class)
public class CampaignArticleView extends AbstractMainView {

    @Override
    protected Class getTargetEntityClass() {
        return ArticleEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getIdPropertyName() {
        // Same name as the optional route parameter declared in the @Route path.
        return "articleId";
    }

    @Override
    protected SectionType getSectionType() {
        return SectionType.CAMPAIGN_ARTICLE;
    }

    @Override
    protected AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(ArticleEntityService.ENTITY_CLASS);
    }
    protected Map<String,String> defaultValues = new HashMap<>();
    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        // The tenant alias is read from the current web request, so the listing shows only that
        // tenant's articles and only those whose service id is CAMPAIGN.
        ArticleSearchForm searchForm = new ArticleSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).withServiceId("CAMPAIGN");
        // Replaces the inherited searchForm field, so the base view searches with this scoped
        // form.
        this.searchForm = searchForm;
        referenceParameters.put("serviceId", "CAMPAIGN");
        return true;
    }

    @Override
    protected CreateForm getCreateForm(BeforeEnterEvent event) {

        try {
            AdminEntityService articleEntityService = AdminEntityServiceHelper.getService(ArticleDTO.class);

            // Works on a clone, so the serviceId added below goes into this copy and not into the
            // form returned by the service.
            EntityCreateForm entityCreateForm = articleEntityService.getEntityCreateForm().clone();
            entityCreateForm.addReferenceParameters("serviceId", "CAMPAIGN");
            // serviceId is set both as a reference parameter and as a property of the new entity.
            entityCreateForm.addProperty("serviceId", "CAMPAIGN");

            CreateForm createForm = CreateForm.createEntityCreateForm(articleEntityService, entityCreateForm, ArticleDTO.class);
            // Excluded fields and link parameters come from the base view.
            createForm.setExcludeFields(getExcludeFields());
            createForm.setLinkParameters(getLinkParameters());
            return createForm;
        } catch (Throwable e) {
            throw e;
        }
    }
}
