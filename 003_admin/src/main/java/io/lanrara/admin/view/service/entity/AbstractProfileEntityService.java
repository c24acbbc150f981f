/*
 * Adds a profile tab to an admin entity form, fills it from the profile client service, and writes
 * edits back as a profile create or update. addProfileEntityToMetadata builds the tab from the
 * ProfilePresentation metadata, and it must run first. attachProfileData and createOrUpdateProfile
 * then look up fields keyed "profile.*" and cast them. attachProfileData calls methods on several
 * of those fields without a null check, so a missing field throws. All calls share the injected
 * profileClientService. The file also archives profiles by user id and renders the HTML user-name
 * cell for list grids.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.ProfilePresentation;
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
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ProfileClientService;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Base for admin services whose entities carry a user profile. S is the search form type passed up
 * to AbstractAdminEntityService.
 */
public abstract class AbstractProfileEntityService<S extends SearchForm> extends AbstractAdminEntityService<S> {

    /**
     * Injected by bean name, so the bean registered as "rcmProfileClientService" is the one used.
     */
    @Resource(name = "rcmProfileClientService")
    protected ProfileClientService profileClientService;

    /**
     * Appends a single tab to the form already held by metadata and returns that same form. The
     * tab holds copies of every ProfilePresentation field group except those on the status tab.
     */
    protected EntityForm addProfileEntityToMetadata(final EntityMetadata metadata) {
        final EntityMetadata profileMetadata = EntityMetadataAnalyzer.analyze(ProfilePresentation.class);
        final EntityForm entityForm = metadata.getEntityForm();
        // Order 1000 is a fixed value given to the appended profile tab.
        final Tab profileTab = new Tab()
                .withId("profile")
                .withName("Tab_Profile")
                .withOrder(1000);
        for(Tab tab : profileMetadata.getEntityForm().getTabs()) {
            // Field groups on the STATUS tab are left out of the profile tab.
            if(!tab.getId().equals(TabEnumType.STATUS.getId())) {
                for(FieldGroup fg : tab.getFieldGroups()) {
                    // Each group is cloned with the "profile." argument, so the fields it adds do
                    // not share state with the analyzed ProfilePresentation metadata.
                    profileTab.addFieldGroup(fg.clone("profile."));
                }
            }
        }
        entityForm.addTab(profileTab);
        return entityForm;
    }

