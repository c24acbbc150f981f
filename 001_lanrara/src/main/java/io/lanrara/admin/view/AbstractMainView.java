/*
 * Serves as the base for admin screens that are reached through Vaadin routing: on each
 * navigation, beforeEnter records the location and the user's current route, then shows either a
 * ListGrid or a DetailView for the entity class a subclass supplies. A route parameter named by
 * getIdPropertyName decides which one is shown. Permission checks run against the upper-cased
 * path, and a denial replaces the content with an alert. Subclasses tune the flow through hooks
 * such as view, setUseListGrid, overrideBeforeEnterProcess and the get* factory methods, and the
 * field root tracks whichever component is currently shown so that the next navigation can swap
 * it.
 */
package io.lanrara.admin.view;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.server.Command;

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
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.UUIDUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.tenant.security.type.PermissionType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

/**
 * Admin View 메인 BaseClass
 * 해당 클래스만 구현하면 Controller를 구현하지 않고 Admin 화면 진입 가능함
 */
public abstract class AbstractMainView extends VerticalLayout implements HasRoute, BeforeEnterObserver {
	private static final Logger log = LoggerFactory.getLogger(AbstractMainView.class);
	private static final String DEFAULT_CLASS_NAMES = "w-100 p-0";
	private static final String DRAWER_TEMPLATE_SOURCE = "templates/layout/aside_drawer.htm";

	/**
	 * Holds the grid from the last list navigation, so a later detail navigation can reuse its
	 * search form.
	 */
	protected ListGrid listGrid;
	/**
	 * Whichever ListGrid or DetailView is currently attached; it is removed before a replacement
	 * is added and set to null when permission is denied.
	 */
	protected Div root;
	/**
	 * 라우터 파라미터로 들어온 ID가 있으면 DetailView 보여주고 없으면 ListGrid 보여줌
	 */
	protected Object id;
	/**
	 * 리스트그리드 사용 여부
	 */
	protected boolean useListGrid = true;
	/**
	 * 호출용 아이디
	 */
	protected final String ID = UUIDUtil.compressUUID();
	/**
	 * 검색폼
	 */
	protected SearchForm<?> searchForm;
	/**
	 * 리스트그리드에 전달할 참조 파라미터
	 */
	protected Map<String, String> referenceParameters = new HashMap<>();
	/**
	 * AdminEntityService
	 */
	protected AdminEntityService adminEntityService;
	/**
	 * 제외시킬 필드 목록
	 */
	protected String[] excludeFields;
	/**
	 * Query Parameter 포함한 현재 접속 주소
	 */
	protected final CurrentLocation currentLocation = new CurrentLocation();

	protected SectionType getSectionType() {
		return getAdminEntityService().getSectionType();
	}

	protected abstract Class getTargetEntityClass();

	/**
	 * 생성자에서 호출되는 화면 구성 함수 (필요시 오버라이드)
	 */
	protected void view() {
	}

	/**
	 * Precedence is a non-empty excludeFields array first, then the search form's excluded fields,
	 * then null; an empty array falls through just like null.
	 */
	protected String[] getExcludeFields() {
		if (ArrayUtils.isNotEmpty(excludeFields)) {
			return excludeFields;
		} else if(searchForm != null) {
			return searchForm.getExcludedFields();
		} else {
			return null;
		}
	}

	/**
	 * Resolved lazily from the target entity class on first use and cached for the life of this
	 * view instance.
	 */
	protected AdminEntityService getAdminEntityService() {
		if (adminEntityService == null) {
			adminEntityService = AdminEntityServiceHelper.getService(getTargetEntityClass());
		}

		return adminEntityService;
	}

	public AbstractMainView() {
		addClassNames(DEFAULT_CLASS_NAMES);
		// Runs while the subclass is still being constructed, so subclass field initializers have
		// not yet run when view executes.
		view();
	}

