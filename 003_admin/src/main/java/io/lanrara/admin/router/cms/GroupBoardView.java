/*
 * Routes group-board/ with an optional boardId to an admin page for boards of the GROUP service.
 * On entry, the board search is scoped to the current tenant and service id GROUP, and
 * serviceId=GROUP is added to the reference parameters. The create form is the clone() of the
 * board service's form with serviceId set to GROUP. An extra serviceEntityId field, labelled
 * Group_Name, references GroupDTO by its id property and is added to the first step.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.BoardEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityCreateStep;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.tenant.TenantHelper;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

@Route(value = "group-board/:boardId?", layout = MainLayout.class)
public class GroupBoardView extends AbstractMainView {

    /**
     * Same value as GroupArticleView.SERVICE_ID, but declared separately, so the two must be kept
     * in step by hand.
     */
    public static final String SERVICE_ID = "GROUP";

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
        return SectionType.GROUP_ARTICLE;
    }

    @Override
    protected AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(BoardEntityService.ENTITY_CLASS);
    }

    protected Map<String, String> defaultValues = new HashMap<>();

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        BoardSearchForm searchForm = new BoardSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withServiceId(SERVICE_ID);
        this.searchForm = searchForm;
        this.referenceParameters.put("serviceId", SERVICE_ID);
        return true;
    }

    /**
     * SneakyThrows lets a checked exception from clone() propagate without being declared.
     */
    @Override
    @SneakyThrows
    protected CreateForm getCreateForm() {
        // Uses this view's own board service, whereas GroupArticleView looks up its service by
        // ArticleDTO.
        AdminEntityService boardEntityService = this.getAdminEntityService();
        EntityCreateForm entityCreateForm = boardEntityService.getEntityCreateForm().clone();
        entityCreateForm.addReferenceParameters("serviceId", SERVICE_ID);
        entityCreateForm.addProperty("serviceId", SERVICE_ID);
        // Links a board's serviceEntityId property to a GroupDTO, using the group's id property as
        // the stored value.
        ReferencedField group = new ReferencedField(BoardDTO.class.getName(), GroupDTO.class.getName())
                .withPropertyName("serviceEntityId").withName("Group_Name").withIdProperty("id");
        // Registered under the key serviceEntityId, matching its property name. It is then added
        // by name to the first step, which the cast requires to be an EntityCreateStep, with
        // Integer.MIN_VALUE as the first argument.
        entityCreateForm.getFields().put("serviceEntityId", group);
        ((EntityCreateStep) entityCreateForm.getSteps().get(0)).addFieldName(Integer.MIN_VALUE, "serviceEntityId");
        CreateForm createForm = CreateForm.createEntityCreateForm(boardEntityService, entityCreateForm, BoardDTO.class);
        // Excluded fields and link parameters are copied from this view onto the create form.
        createForm.setExcludeFields(this.getExcludeFields());
        createForm.setLinkParameters(this.getLinkParameters());
        return createForm;
    }
}
