/*
 * Base Vaadin route view for admin entity pages. On each navigation it records the location,
 * checks a read permission derived from the URL path, and then shows either a detail view for the
 * entity whose id is in the route or a list grid for the entity class, replacing the root shown
 * before. Subclasses supply the entity class and the id parameter name, and can hook in through
 * view, overrideBeforeEnterProcess, setUseListGrid and overrideListGrid. The entity service is
 * resolved lazily from the target class and shared by the grid, detail view and create form. After
 * processing, the route is cached per user.
 */
package io.lanrara.admin.view;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;

import io.lanrara.admin.router.AdminViewCache;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.CurrentLocation;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.UUIDUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.tenant.security.type.PermissionType;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

public abstract class AbstractMainView extends VerticalLayout implements HasRoute, BeforeEnterObserver {

  private static final Logger log = LoggerFactory.getLogger(AbstractMainView.class);

  private static final String DEFAULT_CLASS_NAMES = "w-100 p-0";

  private static final String DRAWER_TEMPLATE_SOURCE = "templates/layout/aside_drawer.htm";

  /**
   * Kept after a switch to detail mode, so its collection field's search form can be reused there.
   */
  protected ListGrid listGrid;

  /**
   * The component shown as the page body, either the list grid or the detail view; it is detached
   * before a replacement is added and set to null on permission denial.
   */
  protected Div root;

  /**
   * Read from the route on each navigation: null selects list mode and any value selects detail
   * mode.
   */
  protected Object id;

  protected boolean useListGrid = true;

  protected final String ID = UUIDUtil.compressUUID();

  /**
   * Not assigned in this class; subclasses set it, and it feeds the grid, the detail view and
   * getExcludeFields.
   */
  protected FieldsSearchForm<?> searchForm;

  protected Map<String, String> referenceParameters = new HashMap<>();

  protected AdminEntityService adminEntityService;

  protected String[] excludeFields;

  protected final CurrentLocation currentLocation = new CurrentLocation();

  protected SectionType getSectionType(){
    return getAdminEntityService().getSectionType();
  }

  protected abstract Class getTargetEntityClass();

  protected void view() {

  }

  /**
   * Explicit excludeFields win when non-empty, then the search form's exclusions; with neither,
   * the result is null.
   */
  protected String[] getExcludeFields() {
    if (ArrayUtils.isNotEmpty(excludeFields)) {
      return excludeFields;
    }
    else if (searchForm != null) {
      return searchForm.getExcludedFields();
    }
    return null;
  }

  /**
   * Cached after the first lookup, so getTargetEntityClass is consulted only once per instance.
   */
  protected AdminEntityService getAdminEntityService() {
    if (adminEntityService == null) {
      this.adminEntityService = AdminEntityServiceHelper.getService(getTargetEntityClass());
    }
    return adminEntityService;
  }

  /**
   * view() runs during construction, before subclass field initializers, so overrides must not
   * rely on subclass fields.
   */
  public AbstractMainView() {
    addClassNames(DEFAULT_CLASS_NAMES);
    view();
  }

  /**
   * Appends the parsed template's elements as raw DOM elements of this view.
   */
  protected void attachDrawer() {
    TemplateResourceParser resolver = new TemplateResourceParser(DRAWER_TEMPLATE_SOURCE, true);

    getElement().appendChild(resolver.getContents()
        .toArray(new Element[] {}));
  }

  @Override
  public String getCurrentRoute() {
    return currentLocation.getCurrentRoute();
  }

  @Override
  public Map<String, List<String>> getQueryParameters() {
    return currentLocation.getRequestParameters();
  }

  /**
   * CurrentRequestHelper is set first because the route, the link parameters and the id handling
   * read it later in this call.
   */
  public void beforeEnter(BeforeEnterEvent event) {
    log.debug("Current View id is :: " + ID);
    CurrentRequestHelper.setCurrentLocation(event.getLocation(), event.getRouteParameters());

    useListGrid = setUseListGrid();

    try {

      // A subclass returns false to skip the default grid or detail view and render its own
      // content.
      boolean enableProcess = overrideBeforeEnterProcess(event);

      if (enableProcess) {
        processDefaultView(event);
      }

      UI.getCurrent()
          .getPage()
          .executeJs("initializeView()");

      // register current page info for user
      User user = UserServiceHelper.getCurrentUserData();
      // A missing current user makes this throw, which lands in the catch below.
      AdminViewCache.put(user.getId(), CurrentRequestHelper.getCurrentRoute());

    }
    catch (Exception e) {
      e.printStackTrace();

      // On failure the view is emptied and the message is rethrown inside UI.access; localMode is
      // fixed to false, so the plain message is used rather than the printed trace.
      UI.getCurrent()
          .access(() -> {
            removeAll();
            boolean localMode = false;
            String errorMessage = localMode ? ExceptionUtil.printException(e) : e.getMessage();
            throw new RuntimeException(errorMessage);
          });

    }


  }