    /**
     * Profile values are filled only when the lookup returns non-error data. The publishers and
     * subscribers collections are configured in every case, so those two fields must exist even
     * for a user without a profile.
     */
    protected void attachProfileData(final String userId, final EntityForm entityForm) {
        ResponseWrapper<ProfileDTO> response = profileClientService.findProfileByUserId(userId);
        if(response != null && !response.isError() && response.getData() != null) {
            ProfileDTO profile = response.getData();
            entityForm.setFieldValue("profile.nickname", profile.getName());
            entityForm.setFieldValue("profile.description", profile.getDescription());
            entityForm.setFieldValue("profile.longDescription", profile.getLongDescription());
            entityForm.setFieldValue("profile.categoryType", profile.getCategoryType());
            entityForm.setStringArrayFieldValue("profile.tags", profile.getTags());
            // Attribute entries are appended with addValue and nothing is cleared first. Calling
            // this twice on one form adds each entry twice.
            final InlineMapField profileAttributes = (InlineMapField) entityForm.getFields().get("profile.profileAttributes");
            if(MapUtils.isNotEmpty(profile.getProfileAttributes())) {
                for(Map.Entry<String, String> entry : profile.getProfileAttributes().entrySet()) {
                    profileAttributes.addValue(new AttributeDTO().withName(entry.getKey()).withValue(entry.getValue()));
                }
            }
            final MultipleUploadField bannerAssets = (MultipleUploadField) entityForm.getFields().get("profile.bannerAssets");
            bannerAssets.setAttachAssets(profile.getBannerAssets());
            final ImageField profileAsset = (ImageField) entityForm.getFields().get("profile.profileAsset");
            profileAsset.setAttachAsset(profile.getProfileAsset());
        }
        // Both collections list records for this user, 10 per page, and hide the action column.
        // Each field is put back under its own key, replacing the entry with the same object.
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
     * With a null or empty id list the client is not called.
     */
    protected void deleteProfile(final List<String> ids) {
        if (CollectionUtils.isNotEmpty(ids)) {
            this.profileClientService.archiveProfilesByUserId(ids);
        }
    }

    /**
     * Updates the existing profile when the lookup returns data, otherwise creates one for userId.
     * The returned result carries userId, not the profile id. For example, userId "u1" yields
     * withId("u1") on success, or the client's error when result.isError() is true.
     */
    protected EntityOperationResult createOrUpdateProfile(final String userId, final EntityForm entityForm) {
        ResponseWrapper<ProfileDTO> response = this.profileClientService.findProfileByUserId(userId);
        String nickname = entityForm.getFieldValue("profile.nickname");
        String description = entityForm.getFieldValue("profile.description");
        String longDescription = entityForm.getFieldValue("profile.longDescription");
        String categoryType = entityForm.getFieldValue("profile.categoryType");
        ImageField profileAsset = (ImageField) entityForm.getFields().get("profile.profileAsset");
        MultipleUploadField bannerAssets = (MultipleUploadField) entityForm.getFields().get("profile.bannerAssets");
        // A missing profile image field sends a null asset instead of failing.
        final AttachAsset profileAssetValue = profileAsset == null ? null : profileAsset.getInputOrDefaultObjectValue();
        List<AttachAsset> uploadedBannerAssets = null;
        List<String> deletedBannerAssets = null;
        // Each banner list stays null unless it has entries. Uploads are sent only when the field
        // reports new files, and deletions only when it lists files to delete.
        if(bannerAssets != null) {
            if(CollectionUtils.isNotEmpty(bannerAssets.getFiles())) {
                uploadedBannerAssets = bannerAssets.getAttachAssets();
            }
            if(CollectionUtils.isNotEmpty(bannerAssets.getDeleteFiles())) {
                deletedBannerAssets = bannerAssets.getDeleteFiles();
            }
        }
        ResponseWrapper<ProfileDTO> result;
        if(response != null && response.getData() != null) {
            final ProfileDTO profile = response.getData();
            // The update request carries the banner deletions and reads attributes with
            // getFieldValueAsInlineAttributes. The create request reads them with
            // getFieldValueAsInlineMap instead.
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
            result = this.profileClientService.updateProfile(profile.getId(), request);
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
            result = this.profileClientService.createProfile(request);
        }
        // result is dereferenced without a null check, so the client must return a wrapper from
        // both calls.
        if(result.isError()) {
            return new EntityOperationResult().withError(result.getError());
        }
        return new EntityOperationResult().withId(userId);
    }


    /**
     * Reuses the metadata field named propertyName, keeping the plain login name as its value and
     * HTML as its display value. The HTML comes from the list_username template: the profile image
     * src is set only for a non-empty URL, and the name links to this section's view URL for
     * idValue in the window named "adminUserView".
     */
    protected GeneralField createUserProfileField(final String propertyName, final String idValue, final String loginNameValue, final String profileAssetUrl) {
        final GeneralField loginName = (GeneralField) this.getField(propertyName);
        loginName.setShowListWithHtml(true);
        final TemplateResourceParser parser = new TemplateResourceParser("templates/listgrid/list_username.htm");
        if(StringUtils.isNotEmpty(profileAssetUrl)) {
            parser.setAttribute("profile", "src", profileAssetUrl);
        }
        parser.setAttribute("name", "href", "" + getSectionType().getViewUrl(idValue));
        parser.setAttribute("name", "target", "adminUserView");
        parser.setText("name", loginNameValue);
        loginName.setValue(loginNameValue);
        loginName.setDisplayValue(parser.getOuterHTML());
        return loginName;
    }

    /**
     * Pairs a collection field with the list response loaded for it, so both can be passed around
     * as one serializable value.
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
