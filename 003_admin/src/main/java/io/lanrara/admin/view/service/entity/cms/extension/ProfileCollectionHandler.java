/*
 * Supplies the admin profile screen's sub-collections. For the "publishers" and "subscribers"
 * properties it fetches profile summaries from the board client service and turns each one into a
 * collection record whose name cell is HTML from a list template. For the "userId" property it
 * supplies the reference list of users that have no profile mapped. After each load it writes the
 * page and total count back onto the collection field's search form. The handler is registered
 * with the sub-collection extension manager at priority 400 and is tied to the profile entity
 * class.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AbstractSubCollectionServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.ProfileEntityService;
import io.lanrara.cms.board.data.ProfileSubscriberSearchForm;
import io.lanrara.cms.board.data.ProfileSummaryDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.user.data.UserDTO;
import io.lanrara.common.user.data.UserSearchForm;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.BoardClientService;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Registration with the named extension manager. Which entity it serves comes from
 * getAssignableClass.
 */
@RegisterExtensionHandler(manager = "rcmSubCollectionServiceExtensionManager", priority = 400)
public class ProfileCollectionHandler extends AbstractSubCollectionServiceExtensionHandler {

	/**
	 * Injected by bean name. getRecords and getReferenceEntityList both use it for every remote
	 * call.
	 */
	@Resource(name = "rcmBoardClientService")
	protected BoardClientService boardClientService;

	@Override
	protected Class<?> getAssignableClass() {
		return ProfileEntityService.ENTITY_CLASS;
	}

	@Override
	protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {

		// These defaults stay at 0 when the remote call fails or returns an empty list. In that
		// case the search form reports page 0 with total 0.
		int page = 0;
		int totalCount = 0;

		switch (propertyName) {
		case "publishers": {
			// Clearing first means a reload replaces the previous records instead of appending to
			// them.
			collectionField.getRecords().clear();
			// The parent id is the profile whose publishers are listed. The field's search form
			// must be a ProfileSubscriberSearchForm, or the cast throws ClassCastException.
			ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> data = boardClientService
					.searchPublishers(String.valueOf(collectionField.getParentId()),
							(ProfileSubscriberSearchForm) collectionField.getSearchForm());
			// Records and paging are taken only from a successful, non-empty response. An error is
			// not reported, and the method still returns HANDLED with an empty list.
			if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
				for (ProfileSummaryDTO dto : data.getList()) {
					// Each record is keyed by the profile id. The "createAt" column comes from
					// LocalDateTimeUtil.getTimeAgo, called with a null second argument and the
					// pattern yyyy-MM-dd HH:mm:ss.
					CollectionRecord record = new CollectionRecord().addIdField(dto.getProfileId())
							.addField(setNameField(dto))
							.addField("description", dto.getDescription())
							.addField("createAt",
									LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
					collectionField.addRecord(record);
				}
				page = data.getPage();
				totalCount = data.getTotalCount();
			}
		}
			break;
		// Mirrors the "publishers" branch, but calls searchSubscribers with the same parent id and
		// search form.
		case "subscribers": {
			collectionField.getRecords().clear();
			ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> data = boardClientService
					.searchSubscribers(String.valueOf(collectionField.getParentId()),
							(ProfileSubscriberSearchForm) collectionField.getSearchForm());
			if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
				for (ProfileSummaryDTO dto : data.getList()) {
					CollectionRecord record = new CollectionRecord().addIdField(dto.getProfileId())
							.addField(setNameField(dto))
							.addField("description", dto.getDescription())
							.addField("createAt",
									LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
					collectionField.addRecord(record);
				}
				page = data.getPage();
				totalCount = data.getTotalCount();
			}
		}
			break;
		}
		// Page and total count go back onto the same search form object, so the list view's paging
		// reflects this load. For example, an error from searchSubscribers leaves page=0 and
		// totalCount=0.
		SearchForm searchForm = collectionField.getSearchForm();
		searchForm.setPage(page);
		searchForm.setTotalCount(totalCount);

		collectionField.setSearchForm(searchForm);

		// HANDLED is returned for any property name. An unmatched name leaves the records
		// untouched but still resets the paging to 0.
		return ExtensionResultStatusType.HANDLED;
	}

	/**
	 * Builds the "name" column. Its value is the plain name, while its display value is the outer
	 * HTML of the list_username.htm template with the name text filled in. The field is flagged to
	 * be shown with HTML.
	 */
	private GeneralField setNameField(ProfileSummaryDTO dto) {
		GeneralField name = (GeneralField) new GeneralField().withPropertyName("name")
				.withValue(StringUtil.getStringValue(dto.getName()));
		name.setShowListWithHtml(true);
		TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
		// The profile image's src attribute is set only when the asset URL is non-empty. Otherwise
		// it is left as the template has it.
		if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
			parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
		}
		parser.setText("name", dto.getName());
		name.setValue(dto.getName());
		name.setDisplayValue(parser.getOuterHTML());
		return name;
	}

	@Override
	protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
		// Profiles offer no selection form for their sub-collections, so null is returned for
		// every record.
		return null;
	}

	@Override
	protected ExtensionResultStatusType getReferenceEntityList(Class<?> entityClass, String propertyName,
			ExtensionResultHolder<EntityList> resultHolder) {
		// Only "userId" is served here. Any other property name returns NOT_HANDLED, and the
		// holder is left unset.
		switch (propertyName) {
		case "userId":
			// The entity list, together with its search form, comes from the admin service
			// registered for the reference entity class.
			AdminEntityService referenceEntityService = AdminEntityServiceHelper.getService(entityClass);
			referenceEntityService.getEntityMetadata();
			EntityList entityList = referenceEntityService.getEntityList();
			// Paging is switched off, so the user list is shown as a single page.
			entityList.setEnablePaging(false);

			SearchForm searchForm = entityList.getSearchForm();

			// The list's search form must be a UserSearchForm. The call asks for users not yet
			// mapped to a profile.
			ResponseListWrapper<UserDTO, UserSearchForm> response = boardClientService
					.getUsersNotMappedProfile((UserSearchForm) searchForm);
			// A remote error is shown as a message on the list rather than thrown. The method
			// still returns HANDLED.
			if (response.isError()) {
				entityList.setError(response.getError().getMessage());
			} else {
				// On success the server's returned search form replaces the local one.
				entityList.setSearchForm(response.getSearchForm());
				for (UserDTO dto : CollectionUtils.emptyIfNull(response.getList())) {
					// TODO 데이터 셋팅(현재 페이징을 안해서 이미 맵핑되어있는 프로파일은 보여지므로 향후 처리 요망)
				}
			}
			// The list is placed in the holder on both the error path and the success path.
			resultHolder.setResult(entityList);
			return ExtensionResultStatusType.HANDLED;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}

}
