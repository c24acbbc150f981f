/*
 * Lists and creates articles of the "GROUP" service, with an optional articleId route segment and
 * no narrowing to a single group. overrideBeforeEnterProcess replaces the inherited searchForm
 * with an article search scoped to the current tenant and that service id, and adds serviceId to
 * referenceParameters. getCreateForm copies the article service's create template, presets
 * serviceId on it, and wraps it with the exclude fields and link parameters taken from the base
 * view.
 */
package io.lanrara.admin.router.cms.group;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

@Route(value = "group-article/:articleId?", layout = MainLayout.class)
public class GroupArticleView extends AbstractAdminMenuGroupView {
  /**
   * The same value goes into the search form, the reference parameters and the new-article
   * property, so listing and creating use one service scope.
   */
  public static final String SERVICE_ID = "GROUP";

  public GroupArticleView(GroupClientService groupClientService) {
    super(groupClientService);
  }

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
  protected boolean overrideBeforeEnterProcess(final BeforeEnterEvent event) {
    // Built fresh on each entry, so no filter state from an earlier navigation carries over.
    ArticleSearchForm searchForm = new ArticleSearchForm()
        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
        .withServiceId(SERVICE_ID);

    this.searchForm = searchForm;

    referenceParameters.put("serviceId", SERVICE_ID);
    return true;
  }

  @Override
  @SneakyThrows
  protected CreateForm getCreateForm(final BeforeEnterEvent event) {
    AdminEntityService articleEntityService = AdminEntityServiceHelper.getService(ArticleDTO.class);
    // The additions below are made to the clone rather than to the object that getEntityCreateForm
    // returns.
    EntityCreateForm entityCreateForm = articleEntityService.getEntityCreateForm().clone();
    entityCreateForm.addReferenceParameters("serviceId", SERVICE_ID);
    // serviceId is set both as a reference parameter and as a property, so the new article's
    // serviceId is preset to "GROUP".
    entityCreateForm.addProperty("serviceId", SERVICE_ID);

    CreateForm createForm = CreateForm.createEntityCreateForm(articleEntityService, entityCreateForm, ArticleDTO.class);
    // The exclude fields and link parameters come from the base view rather than from the
    // template.
    createForm.setExcludeFields(getExcludeFields());
    createForm.setLinkParameters(getLinkParameters());

    return createForm;
  }


}
