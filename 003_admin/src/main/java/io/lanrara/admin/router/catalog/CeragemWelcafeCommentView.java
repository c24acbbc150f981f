/*
 * Admin view for Welcafe comments, mirroring the board view with the comment service and DTO. The
 * route "welcafe-comment" takes an optional comment id. On entry it installs a comment search form
 * bound to the request's tenant alias and SERVICE_ID, and adds serviceId to referenceParameters.
 * Creation uses a clone of the comment service's create form with serviceId preset both as a
 * reference parameter and as a property.
 */
package io.lanrara.admin.router.catalog;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.CommentEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.tenant.TenantHelper;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * commentId is optional, so the same view serves the list and a single comment.
 */
@Route(value = CeragemSectionType.WELCAFE_COMMENT_URL + "/:commentId?", layout = MainLayout.class)
public class CeragemWelcafeCommentView extends AbstractMainView {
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
        return CeragemSectionType.CERAGEM_WELCAFE_COMMENT;
    }

    @Override
    protected AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(CommentEntityService.ENTITY_CLASS);
    }

    protected Map<String, String> defaultValues = new HashMap<>();

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        // The chain sets the tenant alias first, then serviceId. Each cast brings the result back
        // to CommentSearchForm for the next call.
        CommentSearchForm searchForm = (CommentSearchForm) ((CommentSearchForm) new CommentSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()))
                .withServiceId(CeragemSectionType.SERVICE_ID);
        // Without this assignment the base view would keep its own search form, and comments from
        // other services would be listed.
        super.searchForm = searchForm;
        referenceParameters.put("serviceId", CeragemSectionType.SERVICE_ID);
        return true;
    }

    @SneakyThrows
    @Override
    protected CreateForm getCreateForm() {
        AdminEntityService service = AdminEntityServiceHelper.getService(CommentDTO.class);
        // Additions go to a clone of the service's create form.
        EntityCreateForm entityCreateForm = service.getEntityCreateForm().clone();
        entityCreateForm.addReferenceParameters("serviceId", CeragemSectionType.SERVICE_ID);
        entityCreateForm.addProperty("serviceId", CeragemSectionType.SERVICE_ID);
        // The form is built against CommentDTO, the same class used to look up the service above.
        CreateForm createForm = CreateForm.createEntityCreateForm(service, entityCreateForm, CommentDTO.class);
        createForm.setExcludeFields(getExcludeFields());
        createForm.setLinkParameters(getLinkParameters());
        return createForm;
    }

}
