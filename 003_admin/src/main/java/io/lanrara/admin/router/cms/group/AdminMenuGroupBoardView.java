/*
 * Lists, shows and creates the boards of one group under group-admin-menu/<alias>/board. Before
 * entering, it resolves the group and filters the board search by tenant, the GROUP service id and
 * the group's alias, with no board lookup. The grid and detail view come from the base class and
 * are given the group breadcrumb and header. The create form clones the board service's form, tags
 * it with the group and adds a read-only field naming the group.
 */
package io.lanrara.admin.router.cms.group;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.BoardEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.endpoint.cms.GroupClientService;

import lombok.SneakyThrows;

/**
 * Board 등록 및 관리
 */
@Route(value = "group-admin-menu/:alias/board/:boardId?", layout = MainLayout.class)
public class AdminMenuGroupBoardView extends AbstractAdminMenuGroupView {
    public static final String SERVICE_ID = "GROUP";
    public static final String PAGE_URL = "board";
    public static final String PAGE_NAME = "Section_GroupAdminMenuBoard";

    public AdminMenuGroupBoardView(GroupClientService groupClientService) {
        super(groupClientService);
    }
    
    @Override
    protected Class getTargetEntityClass() {
        return BoardEntityService.ENTITY_CLASS;
    }
    
    @Override
    protected String getIdPropertyName() {
        return "boardId";
    }
    
    @Override
    protected SectionType getSectionType() {
        return SectionType.GROUP_BOARD;
    }
    
    @Override
    protected AdminEntityService getAdminEntityService() {
        // getCreateForm also takes its service from this method, so it works on the service
        // registered for BoardEntityService.ENTITY_CLASS.
        return AdminEntityServiceHelper.getService(BoardEntityService.ENTITY_CLASS);
    }
    
    
    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        GroupDTO group = getGroupDTO(event);
        // Unlike the article pages, boards are matched by serviceAlias, so no board list request
        // is needed before entering.
        BoardSearchForm searchForm = new BoardSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withServiceId(SERVICE_ID)
                .withServiceAlias(group.getAlias());
        this.searchForm = searchForm;
        this.referenceParameters.put("serviceId", SERVICE_ID);
        this.referenceParameters.put("serviceAlias", group.getAlias());
        return true;
    }
    
    @Override
    protected ListGrid getListGrid(BeforeEnterEvent event) {
        // Keeps the base grid and only replaces its section header with the board page header for
        // the group.
        ListGrid listGrid = super.getListGrid(event);
        GroupDTO group = getGroupDTO(event);
        listGrid.setSectionHeader(getDedicateSectionHeader(group, PAGE_URL, PAGE_NAME));
        return listGrid;
    }

    @Override
    protected DetailView getDetailView(BeforeEnterEvent event, boolean adminRole, ListGrid previousListGrid, FieldsSearchForm<?> searchForm) {
        // After the base class builds the detail view, its breadcrumb and back-to-list header are
        // pointed at group-admin-menu/<alias>/board.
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
        AdminEntityService boardEntityService = getAdminEntityService();
        // The fields, steps and parameters below are added to the clone() result, not to the form
        // returned by the service.
        EntityCreateForm entityCreateForm = boardEntityService.getEntityCreateForm().clone();
        entityCreateForm.addReferenceParameters("serviceId", AbstractAdminMenuGroupView.SERVICE_ID);
        entityCreateForm.addReferenceParameters("serviceAlias", group.getAlias());
        entityCreateForm.addProperty("serviceId", SERVICE_ID);
        entityCreateForm.addProperty("serviceAlias", group.getAlias());
    
    
        // read-only group field, shown first in the create form
        ReferencedField groupField = new ReferencedField(
                BoardDTO.class.getName(),
                GroupDTO.class.getName()
        )
                .withPropertyName("serviceEntityId")
                .withName("Group_Name")
                .withIdProperty("id")
                .withParentId(String.valueOf(group.getId()))
                .withDisplayValue(group.getName())
                .withValue(group.getAlias())
                .withReadOnly(true);
                
        
        // put replaces any serviceEntityId field the cloned form already had.
        entityCreateForm.getFields().put("serviceEntityId", groupField);
        // The cloned form needs at least one step, or get(0) throws. Integer.MIN_VALUE is the
        // lowest int, so no other field of that step can have a smaller order value.
        entityCreateForm.getSteps().get(0).addFieldName(Integer.MIN_VALUE, "serviceEntityId");
        
        // Wraps the form for BoardDTO, then applies the base view's excluded fields and link
        // parameters.
        CreateForm createForm =  CreateForm.createEntityCreateForm(boardEntityService, entityCreateForm, BoardDTO.class);
        createForm.setExcludeFields(getExcludeFields());
        createForm.setLinkParameters(this.getLinkParameters());
        return createForm;
    }
}
