/*
 * Connects the admin entity screens for profiles to the remote profile client by converting
 * between admin form and list components and the client's DTOs and request objects. Listing sends
 * the list's search form to searchProfiles and builds one record per profile, with an HTML name
 * cell. Viewing loads one profile into a fresh form, covering the image, the attribute map, the
 * banner uploads and two child collections keyed by the profile id. Create and update copy form
 * fields into request objects, and update merges custom-field and inline-map attributes into one
 * request. Removal is always refused with a 400 error.
 */
package io.lanrara.admin.view.service.entity.cms.group;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.data.ProfilePresentation;
import io.lanrara.cms.profile.data.ProfileCreateRequest;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.cms.profile.data.ProfileSearchForm;
import io.lanrara.cms.profile.data.ProfileUpdateRequest;
import io.lanrara.cms.subscriber.data.SubscriberSearchForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ProfileClientService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StopWatch;

/**
 * ${유저}프로필 서비스 구현체
 *
 */
public class ProfileEntityService extends AbstractAdminEntityService<ProfileSearchForm> {

    /**
     * The class that getMetadataEntityClass reports and that the entity metadata is keyed by. The
     * field layout itself comes from overrideEntityMetadata, not from this class.
     */
    public static final Class ENTITY_CLASS = ProfileDTO.class;

    /**
     * Injected by bean name. Every read and write in this service goes through this client.
     */
    @Resource(name = "rcmProfileClientService")
    protected ProfileClientService clientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public ProfileSearchForm initializeSearchForm() {
        return new ProfileSearchForm();
    }

    @Override
    public SectionType getSectionType() {
        return null;
    }

    /**
     * Fills the given list in place and returns it. If the client reports an error, the method
     * returns at once with the error message and adds no records.
     */
    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");

