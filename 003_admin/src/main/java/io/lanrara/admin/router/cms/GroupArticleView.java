/*
 * Routes group-article/ with an optional articleId to an admin page for articles of the GROUP
 * service. On entry, the list search is scoped to the current tenant and service id GROUP, and
 * serviceId=GROUP is put into the reference parameters. New articles use the clone() of the
 * article service's create form with serviceId set to GROUP. That form is wrapped with this view's
 * excluded fields and link parameters.
 */
package io.lanrara.admin.router.cms;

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

@Route(value = "group-article/:articleId?", layout = MainLayout.class)
public class GroupArticleView extends AbstractMainView {

    /**
     * Used by the search form, the reference parameters and the create form alike, so changing it
     * here moves all three together.
     */
    public static final String SERVICE_ID = "GROUP";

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
        return SectionType.GROUP_ARTICLE;
    }

    @Override
    protected AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(ArticleEntityService.ENTITY_CLASS);
    }

    protected Map<String, String> defaultValues = new HashMap<>();

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        // No boardId request parameter is read here. The search form carries only the tenant alias
        // and the service id.
        ArticleSearchForm searchForm = new ArticleSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withServiceId(SERVICE_ID);
        this.searchForm = searchForm;
        this.referenceParameters.put("serviceId", SERVICE_ID);
        return true;
    }

    /**
     * Lombok's SneakyThrows lets a checked exception from clone() pass up without a throws clause.
     */
    @Override
    @SneakyThrows
    protected CreateForm getCreateForm() {
        AdminEntityService articleEntityService = AdminEntityServiceHelper.getService(ArticleDTO.class);
        // Edits below are made on the object returned by clone(), not on the form the service
        // returns.
        EntityCreateForm entityCreateForm = articleEntityService.getEntityCreateForm().clone();
        entityCreateForm.addReferenceParameters("serviceId", SERVICE_ID);
        // serviceId is set both as a reference parameter and as a form property with the same
        // GROUP value.
        entityCreateForm.addProperty("serviceId", SERVICE_ID);
        CreateForm createForm = CreateForm.createEntityCreateForm(articleEntityService, entityCreateForm, ArticleDTO.class);
        createForm.setExcludeFields(this.getExcludeFields());
        createForm.setLinkParameters(this.getLinkParameters());
        return createForm;
    }
}
