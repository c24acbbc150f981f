/*
 * Lists and creates boards for the "GROUP" service, with an optional boardId route segment.
 * overrideBeforeEnterProcess stores a board search scoped to the tenant and that service in the
 * inherited searchForm, and records serviceId in referenceParameters. getCreateForm copies the
 * board service's create template, presets serviceId, and adds a group picker bound to
 * serviceEntityId. That ties each new board to the group chosen in the form.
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
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

@Route(value = "group-board/:boardId?", layout = MainLayout.class)
public class GroupBoardView extends AbstractAdminMenuGroupView {

  public GroupBoardView(GroupClientService groupClientService) {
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
    return AdminEntityServiceHelper.getService(BoardEntityService.ENTITY_CLASS);
  }

  protected Map<String, String> defaultValues = new HashMap<>();

  @Override
  protected boolean overrideBeforeEnterProcess(final BeforeEnterEvent event) {
    // Written as string literals here; they must stay equal to the "GROUP" used in getCreateForm
    // so that created boards show up in this list.
    BoardSearchForm searchForm = new BoardSearchForm()
        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
        .withServiceId("GROUP");

    this.searchForm = searchForm;

    referenceParameters.put("serviceId", "GROUP");
    return true;
  }

  @Override
  @SneakyThrows
  protected CreateForm getCreateForm(final BeforeEnterEvent event) {
    // getAdminEntityService resolves to the board entity service, so the template and the
    // CreateForm come from the same service.
    AdminEntityService boardEntityService = getAdminEntityService();
    // Works on the clone, so the picker and serviceId below are added to that copy.
    EntityCreateForm entityCreateForm = boardEntityService.getEntityCreateForm().clone();
    entityCreateForm.addReferenceParameters("serviceId", "GROUP");
    entityCreateForm.addProperty("serviceId", "GROUP");

    // Links BoardDTO to GroupDTO: the picker shows each group's name and writes the chosen group's
    // id into serviceEntityId.
    ReferencedField groupField = new ReferencedField(BoardDTO.class.getName(), GroupDTO.class.getName())
      .withPropertyName("serviceEntityId")
      .withName("Group_Name")
      .withDisplayProperty("name")
      .withIdProperty("id");

    // The map key matches the property name, which is also the field name the step below refers
    // to.
    entityCreateForm.getFields().put("serviceEntityId", groupField);
    // put the group selector in front of the first step
    entityCreateForm.getSteps().get(0).addFieldName(Integer.MIN_VALUE, "serviceEntityId");

    CreateForm createForm = CreateForm.createEntityCreateForm(boardEntityService, entityCreateForm, BoardDTO.class);
    createForm.setExcludeFields(getExcludeFields());
    createForm.setLinkParameters(getLinkParameters());

    return createForm;
  }


}
