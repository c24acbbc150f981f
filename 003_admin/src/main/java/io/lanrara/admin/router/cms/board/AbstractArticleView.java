/*
 * Base for admin pages that list, show and create the articles of one board; subclasses name the
 * section, service id, board alias and title. The board id and name are resolved lazily. A
 * non-empty alias is looked up through BoardClientService, while an empty alias leaves the id null
 * and takes the section title as the name. Before entry the service id and board id scope the
 * article search form and the reference parameters. The same pair presets the create form, its
 * link parameters and a locked board field, while titles and breadcrumb come from the board name
 * and section type.
 */
package io.lanrara.admin.router.cms.board;

import com.vaadin.flow.router.BeforeEnterEvent;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractArticleView
        extends AbstractMainView
{

    /**
     * Both values come from the subclass and the resolved board, so create forms hide them instead
     * of asking the user.
     */
    protected static final String[] EXCLUDED_FIELDS = ArrayUtil.make("serviceId", "serviceEntityId");
    /**
     * Filled by setBoardInfo on first need; with an empty alias boardId stays null, so every
     * getBoardId call runs setBoardInfo again.
     */
    private String boardId;
    private String boardName;
    private String boardIdentifier;
    protected BreadCrumb breadCrumb;

    /**
     * Static, so one client fetched from the application context on first use is shared by all
     * article views.
     */
    private static BoardClientService boardClientService;
    public static BoardClientService getBoardClientService()
    {
        if( boardClientService == null )
            boardClientService = ApplicationContextHolder.getBean(BoardClientService.class);
        return boardClientService;
    }

    protected String getBoardId()
    {
        if( boardId == null )
            setBoardInfo();

        return boardId;
    }

    public String getBoardName()
    {
        if( boardName == null )
            setBoardInfo();

        return boardName;
    }

    /**
     * With an alias, the board is fetched by alias and its id stored as text, e.g. id 42 becomes
     * "42"; without one, only the name is set, from the section title.
     */
    private void setBoardInfo()
    {
        String boardAlias = getBoardAlias();
        if( StringUtils.isEmpty(boardAlias) )
        {
            boardName = getSectionTitle();
        }
        else {
            ResponseWrapper<BoardDTO> data = getBoardClientService().findBoardByAlias(getBoardAlias());
            boardId = String.valueOf(data.getData().getId());
            boardName = data.getData().getName();
        }
    }

    /**
     * Needs a resolved board id, because Long.valueOf(null) throws NumberFormatException;
     * getCreateForm calls this only after checking getBoardId() for null. The service id here is
     * the literal "SYSTEM", not getServiceId().
     */
    protected String getBoardIdentifier()
    {
        if( boardIdentifier == null )
        {
            BoardIdentifier identifier = new BoardIdentifier().withServiceId( "SYSTEM" ).withId(Long.valueOf(getBoardId()));
            boardIdentifier = identifier.toIdentifier();
        }

        return boardIdentifier;
    }


    @Override
    protected Class getTargetEntityClass() {
        return ArticleEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getIdPropertyName() {
        return "articleId";
    }

    /**
     * Subclasses choose the section through getArticleSectionType; the same value also builds the
     * breadcrumb.
     */
    @Override
    protected SectionType getSectionType() {
        return getArticleSectionType();
    }


    protected abstract SectionType getArticleSectionType();

    protected abstract String getServiceId();

    protected abstract String getBoardAlias();

    protected abstract String getSectionTitle();


    @Override
    protected AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(ArticleEntityService.ENTITY_CLASS);
    }

    /**
     * Keeps the inherited grid but shows the board name as its title and the section breadcrumb.
     */
    @Override
    protected ListGrid getListGrid(BeforeEnterEvent event) {
        ListGrid listGrid = super.getListGrid(event);

        listGrid.setTitle(getBoardName());
        listGrid.setOverrideBreadCrumb(getBreadCrumb());
        return listGrid;
    }

    @Override
    protected DetailView getDetailView(BeforeEnterEvent event, boolean adminRole, ListGrid previousListGrid, FieldsSearchForm<?> searchForm) {
        DetailView detailView = super.getDetailView(event, adminRole, previousListGrid, searchForm);

        detailView.setTitle(getBoardName());
        detailView.setOverrideBreadCrumb(getBreadCrumb());
        return detailView;
    }

    /**
     * Swaps in a search form scoped to the current tenant, the subclass service id and the board
     * id. The same pair goes into referenceParameters; with an empty alias the board id put here
     * is null.
     */
    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        ArticleSearchForm searchForm = new ArticleSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withServiceId(getServiceId())
                .withServiceEntityId(getBoardId());

        this.searchForm = searchForm;

        // Records the same service id and board id as reference parameters.
        referenceParameters.put("serviceId", getServiceId());
        referenceParameters.put("serviceEntityId", getBoardId());
        return true;
    }

    /**
     * Adds parameters to a clone of the service's create form, not to the object the service
     * returns.
     */
    @Override
    @SneakyThrows
    protected CreateForm getCreateForm(BeforeEnterEvent event) {
        AdminEntityService articleEntityService = AdminEntityServiceHelper.getService(ArticleDTO.class);
        EntityCreateForm entityCreateForm = articleEntityService.getEntityCreateForm().clone();
        entityCreateForm.addReferenceParameters("serviceId", getServiceId());
        entityCreateForm.addProperty( "serviceId", getServiceId());

        // Board-scoped values are added only when a board id was resolved, that is, when the
        // subclass gives a non-empty alias.
        if( getBoardId() != null )
        {
            entityCreateForm.addReferenceParameters("serviceEntityId", getBoardId());
            entityCreateForm.addProperty( "serviceEntityId", getBoardId());
        }

        CreateForm createForm = CreateForm.createEntityCreateForm(articleEntityService, entityCreateForm, ArticleDTO.class);

        // With a board, the boardName field gets the board identifier as its value and the board
        // name as its text, and is locked. The cast throws ClassCastException if that field is not
        // a ReferencedField.
        if( getBoardId() != null )
        {
            ReferencedField boardNameField = (ReferencedField) createForm.getEntityForm().getFields().get("boardName");
            boardNameField.setValue( getBoardIdentifier() );
            boardNameField.setDisplayValue( getBoardName() );
            boardNameField.setReadOnly(true);
        }


        createForm.setExcludeFields( getExcludeFields() );
        createForm.setLinkParameters( getLinkParameters() );
        return createForm;
    }


    @Override
    protected String[] getExcludeFields() {
        return EXCLUDED_FIELDS;
    }

    /**
     * Service id "SYSTEM" and board 42 give "serviceId=SYSTEM&serviceEntityId=42"; without a board
     * id only the serviceId pair is returned.
     */
    @Override
    protected String getLinkParameters() {
        String param = "serviceId=" + getServiceId();
        if( getBoardId() != null )
            param += "&serviceEntityId="+getBoardId();
        return param;
    }


    /**
     * Built once from the section type and then reused by both the list grid and the detail view.
     */
    public BreadCrumb getBreadCrumb() {
        if( breadCrumb == null )
            breadCrumb = SectionType.createBreadCrumb(getArticleSectionType());

        return breadCrumb;
    }

}