  /**
   * Does nothing unless useListGrid is set; otherwise it reads the id, checks the view permission,
   * then builds the detail view or the list grid.
   */
  protected void processDefaultView(BeforeEnterEvent event) {

    if (useListGrid) {
      setEntityId(event);

      // On false, checkViewPermissionUsingUrl has already replaced the content with a denial
      // alert.
      if (!hasViewRole(event)) return;

      StopWatch stopWatch = new StopWatch();

      if (id != null) {

        if (root != null) {
          // Any exception from detaching the old root is ignored so the swap continues.
          try {
            getElement().removeChild(root.getElement());
          }
          catch (Exception e) {}
        }

        String url = CurrentRequestHelper.getCurrentRoute();
        // Strips a trailing id, e.g. 'admin/user/42' with id 42 becomes 'admin/user'.
        if (url.endsWith(String.valueOf(id))) {
          url = StringUtils.removeEnd(url, "/" + id);
        }

        FieldsSearchForm<?> searchForm = null;
        // A collection field on the previous grid supplies its search form, so the detail view
        // keeps that context.
        if (listGrid != null && listGrid.getCollectionField() != null) {
          // case of collection field area in detail view
          searchForm = listGrid.getCollectionField().getSearchForm();
        }
        else {
          searchForm = getSearchForm();
        }

        // Rights come from ROLE_ADMIN or the section's ALL role, not from the URL path.
        boolean adminRole = enableManageDetailView(event);

        DetailView detailView = getDetailView(event, adminRole, null, searchForm);

        detailView.initialize();

        this.root = detailView;

        add(detailView);

      }
      else {
        stopWatch.start("MainView :: 리스트그리드 생성");

        if (root != null) {
          try {
            getElement().removeChild(root.getElement());
          }
          catch (Exception e) {}
        }

        // A new grid is built on every list-mode navigation; the old root was detached above.
        this.listGrid = getListGrid(event);

        this.listGrid.initialize();
        this.root = listGrid;
        add(listGrid);

        stopWatch.stop();
        StopWatchUtil.print(stopWatch);

      }
    }

  }

  /**
   * Overridable factory; processDefaultView passes null as the previous grid.
   */
  protected DetailView getDetailView(BeforeEnterEvent event, boolean adminRole, ListGrid previousListGrid, FieldsSearchForm<?> searchForm) {
    return new DetailView(getAdminEntityService(), getTargetEntityClass(), id).withListGrid(previousListGrid)
        .withSearchForm(searchForm)
        .withHeaderFlashMessage(getHeaderFlash(event))
        .withAdminRole(adminRole)
        .withExcludeFields(getExcludeFields())
        .withLinkParameters(getLinkParameters());
  }

  protected ListGrid getListGrid(BeforeEnterEvent event) {
    // The grid gets the same exclusions and link parameters as the create form attached below.
    ListGrid listGrid = new ListGrid(getAdminEntityService(), getTargetEntityClass()).withSearchForm(getSearchForm())
        .withExcludeFields(getExcludeFields())
        .withLinkParameters(getLinkParameters())
        .withReferenceParameters(getReferenceParameters());

    listGrid.setCreateForm(getCreateForm(event));

    // The hook runs before the caller calls initialize on the grid.
    overrideListGrid(event, listGrid);
    return listGrid;
  }

  protected void overrideListGrid(BeforeEnterEvent event, ListGrid listGrid){
    
  }

  protected boolean enableManageDetailView(BeforeEnterEvent event) {
    SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();

    SectionType sectionType = getAdminEntityService().getSectionType();

    // The role comes from the entity service's section type, unlike checkViewPermissionUsingUrl,
    // which derives it from the path.
    boolean adminRole = authentication.hasRole("ROLE_ADMIN") || authentication.hasRole(sectionType.getRoleName(PermissionType.ALL));
    return adminRole;
  }