        ProfileSearchForm searchForm = (ProfileSearchForm) entityList.getSearchForm();
        ResponseListWrapper<ProfileDTO, ProfileSearchForm> data = clientService.searchProfiles(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // Replaces the list's search form with the one in the response and sets the total count
        // from it.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (ProfileDTO profile : data.getList()) {
                // Each record holds the id, the site type's description, the HTML name field, the
                // description, and createdAt rendered by LocalDateTimeUtil.getTimeAgo with the
                // pattern yyyy-MM-dd HH:mm:ss.
                CollectionRecord record = new CollectionRecord()
                    .addIdField(profile.getId())
                    .addField("siteType", profile.getSiteType().getDescription())
                    .addField(new Field[]{setNameField(profile)})
                    .addField("description", profile.getDescription())
                    .addField("createdAt", LocalDateTimeUtil.getTimeAgo(profile.getCreatedAt(),
                        null, "yyyy-MM-dd HH:mm:ss"));
                entityList.addRecord(record);
            };
        }
        stopWatch.stop();

        StopWatchUtil.print(stopWatch);

        return entityList;
    }

    /**
     * Builds the list's name cell. The plain name goes in value, and HTML rendered from the
     * list_loginName template goes in displayValue, with showListWithHtml set on the field.
     */
    private GeneralField setNameField(ProfileDTO dto) {
        GeneralField name = new GeneralField()
            .withPropertyName("name")
            .withValue(EntityFieldHelper.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        TemplateResourceParser parser = new TemplateResourceParser("templates/listgrid/list_loginName.htm", true);
        // The image src is set only when the profile asset URL is non-empty. Profiles without an
        // image leave the template's src attribute as it is.
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }
        parser.setAttribute("name", "href",
            "" + getSectionType().getViewUrl(String.valueOf(dto.getId())));
        // The link targets the window or tab named adminUserView, following standard HTML target
        // behavior.
        parser.setAttribute("name", "target", "adminUserView");
        parser.setText("name", dto.getName());
        // Overwrites the value set through EntityFieldHelper.getStringValue above with the raw
        // name.
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());

        return name;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        ProfileCreateRequest request = new ProfileCreateRequest();
        request.withUserId(entityCreateForm.getFieldValue("userId"))
            .withName(entityCreateForm.getFieldValue("name"))
            .withDescription(entityCreateForm.getFieldValue("description"))
            .withLongDescription(entityCreateForm.getFieldValue("longDescription"))
            .withCategoryType(entityCreateForm.getFieldValue("categoryType"))
            .withTags(entityCreateForm.getFieldValueAsStringArray("tags"))
            .withProfileAsset(entityCreateForm.getFieldValue("profileAsset"));
        setCustomFieldValues(entityCreateForm, request);
        final ResponseWrapper<ProfileDTO> response = clientService.createProfile(request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(response.getData().getId());
    }

    /**
     * Adds every custom-field input from getCustomFieldInputValues to the request as a name/value
     * attribute. An empty map adds nothing.
     */
    protected void setCustomFieldValues(EntityCreateForm entityCreateForm, ProfileCreateRequest request) {
        Map<String, String> attributes = getCustomFieldInputValues(entityCreateForm);
        attributes.keySet().forEach(prop -> {
            request.addAttribute(prop, attributes.get(prop));
        });
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        result.setError(new ErrorDTO("프로필을 임의로 삭제할 수 없습니다.", 400));
        return result;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            final ResponseWrapper<ProfileDTO> response = clientService.findProfile(String.valueOf(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            final ProfileDTO profile = response.getData();
            final EntityForm entityForm = getFreshEntityForm();
            // Copies the named properties from the DTO. Timestamps and tags are set separately
            // because they go through formatting or string-array conversion.
            entityForm.setFieldValues(profile, "userId", "siteType", "name", "description",
                "longDescription", "categoryType");
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(profile.getCreatedAt()));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(profile.getUpdatedAt()));
            entityForm.setStringArrayFieldValue("tags", profile.getTags());

            if (profile != null) {
                final AttachAsset profileAsset = profile.getProfileAsset();
                // The field is cast to ImageField, so the presentation metadata must declare
                // profileAsset as an image field or the cast throws ClassCastException.
                final ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAsset");
                assetUrl.setAttachAsset(profileAsset);
            }

            // Each entry of the profile's attribute map becomes one AttributeDTO row in the inline
            // map field. A null or empty map leaves the field without rows.
            final InlineMapField attributes = (InlineMapField) entityForm.getFields().get("profileAttributes");
            if (MapUtils.isNotEmpty(profile.getProfileAttributes())) {
                for (Map.Entry<String, String> entry : profile.getProfileAttributes().entrySet()) {
                    attributes.addValue(new AttributeDTO()
                        .withName(entry.getKey())
                        .withValue(entry.getValue()));
                }
            }

            final MultipleUploadField bannerAssets = (MultipleUploadField) entityForm.getFields().get("bannerAssets");
            bannerAssets.setAttachAssets(profile.getBannerAssets());

            // Both child collections get the profile id as parent and a SubscriberSearchForm with
            // page size 10. After setup, each field is put back under the same key.
            CollectionField publishers = (CollectionField) entityForm.getFields().get("publishers");
            publishers.setParentId(profile.getId());
            publishers.setSearchForm((SearchForm) new SubscriberSearchForm().withPageSize(10));
            entityForm.getFields().put("publishers", publishers);

            CollectionField subscribers = (CollectionField) entityForm.getFields().get("subscribers");
            subscribers.setParentId(profile.getId());
            subscribers.setSearchForm((SearchForm) new SubscriberSearchForm().withPageSize(10));
            entityForm.getFields().put("subscribers", subscribers);


            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        final ProfileUpdateRequest request = new ProfileUpdateRequest();
        request.setId(Long.valueOf(entityForm.getOriginFieldValue("id")));
        request.withName(entityForm.getFieldValue("name"))
            .withDescription(entityForm.getFieldValue("description"))
            .withLongDescription(entityForm.getFieldValue("longDescription"))
            .withCategoryType(entityForm.getFieldValue("categoryType"))
            .withTags(entityForm.getFieldValueAsStringArray("tags"))
            .withProfileAsset(entityForm.getFieldValue("profileAsset"));

        // New banner assets are sent only when files were uploaded, and deletions only when delete
        // files were listed. An untouched banner field leaves both request properties unset.
        MultipleUploadField bannerAssets = (MultipleUploadField) entityForm.getFields().get("bannerAssets");
        if (CollectionUtils.isNotEmpty(bannerAssets.getFiles())) {
            request.setUploadedAssets(bannerAssets.getAttachAssets());
        }
        if (CollectionUtils.isNotEmpty(bannerAssets.getDeleteFiles())) {
            request.setDeleteAssets(bannerAssets.getDeleteFiles());
        }

        // Custom-field property names carry the prefix CUSTOM_FIELD||. The attribute name is the
        // part after the prefix, while the value is read under the full name. For example,
        // CUSTOM_FIELD||color is sent as color.
        List<String> customFieldPropertyNames = getEntityMetadata().getCustomFieldPropertyNames();
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
            request.addAttribute(new AttributeDTO().withName(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"))
                .withValue(entityForm.getFieldValue(propertyName)));
        }

        // Inline-map rows are added after the custom-field attributes, so both sources land in one
        // attribute list. Duplicate names between the two sources are not merged here.
        final InlineMapField attributes = (InlineMapField) entityForm.getFields().get("profileAttributes");
        final MapValue mapValue = attributes.getMapValue();
        if (mapValue.hasValue()) {
            for (MapValueItem item : mapValue.getValues()) {
                request.addAttribute(new AttributeDTO()
                    .withName(item.getName())
                    .withValue(item.getValue()));
            }
        }




        final ResponseWrapper<ProfileDTO> response = clientService.updateProfile(
            entityForm.getOriginFieldValue("id"), request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(response.getData().getId());
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        final EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("신규 프로필 생성");

            createForm.getFields().get("userId");
            final ReferencedField userId = (ReferencedField) createForm.getFields().get("userId");
            userId.addReferenceParameter("REFERENCED_ENTITY", new String[]{getMetadataEntityClass().getName()});
        }
        return createForm;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        return EntityMetadataAnalyzer.analyze(ProfilePresentation.class);
    }

}