	protected void attachDrawer() {
		TemplateResourceParser resolver = new TemplateResourceParser(DRAWER_TEMPLATE_SOURCE, true);
		getElement().appendChild(resolver.getContents().toArray(new Element[0]));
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
	 * 공통 진입점
	 */
	@Override
	public void beforeEnter(BeforeEnterEvent event) {
		// ID is generated once per instance, which tells apart view instances in the log.
		log.debug("Current View id is :: " + ID);

		// Location 저장
		CurrentRequestHelper.setCurrentLocation(event.getLocation(), event.getRouteParameters());

		// 사용자별 현재 요청 URL 저장
		AdminViewCache.put(UserServiceHelper.getCurrentUserData().getId(), CurrentRequestHelper.getCurrentRoute());

		// Re-read on every navigation, so a subclass may switch modes between entries.
		useListGrid = setUseListGrid();

		// When overrideBeforeEnterProcess returns false, the default list/detail rendering is
		// skipped, but initializeView is still called on the page.
		try {
			// 최상단 함수 오버라이드해야하는 경우 사용
			boolean enableProcess = overrideBeforeEnterProcess(event);

			// 비즈니스 로직이 부가적으로 필요한 경우 전처리
			if (enableProcess) {
				// 문제없으면 공통으로 리스트그리드 처리
				processDefaultView(event);
			}

			// 자바스크립트 초기화 함수 호출
			UI.getCurrent().getPage().executeJs("initializeView()");
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, the view's children are cleared inside UI.access and a RuntimeException
			// carrying the exception message is thrown there.
			UI.getCurrent().access((Command & Serializable)() -> {
				removeAll();
				boolean localMode = false;
				String errorMessage = (localMode) ? ExceptionUtil.printException(e) : e.getMessage();
				throw new RuntimeException(errorMessage);
			});
		}
	}

	protected void processDefaultView(BeforeEnterEvent event) {
		if (useListGrid) {
			// Sets id before the permission check, because checkViewPermissionUsingUrl strips "/"
			// + id from the path.
			setEntityId(event);

			if (!hasViewRole(event)) {
				return;
			}

			StopWatch stopWatch = new StopWatch();
			// A route id selects the detail view; for example, /admin/product/42 with id 42 shows
			// item 42, while /admin/product shows the grid.
			if (id != null) {
				if(root != null) {
					// The previous root may already be detached, for example after a permission
					// denial cleared all children, so a failed removal is ignored.
					try {
						getElement().removeChild(root.getElement());
					} catch (Exception e) {}
				}
				String url = CurrentRequestHelper.getCurrentRoute();

				// URL에서 마지막 "/ID명" 이거 없애는 작업
				if(url.endsWith(String.valueOf(id))) {
					url = StringUtils.removeEnd(url, "/" + id);
				}

				SearchForm<?> searchForm = null;
				// Prefers the search form from the grid shown earlier, so the detail view carries
				// the list's current search state; otherwise it falls back to this view's own
				// form.
				if(listGrid != null && listGrid.getCollectionField() != null) {
					searchForm = (SearchForm<?>)listGrid.getCollectionField().getSearchForm();
				} else {
					searchForm = getSearchForm();
				}
				// The detail view allows management only for ROLE_ADMIN or the section's ALL
				// permission.
				boolean adminRole = enableManageDetailView();
				DetailView detailView = getDetailView(event, adminRole, null, searchForm);
				// 화면 초기화
				detailView.initialize();
				root = detailView;
				add(detailView);
			} else {
				stopWatch.start("MainView :: 리스트그리드 생성");
				if(root != null) {
					try {
						getElement().removeChild(root.getElement());
					} catch (Exception e) {}
				}
				// A fresh grid is built on each list navigation rather than reused, and it
				// replaces the stored listGrid.
				listGrid = getListGrid(event);
				// 화면 초기화
				listGrid.initialize();
				root = listGrid;
				add(listGrid);

				stopWatch.stop();
				StopWatchUtil.print(stopWatch);
			}
		}
	}

	/**
	 * 디테일 뷰 Supplier
	 * @param event
	 * @return
	 */
	protected DetailView getDetailView(BeforeEnterEvent event, boolean adminRole, ListGrid previousListGrid, SearchForm<?> searchForm) {
		// previousListGrid and searchForm are passed in unchanged; processDefaultView passes null
		// for the grid.
		DetailView detailView = new DetailView(getAdminEntityService(), getTargetEntityClass(), id)
				.withListGrid(previousListGrid)
				.withSearchForm((SearchForm<?>) searchForm)
				.withHeaderFlashMessage(getHeaderFlash(event))
				.withAdminRole(adminRole)
				.withExcludeFields(getExcludeFields())
				.withLinkParameters(getLinkParameters());
		return detailView;
	}

	/**
	 * 리스트그리드 생성
	 * 검색폼 전용
	 * @param event
	 * @return
	 */
	protected ListGrid getListGrid(BeforeEnterEvent event) {
		// Each of the grid, the detail view and the create form is given the same getExcludeFields
		// and getLinkParameters values, so changing those hooks affects all three.
		ListGrid listGrid = new ListGrid(getAdminEntityService(), getTargetEntityClass())
				.withSearchForm((SearchForm<?>) getSearchForm())
				.withExcludeFields(getExcludeFields())
				.withLinkParameters(getLinkParameters())
				.withReferenceParameters(getReferenceParameters())
				;
		// 생성 폼
		listGrid.setCreateForm(getCreateForm(event));
		return listGrid;
	}

	/**
	 * 디테일 뷰에서 Crud를 할 수 있는가 여부
	 * @return
	 */
	protected boolean enableManageDetailView() {
		SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
		SectionType sectionType = getAdminEntityService().getSectionType();
		// 관리자 권한 또는 해당 섹션의 전체 권한
		boolean adminRole = authentication.hasRole("ROLE_ADMIN") || authentication.hasRole(sectionType.getRoleName(PermissionType.ALL));
		return adminRole;
	}

	/**
	 * 현재 URL에서
	 * 뷰 권한이 있는지 체크해야한다
	 * 
	 * @param event
	 * @return
	 */
	protected boolean hasViewRole(BeforeEnterEvent event) {
		// Upper-cased so that the path matches the role names built from it in
		// checkViewPermissionUsingUrl.
		String currentPath = event.getLocation().getPath().toUpperCase();

		return checkViewPermissionUsingUrl(currentPath);
	}

	protected boolean checkViewPermissionUsingUrl(String currentPath) {
		SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();

		// 만약 요청주소가 ID를 포함하면 지워야 한다
		currentPath = (StringUtils.isNotEmpty(String.valueOf(id))) ? StringUtils.removeEndIgnoreCase(currentPath,"/" + id) : currentPath;

		// Role names are the trimmed path, "_", and the permission type; ROLE_ADMIN or the ALL
		// role passes before READ is checked.
		boolean adminRole = authentication.hasRole("ROLE_ADMIN") || authentication.hasRole(currentPath + "_" + PermissionType.ALL.getType());
		if(adminRole == false) {
			adminRole = authentication.hasRole(currentPath + "_" + PermissionType.READ.getType());
		}

		// READ 권한 체크
		if(adminRole == false) {
			// Clearing root keeps the next navigation from trying to remove a child that
			// removeAllChildren has already detached.
			root = null;
			getElement().removeAllChildren();

			String errorTitle = MessageSourceHelper.getMessage("error.message.admin.permission.denied.title");
			String errorDescription = MessageSourceHelper.getMessage("error.message.admin.permission.denied.description");

			Div container = ComponentHelper.div("justify-content-center", "w-100");
			container.getStyle().set("padding", "80px 20px 20px 20px");
			
			// 알림 메시지 공통 컴포넌트
			Div error = ComponentHelper.createAlertDiv(AlertType.DANGER, errorTitle, errorDescription);

			container.add(error);
			getElement().appendChild(container.getElement());
			return false;
		}
		return true;
	}

	/**
	 * 특정 조건에서 해당 로직을 태우지 않아야 하는 경우 오버라이드하여 적용
	 * @param event
	 * @return
	 * @throws Exception
	 */
	protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) throws Exception {
		return true;
	}

