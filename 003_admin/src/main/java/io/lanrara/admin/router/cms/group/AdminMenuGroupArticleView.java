/*
 * Lists, shows and creates the articles of one group under group-admin-menu/<alias>/article.
 * Before entering, it collects the ids of the group's boards from BoardClientService and limits
 * the article search to them. It stores the search form and reference parameters in fields the
 * base view reads. The grid and detail view come from the base class and are given the group
 * breadcrumb and header. The create form is built from a clone of the article service's form and
 * tagged with the GROUP service id and the group alias.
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
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardListDTO;
import io.lanrara.cms.board.data.BoardSimpleDTO;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.apache.commons.collections4.CollectionUtils;

@Route(value = "group-admin-menu/:alias/article/:articleId?", layout = MainLayout.class)
public class AdminMenuGroupArticleView extends AbstractAdminMenuGroupView {
    public static final String SERVICE_ID = "GROUP";
    public static final String PAGE_URL = "article";
    public static final String PAGE_NAME = "Section_GroupAdminMenuArticle";
    protected final BoardClientService boardClientService;
    
    public AdminMenuGroupArticleView(GroupClientService groupClientService, BoardClientService boardClientService) {
        super(groupClientService);
        this.boardClientService = boardClientService;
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
    
    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        GroupDTO group = getGroupDTO(event);
        ResponseWrapper<BoardListDTO> result = boardClientService.getBoardList(SERVICE_ID, group.getAlias());
        
        // boards stays null on an error response. The loop is guarded by the same error test, so
        // it only iterates a non-empty list; the result is one string id per board.
        List<BoardSimpleDTO> boards = result.isError() ? null : result.getData().getBoards();
        List<String> boardIds = new ArrayList<>();
        if (!result.isError() && CollectionUtils.isNotEmpty(result.getData().getBoards())) {
            for (BoardSimpleDTO dto :boards) {
                boardIds.add(dto.getId().toString());
            }
        }
        
        // Unlike the approve page, no status type is set here; only the tenant, the service id and
        // the board ids below narrow the search.
        ArticleSearchForm searchForm = new ArticleSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withServiceId(SERVICE_ID);
        
        // With no board ids the form names only an empty board id, which no article has, so no
        // article of another group is listed.
        if (CollectionUtils.isNotEmpty(boardIds)) {
            searchForm.setServiceEntityIds(boardIds.toArray(new String[0]));
        } else {
            searchForm.setServiceEntityIds(new String[] {""});
        }
        // serviceAlias carries the group's alias, as on the board page, while the approve page
        // sends the group id as serviceEntityId.
        this.searchForm = searchForm;
        this.referenceParameters.put("serviceId", SERVICE_ID);
        this.referenceParameters.put("serviceAlias", group.getAlias());
        
        return true;
    }
    
    
    @Override
    protected ListGrid getListGrid(BeforeEnterEvent event) {
        // Keeps the base grid and only swaps in the article page's section header for the group.
        ListGrid listGrid = super.getListGrid(event);
        GroupDTO group = getGroupDTO(event);
        listGrid.setSectionHeader(getDedicateSectionHeader(group, PAGE_URL, PAGE_NAME));
        return listGrid;
    }
    


    @Override
    protected DetailView getDetailView(BeforeEnterEvent event, boolean adminRole, ListGrid previousListGrid, FieldsSearchForm<?> searchForm) {
        // The base class builds the detail view first; then the breadcrumb and the header of the
        // list shown when going back are pointed at group-admin-menu/<alias>/article.
        DetailView detailView = super.getDetailView(event, adminRole, previousListGrid, searchForm);
        GroupDTO group = getGroupDTO(event);
        detailView.setOverrideBreadCrumb(createBreadCrumb(group, PAGE_URL, PAGE_NAME));
        detailView.setPreviousListGridSectionHeader(getDedicateSectionHeader(group, PAGE_URL, PAGE_NAME));
        return detailView;
    }
    
    @SneakyThrows
    @Override
    protected CreateForm getCreateForm(BeforeEnterEvent event) {
        GroupDTO group = getGroupDTO(event);
        // Looks the service up by ArticleDTO.class rather than through getAdminEntityService,
        // which uses ArticleEntityService.ENTITY_CLASS.
        AdminEntityService articleEntityService = AdminEntityServiceHelper.getService(ArticleDTO.class);
        // The additions below go to the clone() result, not to the form returned by the service.
        EntityCreateForm entityCreateForm = articleEntityService.getEntityCreateForm().clone();
        // The reference parameters and the form properties both carry serviceId GROUP and the
        // group's alias; the two SERVICE_ID constants hold the same value.
        entityCreateForm.addReferenceParameters("serviceId", AbstractAdminMenuGroupView.SERVICE_ID);
        entityCreateForm.addReferenceParameters("serviceAlias", group.getAlias());
        entityCreateForm.addProperty("serviceId", SERVICE_ID);
        entityCreateForm.addProperty("serviceAlias", group.getAlias());
        // Wraps the form for ArticleDTO, then applies the base view's excluded fields and link
        // parameters.
        CreateForm createForm =  CreateForm.createEntityCreateForm(articleEntityService, entityCreateForm, ArticleDTO.class);
        createForm.setExcludeFields(getExcludeFields());
        createForm.setLinkParameters(this.getLinkParameters());
        return createForm;
    }
}
