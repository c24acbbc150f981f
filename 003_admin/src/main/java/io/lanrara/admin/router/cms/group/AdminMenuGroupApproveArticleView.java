/*
 * Lists, for one group, the articles in REVIEWING status on that group's boards, under
 * group-admin-menu/<alias>/approve. Before entering, it asks BoardClientService for the group's
 * boards and turns their ids into the article search form's service entity ids. It then stores the
 * form and the reference parameters in fields the base view reads. The list grid and detail view
 * come from the base class and are then given the group breadcrumb and the section header of the
 * approve page.
 */
package io.lanrara.admin.router.cms.group;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardListDTO;
import io.lanrara.cms.board.data.BoardSimpleDTO;
import io.lanrara.cms.board.service.type.ArticleStatusType;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Route(value = "group-admin-menu/:alias/approve/:articleId?", layout = MainLayout.class)
public class AdminMenuGroupApproveArticleView extends AbstractAdminMenuGroupView {
    public static final String SERVICE_ID = "GROUP";
    public static final String PAGE_URL = "approve";
    /**
     * This message key is resolved for the breadcrumb entry but used unresolved as the section
     * title.
     */
    public static final String PAGE_NAME = "Section_GroupAdminMenuApprove";

    protected final BoardClientService boardClientService;

    public AdminMenuGroupApproveArticleView(GroupClientService groupClientService,
                                            BoardClientService boardClientService) {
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
        // Uses the service registered for ArticleEntityService.ENTITY_CLASS, the same class that
        // getTargetEntityClass returns.
        return AdminEntityServiceHelper.getService(ArticleEntityService.ENTITY_CLASS);
    }

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        GroupDTO group = getGroupDTO(event);
        ResponseWrapper<BoardListDTO> result = boardClientService.getBoardList(SERVICE_ID, group.getAlias());

        // boards stays null on an error response. The loop below is guarded by the same error
        // test, so it only runs over a non-empty list.
        List<BoardSimpleDTO> boards = result.isError() ? null : result.getData().getBoards();
        List<String> boardIds = new ArrayList<>();
        if (!result.isError() && CollectionUtils.isNotEmpty(result.getData().getBoards())) {
            for (BoardSimpleDTO dto : boards) {
                // Board ids go into the search as strings, one per board of the group.
                boardIds.add(dto.getId().toString());
            }
        }

        // Narrows the search to the current tenant, the GROUP service and articles awaiting
        // review; the board ids are added below.
        ArticleSearchForm searchForm = new ArticleSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withServiceId(SERVICE_ID)
                .withStatusType(ArticleStatusType.REVIEWING);

        // With no board ids the form names only an empty board id, which no article has, so no
        // article of another group is listed.
        if (CollectionUtils.isNotEmpty(boardIds)) {
            searchForm.setServiceEntityIds(boardIds.toArray(new String[0]));
        } else {
            searchForm.setServiceEntityIds(new String[] {""});
        }
        // These inherited fields carry the search and reference state into the base view. Here
        // serviceEntityId is the group's id, while the article and board pages send serviceAlias
        // instead.
        this.searchForm = searchForm;
        this.referenceParameters.put("serviceId", SERVICE_ID);
        this.referenceParameters.put("serviceEntityId", group.getId().toString());

        return true;
    }

    @Override
    protected ListGrid getListGrid(BeforeEnterEvent event) {
        // Keeps the grid the base class builds and only replaces its section header with the
        // header of the approve page.
        ListGrid listGrid = super.getListGrid(event);
        GroupDTO group = getGroupDTO(event);
        listGrid.setSectionHeader(getDedicateSectionHeader(group, PAGE_URL, PAGE_NAME));
        return listGrid;
    }

    @Override
    protected DetailView getDetailView(BeforeEnterEvent event, boolean adminRole, ListGrid previousListGrid, FieldsSearchForm<?> searchForm) {
        GroupDTO group = this.getGroupDTO(event);
        // Both the breadcrumb override and the header of the list grid reached back from the
        // detail page point at group-admin-menu/<alias>/approve.
        DetailView detailView = super.getDetailView(event, adminRole, previousListGrid, searchForm);
        detailView.setOverrideBreadCrumb(createBreadCrumb(group, PAGE_URL, PAGE_NAME));
        detailView.setPreviousListGridSectionHeader(getDedicateSectionHeader(group, PAGE_URL, PAGE_NAME));
        return detailView;
    }
}
