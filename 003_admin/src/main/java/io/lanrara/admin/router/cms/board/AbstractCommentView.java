/*
 * Base for admin pages that list, show and create comments tied to one service entity; subclasses
 * give the section, service id, entity id and title. Before entry the tenant, service id and
 * entity id scope the comment search form and are recorded as reference parameters. The create
 * form, its link parameters and the hidden fields reuse those values, and list and detail pages
 * take the section title and a breadcrumb built once from the section type.
 */
package io.lanrara.admin.router.cms.board;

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

public abstract class AbstractCommentView
        extends AbstractMainView
{

    /**
     * These values are supplied by the page, not typed by the user, so create forms hide them.
     */
    protected static final String[] EXCLUDED_FIELDS = ArrayUtil.make("serviceId", "serviceAlias", "serviceEntityId");

    protected BreadCrumb breadCrumb;

    /**
     * Static, so one client fetched from the application context on first use is shared by all
     * comment views.
     */
    private static CommentClientService commentClientService;
    public static CommentClientService getCommentClientService()
    {
        if( commentClientService == null )
            commentClientService = ApplicationContextHolder.getBean(CommentClientService.class);
        return commentClientService;
    }

    protected String commentIdentifier;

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
        return getCommentSectionType();
    }


    /**
     * The four hooks each subclass must supply; getSectionType and the breadcrumb both come from
     * getCommentSectionType.
     */
    protected abstract SectionType getCommentSectionType();

    protected abstract String getServiceId();

    protected abstract String getServiceEntityId();

    protected abstract String getSectionTitle();


    @Override
    protected AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(CommentEntityService.ENTITY_CLASS);
    }

    /**
     * Keeps the inherited grid but sets the section title and the section breadcrumb.
     */
    @Override
    protected ListGrid getListGrid(BeforeEnterEvent event) {
        ListGrid listGrid = super.getListGrid(event);

        listGrid.setTitle(getSectionTitle());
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
     * Unlike getCreateForm and getLinkParameters, this puts the entity id into the search form and
     * reference parameters even when it is null or empty.
     */
    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        CommentSearchForm searchForm = new CommentSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withServiceId(getServiceId())
                .withServiceEntityId(getServiceEntityId());

        this.searchForm = searchForm;

        referenceParameters.put("serviceId", getServiceId());
        referenceParameters.put("serviceEntityId", getServiceEntityId());
        return true;
    }

    /**
     * Starts from a clone of the service's create form, then adds the service id and, if present,
     * the entity id as both reference parameters and properties.
     */
    @Override
    @SneakyThrows
    protected CreateForm getCreateForm(BeforeEnterEvent event) {
        AdminEntityService commentEntityService = getAdminEntityService();
        EntityCreateForm entityCreateForm = commentEntityService.getEntityCreateForm().clone();
        entityCreateForm.addReferenceParameters("serviceId", getServiceId());
        entityCreateForm.addProperty( "serviceId", getServiceId());

        // An empty or null entity id is skipped, so the form is tied only to the service.
        if( StringUtils.isNotEmpty(getServiceEntityId()) )
        {
            entityCreateForm.addReferenceParameters("serviceEntityId", getServiceEntityId());
            entityCreateForm.addProperty( "serviceEntityId", getServiceEntityId());
        }

        CreateForm createForm = CreateForm.createEntityCreateForm(commentEntityService, entityCreateForm, CommentEntityService.ENTITY_CLASS);

        createForm.setExcludeFields( getExcludeFields() );
        createForm.setLinkParameters( getLinkParameters() );
        return createForm;
    }


    @Override
    protected String[] getExcludeFields() {
        return EXCLUDED_FIELDS;
    }

    /**
     * Service "SYSTEM" with entity "9" gives "serviceId=SYSTEM&serviceEntityId=9"; an empty entity
     * id leaves only the first pair.
     */
    @Override
    protected String getLinkParameters() {
        String param = "serviceId=" + getServiceId();
        if( StringUtils.isNotEmpty(getServiceEntityId())   )
            param += "&serviceEntityId="+getServiceEntityId();
        return param;
    }


    /**
     * Built on first request and then reused.
     */
    public BreadCrumb getBreadCrumb() {
        if( breadCrumb == null )
            breadCrumb = SectionType.createBreadCrumb(getCommentSectionType());

        return breadCrumb;
    }

    public String getCommentIdentifier() {
        return commentIdentifier;
    }
}
