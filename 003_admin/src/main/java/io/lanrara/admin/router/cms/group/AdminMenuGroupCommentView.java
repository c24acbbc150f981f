/*
 * Lists comments for one group's admin menu and narrows them to the boards that belong to that
 * group. Before entry, overrideBeforeEnterProcess loads the group's boards by the group alias and
 * collects their ids. It stores a comment search form, filtered by tenant, the "GROUP" service id
 * and those board ids, in the inherited searchForm, and adds serviceId to referenceParameters.
 * getListGrid and getDetailView start from the parent's grid and detail view and then set the
 * section header and breadcrumb. These are built from the same group with PAGE_URL and PAGE_NAME.
 */
package io.lanrara.admin.router.cms.group;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.CommentEntityService;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.BoardListDTO;
import io.lanrara.cms.board.data.BoardSimpleDTO;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The alias segment chooses the group, and the optional commentId segment matches the name that
 * getIdPropertyName returns.
 */
@Route(value = "group-admin-menu/:alias/comment/:commentId?", layout = MainLayout.class)
public class AdminMenuGroupCommentView extends AbstractAdminMenuGroupView {
  /**
   * One value is used for the board lookup, for the comment search scope and for
   * referenceParameters, so all three stay consistent.
   */
  public static final String SERVICE_ID = "GROUP";
  /**
   * PAGE_URL and PAGE_NAME are passed with the group to build both the section header and the
   * breadcrumb.
   */
  public static final String PAGE_URL = "comment";
  public static final String PAGE_NAME = "Section_GroupAdminMenuComment";

  /**
   * Used only to fetch the group's board list during overrideBeforeEnterProcess.
   */
  protected final BoardClientService boardClientService;

  public AdminMenuGroupCommentView(GroupClientService groupClientService
      , BoardClientService boardClientService) {
    super(groupClientService);
    this.boardClientService = boardClientService;
  }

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
    return SectionType.COMMENT;
  }

  @Override
  protected AdminEntityService getAdminEntityService() {
    return AdminEntityServiceHelper.getService(CommentEntityService.ENTITY_CLASS);
  }

  @Override
  protected boolean overrideBeforeEnterProcess(final BeforeEnterEvent event) {
    GroupDTO group = getGroupDTO(event);
    ResponseWrapper<BoardListDTO> result = boardClientService.getBoardList(SERVICE_ID, group.getAlias());
    // On an error result boards stays null, but the loop below is guarded by the same isError
    // check, so it never iterates a null list.
    List<BoardSimpleDTO> boards = result.isError() ? null : result.getData().getBoards();
    List<String> boardIds = new ArrayList<>();
    if(!result.isError() && CollectionUtils.isNotEmpty(result.getData().getBoards())) {
      for(BoardSimpleDTO dto: boards) {
        // Ids are turned into strings because the parent filter takes a String array, so boards
        // with ids 5 and 9 give {"5", "9"}.
        boardIds.add(dto.getId().toString());
      }
    }
    CommentSearchForm searchForm = new CommentSearchForm()
        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
        .withServiceId(SERVICE_ID);
    // With no boards, the parent filter names only an empty board id, which no comment has, so
    // no comment of another group is listed.
    if(CollectionUtils.isNotEmpty(boardIds)) {
      searchForm.setParentServiceEntityIds(boardIds.toArray(new String[0]));
    } else {
      searchForm.setParentServiceEntityIds(new String[] {""});
    }
    // Replaces the inherited searchForm on every entry, so the filter reflects the group named in
    // the current route.
    this.searchForm = searchForm;

    referenceParameters.put("serviceId", SERVICE_ID);
    return true;
  }

  @Override
  protected ListGrid getListGrid(final BeforeEnterEvent event) {
    ListGrid listGrid = super.getListGrid(event);
    GroupDTO group = getGroupDTO(event);
    // The header uses the group of this request, the same group getDetailView uses for its
    // breadcrumb.
    listGrid.setSectionHeader(getDedicateSectionHeader(group, PAGE_URL, PAGE_NAME));
    return listGrid;
  }

  @Override
  protected DetailView getDetailView(final BeforeEnterEvent event, final boolean adminRole, final ListGrid previousListGrid, final FieldsSearchForm<?> searchForm) {
    DetailView detailView = super.getDetailView(event, adminRole, previousListGrid, searchForm);

    GroupDTO group = getGroupDTO(event);

    // The breadcrumb and the header of the list the detail view returns to are both built from the
    // same group, page URL and page name as the list grid header.
    detailView.setOverrideBreadCrumb(createBreadCrumb(group, PAGE_URL, PAGE_NAME));
    detailView.setPreviousListGridSectionHeader(getDedicateSectionHeader(group, PAGE_URL, PAGE_NAME));
    return detailView;
  }
}
