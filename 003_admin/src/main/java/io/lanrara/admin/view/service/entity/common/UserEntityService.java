/*
 * Backs the ADMIN_USER section with read-only user data. An initial search form, scoped to the
 * tenant of the current web request, flows through collectEntityListData. That method calls the
 * user search service and turns each returned user into a row of six fixed columns, timing the
 * query and the row building with a StopWatch. getViewEntityForm loads one user by id, fills a
 * form from it and adds a button that opens that user's admin or customer page, chosen by its site
 * type.
 */
package io.lanrara.admin.view.service.entity.common;

import com.vaadin.flow.component.UI;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.button.ButtonAction;
import io.lanrara.common.presentation.component.button.GeneralButton;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.data.UserDTO;
import io.lanrara.common.user.data.UserSearchForm;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserSearchService;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class UserEntityService extends AbstractAdminEntityService<UserSearchForm> {
	public static final Class ENTITY_CLASS = User.class;
	@Override
	public Class<?> getMetadataEntityClass() {
		return ENTITY_CLASS;
	}
	/**
	 * Injected by bean name, so the bean registered as rcmUserSearchService is used even when
	 * other UserSearchService beans exist.
	 */
	@Resource(name = "rcmUserSearchService")
	protected UserSearchService userSearchService;
	@Override
	public UserSearchForm initializeSearchForm() {
		// Reads the tenant alias from the current web request context, so this must run while a
		// request is being served; every list search starts from that tenant's alias.
		return new UserSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
	}
	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		UserSearchForm searchForm = (UserSearchForm) entityList.getSearchForm();
		// Times two phases, the search and the row building, and prints them only after both
		// finish; the early error return below skips the print.
		StopWatch stopWatch = new StopWatch();
		stopWatch.start("데이터 조회");
		ResponseListData<UserDTO, UserSearchForm> list = userSearchService.searchUser(searchForm);
		if (list.isError()) {
			return entityList.withError(list.getError().getMessage());
		}
		stopWatch.stop();
		stopWatch.start("리스트 CollectionRecord 생성");
		ResponseListWrapper<UserDTO, UserSearchForm> data = list.getBody();
		//  다시 정보를 세팅한다.
		entityList.setSearchForm(data.getSearchForm());
		entityList.withTotalCount(data.getTotalCount());
		// A null or empty list adds no rows, but the total count and search form set above are
		// kept.
		if (CollectionUtils.isNotEmpty(data.getList())) {
			for (UserDTO dto : data.getList()) {
				// The columns are fixed here instead of coming from header metadata, so a new
				// column needs its property name added to this list.
				CollectionRecord record = new CollectionRecord().addFields(dto,
						"id",
						"loginName",
						"name",
						"emailAddress",
						"siteType",
						"createdAt");
				entityList.addRecord(record);
			}
		}
		stopWatch.stop();
		StopWatchUtil.print(stopWatch);
		return entityList;
	}
	@Override
	public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
		return null;
	}
	@Override
	public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
		return null;
	}
	@Override
	public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
		// A null id gives an error form with the unsupported-feature message instead of an empty
		// form.
		if (id != null) {
			String userId = String.valueOf(id);
			// The id is looked up in its string form, so a numeric id 42 is looked up as "42"; a
			// null user ends with a not-found error form.
			User user = UserServiceHelper.getUserData(userId);
			if (user == null) {
				return new EntityForm().withError("User 정보를 찾을 수 없습니다.");
			}
			// A preset form from the caller is reused so its state is kept; a fresh one is built
			// only when none is given.
			EntityForm entityForm = (presetEntityForm != null) ? presetEntityForm : getFreshEntityForm();

			String buttonText;
			String buttonUrl;
			// The site type must not be null, or equals throws. ADMIN users link to
			// admin-user/{id} and any other site type links to customer-management/{id}; for
			// example, customer id 7 gives customer-management/7.
			if (user.getSiteType().equals(SiteType.ADMIN)) {
				buttonText = "ADMIN";
				buttonUrl = "admin-user/" + userId;
			} else {
				buttonText = "CUSTOMER";
				buttonUrl = "customer-management/" + userId;
			}

			// The action ignores all three callback arguments and only opens buttonUrl, which the
			// anonymous class captures, so each branch above assigns it exactly once.
			// UI.getCurrent() must be non-null, which holds when the click is handled in a Vaadin
			// UI request.
			entityForm.addButton(FormActionType.NONE,
					new GeneralButton().withText(buttonText).addCssClass("btn-info").withAction(new ButtonAction() {
						@Override
						public void process(EntitySupportedService adminEntityService, EntitySupported viewObject, EntitySupportView viewCallback) {
							UI.getCurrent().getPage().open(buttonUrl);
						}
					}));
			// Field values are set after the button is added, and they come from the User domain
			// object itself rather than from a DTO.
			entityForm.setFieldValues(user);
			return entityForm;
		}
		return new EntityForm().withError("지원하지 않는 기능입니다.");
	}
	@Override
	public EntityOperationResult updateEntity(EntityForm entityForm) {
		return null;
	}

	@Override
	public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
		return super.validateStepForm(entityForm, currentOrder);
	}

	@Override
	public SectionType getSectionType() {
		return SectionType.ADMIN_USER;
	}

	@Override
	public EntityCreateForm getEntityCreateForm() {
		return super.getEntityCreateForm();
	}
}