  protected boolean hasViewRole(BeforeEnterEvent event) {

    String currentPath = event.getLocation()
        .getPath()
        .toUpperCase();

    return checkViewPermissionUsingUrl(currentPath);

  }

  /**
   * Role names are the permission path plus '_' plus a permission type. ROLE_ADMIN or the ALL role
   * grants access; otherwise the READ role is required. E.g. path 'admin/user/42' with id 42
   * checks 'ADMIN/USER_' followed by READ's type.
   */
  protected boolean checkViewPermissionUsingUrl(String currentPath) {

    currentPath = getPermissionPath(currentPath);

    String role = currentPath + "_" + PermissionType.ALL.getType();

    SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();

    // if user has full permission 
    boolean adminRole = authentication.hasRole("ROLE_ADMIN") || authentication.hasRole(role);

    // if user has read permission
    if (!adminRole && !authentication.hasRole(currentPath + "_" + PermissionType.READ.getType())) {

      // The root is cleared together with the DOM, so the next navigation does not try to detach a
      // component that is already gone.
      root = null;

      getElement().removeAllChildren();

      String errorTitle = MessageSourceHelper.getMessage("error.message.admin.permission.denied.title");
      String errorDescription = MessageSourceHelper.getMessage("error.message.admin.permission.denied.description");

      Div container = ComponentHelper.div("justify-content-center", "w-100");
      container.getStyle()
          .set("padding", "80px 20px 20px 20px");

      Div error = ComponentHelper.createAlertDiv(AlertType.DANGER, errorTitle, errorDescription);
      container.add(error);

      getElement().appendChild(container.getElement());

      return false;
    }

    return true;
  }

  protected String getPermissionPath(String currentPath) {

    // remove Identity Id in path
    currentPath = StringUtils.isNotEmpty(String.valueOf(id)) ? StringUtils.removeEndIgnoreCase(currentPath, "/" + id) : currentPath;
    currentPath = URLDecoder.decode(currentPath, StandardCharsets.UTF_8);
    return currentPath.toUpperCase();
  }

  /**
   * Default hooks: run the standard processing and use list and detail mode.
   */
  protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) throws Exception {
    return true;
  }

  protected boolean setUseListGrid() {
    return true;
  }

  protected abstract String getIdPropertyName();

  protected void setEntityId(BeforeEnterEvent event) {
    this.id = getRouterParameter(event, getIdPropertyName());

  }

  /**
   * Returns null when the route has no such parameter.
   */
  protected String getRouterParameter(BeforeEnterEvent event, String parameterName) {
    Serializable param = event.getRouteParameters()
        .get(parameterName)
        .orElse(null);
    return (String) param;
  }

  protected String getHeaderFlash(BeforeEnterEvent event) {
    // First 'headerFlash' query value, or null when that parameter is absent.
    return event.getLocation()
        .getQueryParameters()
        .getParameters()
        .containsKey("headerFlash")
            ? event.getLocation()
                .getQueryParameters()
                .getParameters()
                .get("headerFlash")
                .get(0)
            : null;
  }

  protected CreateForm getCreateForm(BeforeEnterEvent event) {
    EntityCreateForm entityCreateForm = getAdminEntityService().getEntityCreateForm();
    // Builds the create form from the entity service's definition with the same exclusions and
    // link parameters as the grid.
    CreateForm createForm = CreateForm.createEntityCreateForm(getAdminEntityService(), entityCreateForm, getTargetEntityClass());
    createForm.setExcludeFields(getExcludeFields());
    createForm.setLinkParameters(getLinkParameters());
    return createForm;
  }

  protected String getLinkParameters(){
    return CurrentRequestHelper.getInlineRequestParameters("headerFlash");
  }

  public FieldsSearchForm<?> getSearchForm() {
    return searchForm;
  }

  public Map<String, String> getReferenceParameters() {
    return referenceParameters;
  }

  public void setReferenceParameters(final Map<String, String> referenceParameters) {
    this.referenceParameters = referenceParameters;
  }

  @Override
  public CurrentLocation getCurrentLocation() {
    return currentLocation;
  }
}
