/*
 * Supplies profile collection and reference data to the admin entity service. For publishers or
 * subscribers, it queries the subscriber client with the parent id and search form, builds one
 * record per returned summary, and writes the page and total count back into the search form. An
 * optional presentation service, when injected, decorates name fields. For userId, it fetches the
 * referenced entity's list unpaged and fills its search form from the profile client's user
 * lookup.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.ProfilePresentationService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.cms.profile.data.ProfileSummaryDTO;
import io.lanrara.cms.subscriber.data.SubscriberSearchForm;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.user.data.UserDTO;
import io.lanrara.common.user.data.UserSearchForm;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.ProfileClientService;
import io.lanrara.endpoint.cms.SubscriberClientService;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 400)
public class ProfileEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

	/**
	 * The profile client serves the userId reference lookup; the subscriber client serves the
	 * publisher and subscriber collections.
	 */
	protected final ProfileClientService clientService;
	protected final SubscriberClientService subscriberClientService;

	/**
	 * Injected with required = false, so it may be null; setNameField checks for that before use.
	 */
	protected final ProfilePresentationService profilePresentationService;

	public ProfileEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
	                                            ProfileClientService clientService,
	                                            SubscriberClientService subscriberClientService,
	                                            @Autowired(required = false) ProfilePresentationService profilePresentationService) {
		this.clientService = clientService;
		this.subscriberClientService = subscriberClientService;
		this.profilePresentationService = profilePresentationService;
	}

	@Override
	protected Class<?> getAssignableClass() {
		return ProfileDTO.class;
	}

	@Override
	protected ExtensionResultStatusType getRecords(final String propertyName, CollectionField collectionField) {
		// Both start at zero, so an unknown property, an error response or an empty list leaves
		// the search form at page 0 with a total of 0.
		int page = 0;
		int totalCount = 0;
		// Any propertyName other than the two cases adds no records but still resets paging and
		// returns HANDLED.
		switch (propertyName) {
			case "publishers":
			{
				// The publisher query is driven by the parent id and the collection field's
				// current search form.
				ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> data = subscriberClientService.searchPublishers(
						String.valueOf(collectionField.getParentId()), collectionField.getSearchForm());
				// Records and paging are taken only from a successful response with at least one
				// item.
				if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
					for (ProfileSummaryDTO dto : data.getList()) {
						// Each record holds the profile id as its id, the name field, the
						// description, and createdAt rendered by getTimeAgo with the yyyy-MM-dd
						// HH:mm:ss pattern.
						CollectionRecord record = new CollectionRecord()
								.addIdField(dto.getProfileId())
								.addField(new Field[]{setNameField(dto)})
								.addField("description", dto.getDescription())
								.addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
						collectionField.addRecord(record);
					}
					// Paging comes from the response, so the form reflects what the server
					// returned rather than what was requested.
					page = data.getPage();
					totalCount = data.getTotalCount();
				}
				break;
			}
			case "subscribers":
			{
				// Same record building as for publishers, but against the subscriber search.
				ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> data = subscriberClientService.searchSubscribers(
						String.valueOf(collectionField.getParentId()), collectionField.getSearchForm());
				if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
					for (ProfileSummaryDTO dto : data.getList()) {
						CollectionRecord record = new CollectionRecord()
								.addIdField(dto.getProfileId())
								.addField(new Field[]{setNameField(dto)})
								.addField("description", dto.getDescription())
								.addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
						collectionField.addRecord(record);
					}
					page = data.getPage();
					totalCount = data.getTotalCount();
				}
				break;
			}
		}
		// Runs for every propertyName; the same search form is updated with the computed page and
		// total count and set back on the field.
		FieldsSearchForm searchForm = collectionField.getSearchForm();
		searchForm.setPage(page);
		searchForm.setTotalCount(totalCount);
		collectionField.setSearchForm(searchForm);
		return ExtensionResultStatusType.HANDLED;
	}

	/**
	 * Builds the name column as a plain string from the summary name; when the presentation
	 * service exists, its returned field for the user id, name and asset URL replaces it.
	 */
	private GeneralField setNameField(ProfileSummaryDTO dto) {
		GeneralField name = new GeneralField()
				.withPropertyName("name")
				.withValue(EntityFieldHelper.getStringValue(dto.getName()));
		if (profilePresentationService != null) {
			// A missing profile asset passes a null URL instead of being dereferenced.
			name = profilePresentationService.getProfile(name, dto.getUserId(), dto.getName(), dto.getProfileAsset() != null ? dto.getProfileAsset().getAssetUrl() : null);
		}
		return name;
	}

	@Override
	protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
		return null;
	}

	@Override
	protected ExtensionResultStatusType getReferenceEntityList(Class<?> entityClass, String propertyName, String parentId, ExtensionResultHolder<EntityList> resultHolder) {
		// Only userId is handled; any other property returns NOT_HANDLED and leaves the result
		// holder untouched.
		switch (propertyName) {
			case "userId":
				// The service registered for the requested entity class supplies the base list;
				// its metadata is requested before the list is fetched.
				AdminEntityService referenceEntityService = AdminEntityServiceHelper.getService(entityClass);
				referenceEntityService.getEntityMetadata();
				EntityList entityList = referenceEntityService.getEntityList();
				entityList.setEnablePaging(false);
				// This form is cast to UserSearchForm for the lookup, so the referenced entity's
				// list must use that form type or a ClassCastException follows.
				FieldsSearchForm searchForm = entityList.getSearchForm();
				// 사용가능 UserId 중에서 아직 프로필이 연결되지 않은 사용자를 조회합니다.
				ResponseListWrapper<UserDTO, UserSearchForm> response = clientService.getUsersNotMappedProfile((UserSearchForm) searchForm);
				// On error the list keeps its original search form and carries the error message.
				if (response.isError()) {
					entityList.setError(response.getError().getMessage());
				} else {
					// On success the response's search form replaces the list's own.
					entityList.setSearchForm(response.getSearchForm());
					for (UserDTO dto : CollectionUtils.emptyIfNull(response.getList())) {
					}
				}
				// The list is set as the result and HANDLED is returned whether or not the lookup
				// failed.
				resultHolder.setResult(entityList);
				return ExtensionResultStatusType.HANDLED;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}
}
