/*
 * Base for admin sections that list and create comments belonging to one service and, optionally,
 * one service entity. Subclasses supply the section type, service id, service entity id and title.
 * This class turns them into a tenant-scoped search form, reference parameters, a prefilled create
 * form and a link query string. It also sets the same title and the cached breadcrumb on both the
 * list grid and the detail view. The comment entity service is looked up by entity class, and the
 * comment client service is fetched from the application context on first use.
 */
package io.lanrara.admin.router.cms.comment;

import com.vaadin.flow.router.BeforeEnterEvent;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.CommentEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.endpoint.cms.CommentClientService;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractCommentView extends AbstractMainView {
    /**
     * getCreateForm sets these values itself, so getExcludeFields returns this array to hide them
     * from the form the user fills in.
     */
    protected static final String[] EXCLUDED_FIELDS = ArrayUtil.make(new String[]{
            "serviceId"
            ,"serviceAlias"
            ,"serviceEntityId"
    });
    protected BreadCrumb breadCrumb;
    /**
     * Static, so a single cached reference is shared by every comment view instance.
     */
    private static CommentClientService commentClientService;
    protected String commentIdentifier;

    public static CommentClientService getCommentClientService() {
        // Fetched from the application context on the first call and reused by later calls.
        if (commentClientService == null) {
            commentClientService = ApplicationContextHolder.getBean(CommentClientService.class);
        }
        return commentClientService;
    }

    protected Class getTargetEntityClass() {
        return CommentEntityService.ENTITY_CLASS;
    }

    protected String getIdPropertyName() {
        return "commentId";
    }

    @Override
    protected SectionType getSectionType() {
        // Delegates to the subclass, so getSectionType and getBreadCrumb both rest on the same
        // section type.
        return getCommentSectionType();
    }

    protected abstract SectionType getCommentSectionType();
    protected abstract String getServiceId();
    protected abstract String getServiceEntityId();
    protected abstract String getSectionTitle();

    @Override
    protected AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(CommentEntityService.ENTITY_CLASS);
    }

    @Override
    protected ListGrid getListGrid(BeforeEnterEvent event) {
        ListGrid listGrid = super.getListGrid(event);
        listGrid.setTitle(getSectionTitle());
        // getBreadCrumb caches its result, so the list grid and the detail view get the same
        // breadcrumb object.
        listGrid.setOverrideBreadCrumb(getBreadCrumb());
        return listGrid;
    }

    @Override
    protected DetailView getDetailView(BeforeEnterEvent event, boolean adminRole, ListGrid previousListGrid, FieldsSearchForm<?> searchForm) {
        DetailView detailView = super.getDetailView(event, adminRole, previousListGrid, searchForm);
        detailView.setTitle(getSectionTitle());
        detailView.setOverrideBreadCrumb(getBreadCrumb());
        return detailView;
    }

    /**
     * Replaces the inherited searchForm with one scoped to the tenant alias taken from the current
     * web request, plus the subclass's service id and service entity id. It returns true in every
     * case.
     */
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
                CommentSearchForm searchForm = new CommentSearchForm()
                        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                        .withServiceId(getServiceId())
                        .withServiceEntityId(getServiceEntityId());
                this.searchForm = searchForm;
        // scope the section to this service and service entity
        referenceParameters.put("serviceId", getServiceId());
        referenceParameters.put("serviceEntityId", getServiceEntityId());
        return true;
    }

    @Override
    @SneakyThrows
    protected CreateForm getCreateForm(BeforeEnterEvent event) {
                AdminEntityService commentEntityService = getAdminEntityService();
                EntityCreateForm entityCreateForm = commentEntityService.getEntityCreateForm().clone();
                entityCreateForm.addReferenceParameters("serviceId", getServiceId());
                // serviceId is always set as both a reference parameter and a property.
                // serviceEntityId is set only when it is non-empty, so a null or "" entity id
                // leaves that property unset instead of writing an empty value.
                entityCreateForm.addProperty("serviceId", getServiceId());
                if (StringUtils.isNotEmpty(getServiceEntityId())) {
                    entityCreateForm.addReferenceParameters("serviceEntityId", getServiceEntityId());
                    entityCreateForm.addProperty("serviceEntityId", getServiceEntityId());
                }
                CreateForm createForm = CreateForm.createEntityCreateForm(commentEntityService, entityCreateForm, CommentEntityService.ENTITY_CLASS);
                // The fields filled in above are hidden here, so the user sees the scope without
                // being able to edit it.
                createForm.setExcludeFields(getExcludeFields());
                createForm.setLinkParameters(getLinkParameters());
                return createForm;
    }

    @Override
    protected String[] getExcludeFields() {
        return EXCLUDED_FIELDS;
    }

    @Override
    protected String getLinkParameters() {
        // For example, service id "SYSTEM" with entity id "42" gives
        // "serviceId=SYSTEM&serviceEntityId=42", and an empty entity id gives just
        // "serviceId=SYSTEM". No URL encoding is applied.
        String param = "serviceId=" + getServiceId();
        if (StringUtils.isNotEmpty(getServiceEntityId())) {
            param += "&serviceEntityId=" + getServiceEntityId();
        }
        return param;
    }

    public BreadCrumb getBreadCrumb() {
        // Built from the section type on the first call and kept for the life of this view
        // instance.
        if (breadCrumb == null) {
            breadCrumb = SectionType.createBreadCrumb(getCommentSectionType());
        }
        return breadCrumb;
    }

    public String getCommentIdentifier() {
        return commentIdentifier;
    }
}