	protected boolean setUseListGrid() {
		return true;
	}

	/**
	 * 엔티티의 프로퍼티 명에서 해당하는 아이디 필드명 리턴 (만약 id가 아닌 별도 필드나 복합키의 대표 필드가 아이디일 수 있다)
	 * @return
	 */
	protected abstract String getIdPropertyName();

	/**
	 * 엔티티의 프로퍼티 명에서 해당하는 필드값 리턴
	 */
	protected void setEntityId(BeforeEnterEvent event) {
		// Yields null when the route has no parameter of that name, which is what sends
		// processDefaultView to the list grid.
		id = getRouterParameter(event, getIdPropertyName());
	}

	/**
	 * Router Parameter에서 원하는 값 반환
	 * @param event
	 * @return
	 */
	protected String getRouterParameter(BeforeEnterEvent event, String parameterName) {
		return event.getRouteParameters().get(parameterName).orElse(null);
	}

	/**
	 * 쿼리 파라미터에서 headerFlash 값 반환
	 * @param event
	 * @return
	 */
	protected String getHeaderFlash(BeforeEnterEvent event) {
		// Takes only the first value; for example, ?headerFlash=saved&headerFlash=x gives "saved",
		// and a missing key gives null.
		String headerFlash = (event.getLocation().getQueryParameters().getParameters().containsKey("headerFlash"))
				? event.getLocation().getQueryParameters().getParameters().get("headerFlash").get(0) : null;

		return headerFlash;
	}

	/**
	 * 생성 폼
	 * @return
	 */
	protected CreateForm getCreateForm(BeforeEnterEvent event) {
		// The form definition comes from the entity service, and the same service and entity class
		// are handed to CreateForm.
		EntityCreateForm entityCreateForm = getAdminEntityService().getEntityCreateForm();

		CreateForm createForm = CreateForm.createEntityCreateForm(getAdminEntityService(), entityCreateForm, getTargetEntityClass());
		createForm.setExcludeFields(getExcludeFields());
		createForm.setLinkParameters(getLinkParameters());

		return createForm;
	}

	protected String getLinkParameters() {
		return CurrentRequestHelper.getInlineRequestParameters("headerFlash");
	}

	public SearchForm<?> getSearchForm() {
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
