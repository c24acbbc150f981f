/*
 * Adds a profile tab to an admin entity form and moves profile data between that tab and the
 * remote profile service for one user, identified by user id. Subclasses first call
 * addProfileEntityToMetadata so the form holds the profile.* fields. They then call
 * attachProfileData to fill those fields when viewing, and createOrUpdateProfile or deleteProfile
 * when saving or removing. Every profile read and write goes through profileClientService. The
 * profile.* field keys are the shared contract between these steps, and the field casts assume the
 * ProfilePresentation metadata supplied those keys with the matching field types.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.ProfilePresentation;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.profile.data.ProfileCreateRequest;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.cms.profile.data.ProfileUpdateRequest;
import io.lanrara.cms.subscriber.data.SubscriberSearchForm;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.FieldGroup;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ProfileClientService;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Generic over the search form type, so each concrete service keeps its own list search form while
 * inheriting the profile helpers.
 */
public abstract class AbstractProfileEntityService<S extends FieldsSearchForm>
		extends AbstractAdminEntityService<S> {

	protected final ProfileClientService profileClientService;
	/**
	 * Injected with required = false, so this is null when no ProfilePresentationService bean
	 * exists, and subclasses that use it must allow for that.
	 */
	protected final ProfilePresentationService profilePresentationService;

	public AbstractProfileEntityService(@Qualifier("rcmProfileClientService") final ProfileClientService profileClientService,
			@Autowired(required = false) final ProfilePresentationService profilePresentationService,
			@Qualifier("rcmAdminEntityServiceExtensionManager") final AdminEntityServiceExtensionManager extensionManager,
			@Qualifier("rcmAdminEntityServiceProcessExtensionManager") final AdminEntityServiceProcessExtensionManager processExtensionManager,
			@Qualifier("rcmDataTransferManager") final DataTransferManager dataTransferManager,
			@Qualifier("rcmDataTransferMessageManager") final DataTransferMessageManager dataTransferMessageManager
	) {
		super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
		this.profileClientService = profileClientService;
		this.profilePresentationService = profilePresentationService;
	}

	protected static String PROFILE_TAB_ID = "profile";
	protected static String PROFILE_TAB_NAME = "Tab_Profile";

	protected EntityForm addProfileEntityToMetadata(final EntityMetadata metadata) {
		// Profile fields come from the metadata of ProfilePresentation, not from the entity being
		// edited, and are merged into that entity's form.
		final EntityMetadata profileMetadata = EntityMetadataAnalyzer.analyze(ProfilePresentation.class);
		final EntityForm entityForm = metadata.getEntityForm();
		// The merged tab gets a fixed order value of 1000, which positions it among the entity
		// form's other tabs.
		final Tab profileTab = new Tab().withId(PROFILE_TAB_ID).withName(PROFILE_TAB_NAME).withOrder(1000);
		for (final Tab tab : profileMetadata.getEntityForm().getTabs()) {
			// The profile metadata's status tab is left out, so only its content tabs are merged.
			if (tab.getId().equals(TabEnumType.STATUS.getId())) continue;
			for (final FieldGroup fg : tab.getFieldGroups()) {
				// Each group is cloned with the "profile." prefix, matching the profile.* keys
				// that attachProfileData and createOrUpdateProfile look up; without the prefix
				// those lookups would find no field.
				profileTab.addFieldGroup(fg.clone("profile."));
			}
		}
		entityForm.addTab(profileTab);
		return entityForm;
	}

	/**
	 * Fills the profile tab for one user. When the lookup returns null, an error or no data, the
	 * value fields are left untouched, but the publisher and subscriber collections below are
	 * still set up, so they are listed even for a user without a profile.
	 */
	protected void attachProfileData(final String userId, final EntityForm entityForm) {
		final ResponseWrapper<ProfileDTO> response = profileClientService.findProfileByUserId(userId);
		if (response != null && !response.isError() && response.getData() != null) {
			ProfileDTO profile = response.getData();
			entityForm.setFieldValue("profile.nickname", profile.getName());
			entityForm.setFieldValue("profile.description", profile.getDescription());
			entityForm.setFieldValue("profile.longDescription", profile.getLongDescription());
			entityForm.setFieldValue("profile.categoryType", profile.getCategoryType());
			entityForm.setStringArrayFieldValue("profile.tags", profile.getTags());

			// Each attribute map entry becomes one AttributeDTO row; a null or empty map adds no
			// rows.
			final InlineMapField profileAttributes = (InlineMapField) entityForm.getFields().get("profile.profileAttributes");
			if (MapUtils.isNotEmpty(profile.getProfileAttributes())) {
				for(final Map.Entry<String, String> entry : profile.getProfileAttributes().entrySet()) {
					profileAttributes.addValue(new AttributeDTO().withName(entry.getKey()).withValue(entry.getValue()));
				}
			}

			// Banner and profile image assets are handed to their upload fields exactly as the DTO
			// returns them.
			final MultipleUploadField bannerAssets = (MultipleUploadField) entityForm.getFields().get("profile.bannerAssets");
			bannerAssets.setAttachAssets(profile.getBannerAssets());
			final ImageField profileAsset = (ImageField) entityForm.getFields().get("profile.profileAsset");
			profileAsset.setAttachAsset(profile.getProfileAsset());

		}
		// Both collections are scoped to this user through the parent id, load 10 entries per
		// page, and hide their per-row action field.
		final CollectionField profilePublishers = (CollectionField) entityForm.getFields().get("profile.publishers");
		profilePublishers.setSearchForm(new SubscriberSearchForm().withPageSize(10));
		profilePublishers.setParentId(userId);
		profilePublishers.setShowActionField(false);
		entityForm.getFields().put("profile.publishers", profilePublishers);

		final CollectionField profileSubscribers = (CollectionField) entityForm.getFields().get("profile.subscribers");
		profileSubscribers.setSearchForm(new SubscriberSearchForm().withPageSize(10));
		profileSubscribers.setParentId(userId);
		profileSubscribers.setShowActionField(false);
		entityForm.getFields().put("profile.subscribers", profileSubscribers);
	}

	/**
	 * A null or empty id list makes no remote call; otherwise the profiles of all listed user ids
	 * are archived in a single request.
	 */
	protected void deleteProfile(final List<String> ids) {
		if (CollectionUtils.isNotEmpty(ids)) {
			profileClientService.archiveProfilesByUserId(ids);
		}
	}

	/**
	 * Saves the profile tab for one user: if a profile is found for the user id, it is updated by
	 * its own profile id; otherwise a new profile is created for the user.
	 */
	protected EntityOperationResult createOrUpdateProfile(final String userId, final EntityForm entityForm) {
		final ResponseWrapper<ProfileDTO> response = profileClientService.findProfileByUserId(userId);
		final String nickname = entityForm.getFieldValue("profile.nickname");
		final String description = entityForm.getFieldValue("profile.description");
		final String longDescription = entityForm.getFieldValue("profile.longDescription");
		final String categoryType = entityForm.getFieldValue("profile.categoryType");

		final ImageField profileAsset = (ImageField) entityForm.getFields().get("profile.profileAsset");
		final MultipleUploadField bannerAssets = (MultipleUploadField) entityForm.getFields().get("profile.bannerAssets");
		// The image field's input, or its default when there is no input, becomes the profile
		// image; a form without that field sends null.
		final AttachAsset profileAssetValue = profileAsset == null ? null : (AttachAsset) profileAsset.getInputOrDefaultObjectValue();
		List<AttachAsset> uploadedBannerAssets = null;
		List<String> deletedBannerAssets = null;
		// Banner uploads are sent only when new files were chosen, and deletions only when some
		// were marked; otherwise both stay null. For example, no new files and two files marked
		// for deletion gives uploaded null and deleted with those two entries.
		if (bannerAssets != null) {
			if(CollectionUtils.isNotEmpty(bannerAssets.getFiles())) {
				uploadedBannerAssets = bannerAssets.getAttachAssets();
			}
			if (CollectionUtils.isNotEmpty(bannerAssets.getDeleteFiles())) {
				deletedBannerAssets = bannerAssets.getDeleteFiles();
			}
		}
		final ResponseWrapper<ProfileDTO> result;
		// Only the presence of profile data decides between update and create. The update request
		// can carry deletions, while the create request carries uploads alone.
		if (response != null && response.getData() != null) {
			final ProfileDTO profile = response.getData();
			// The update request reads attributes through getFieldValueAsInlineAttributes, whereas
			// the create request below uses getFieldValueAsInlineMap.
			final ProfileUpdateRequest request = new ProfileUpdateRequest()
					.withId(profile.getId())
					.withName(nickname)
					.withDescription(description)
					.withLongDescription(longDescription)
					.withCategoryType(categoryType)
					.withTags(entityForm.getFieldValueAsStringArray("profile.tags"))
					.withProfileAsset(profileAssetValue)
					.withUploadedAssets(uploadedBannerAssets)
					.withDeleteAssets(deletedBannerAssets)
					.withProfileAttributes(entityForm.getFieldValueAsInlineAttributes("profile.profileAttributes"));
			result = profileClientService.updateProfile(profile.getId(), request);
		} else {
			final ProfileCreateRequest request = new ProfileCreateRequest()
					.withUserId(userId)
					.withName(nickname)
					.withDescription(description)
					.withLongDescription(longDescription)
					.withTags(entityForm.getFieldValueAsStringArray("profile.tags"))
					.withCategoryType(categoryType)
					.withProfileAsset(profileAssetValue)
					.withBannerAssets(uploadedBannerAssets)
					.withProfileAttributes(entityForm.getFieldValueAsInlineMap("profile.profileAttributes"));
			result = profileClientService.createProfile(request, false);
		}
		// A service error is wrapped into the result. On success the result id is the user id, not
		// the profile id, so callers keep addressing the owning user.
		if (result.isError()) {
			return new EntityOperationResult().withError(result.getError());
		}
		return new EntityOperationResult().withId(userId);
	}

	/**
	 * Serializable holder that pairs a collection field with the list response used to fill it.
	 */
	public static class ProfileCollectionData implements Serializable {
		private CollectionField collectionField;
		private ResponseListWrapper response;

		public ProfileCollectionData(final CollectionField collectionField, final ResponseListWrapper response) {
			this.collectionField = collectionField;
			this.response = response;
		}

		public CollectionField getCollectionField() {
			return collectionField;
		}

		public ResponseListWrapper getResponse() {
			return response;
		}
	}
}
