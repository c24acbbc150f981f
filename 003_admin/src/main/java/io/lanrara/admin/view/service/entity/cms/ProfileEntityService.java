/*
 * Connects the admin screens for profiles to the CMS board client. Listing runs the search form
 * through the client and turns each returned profile into a list record, with the name rendered as
 * HTML from a template. The detail view loads one profile into a fresh entity form, fills its
 * image, attribute map, banner and subscriber collection fields, and gives back error forms when
 * the id is missing or the call fails. Create and update build request objects from the form
 * inputs plus any custom-field attributes, send them, and return either the new id or the error.
 * Removal always returns an error, and the form metadata is analyzed from ProfilePresentation.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.data.ProfilePresentation;
import io.lanrara.cms.board.data.ProfileCreateRequest;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.cms.board.data.ProfileSearchForm;
import io.lanrara.cms.board.data.ProfileSubscriberSearchForm;
import io.lanrara.cms.board.data.ProfileUpdateRequest;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsBoardClientService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StopWatch;

/**
 * 프로필 정보 관리 서비스 객체입니다.
 *
 */
public class ProfileEntityService extends AbstractAdminEntityService<ProfileSearchForm> {

    /**
     * This class is returned as the metadata entity class, and its name is passed as the
     * REFERENCED_ENTITY parameter on the create form's userId field.
     */
    public static final Class ENTITY_CLASS = ProfileDTO.class;

    /**
     * Injected by bean name; every read and write goes through it, and each response wrapper is
     * checked with isError before its data is used.
     */
    @Resource(name = "rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;

    /**
     * ProfileDTO 클래스를 반환합니다.
     * @return
     */
    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    /**
     * 초기적으로 사용되는 검색 form을 반환합니다.
     * @return
     */
    @Override
    public ProfileSearchForm initializeSearchForm() {
        return new ProfileSearchForm();
    }

    @Override
    public SectionType getSectionType() {
        return null;
    }


    /**
     * 프로필 정보 목록 조회를 수행합니다.
     *
     * @param entityList
     * @return
     */
    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the remote search and the record building, and prints both through
        // StopWatchUtil. On the error return the first task is left running and nothing is
        // printed.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");

        ProfileSearchForm searchForm = (ProfileSearchForm) entityList.getSearchForm();
        ResponseListWrapper<ProfileDTO, ProfileSearchForm> data = boardClientService.searchProfiles(searchForm);
        if (data.isError()) {
            // When the search fails, the list carries only the error message, with no records and
            // no total count.
            return entityList.withError(data.getError().getMessage());
        }

        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");

        // The search form echoed back in the response replaces the submitted one, so the list
        // shows the form state the client returned.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // A null or empty result adds no records and leaves only the total count; otherwise
        // records follow the order of the returned list.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (ProfileDTO profile : data.getList()) {
                // Each record holds the id, the site type's description, the HTML name field, the
                // description, and createdAt passed through getTimeAgo with the pattern yyyy-MM-dd
                // HH:mm:ss.
                CollectionRecord record = new CollectionRecord()
                        .addIdField(profile.getId())
                        .addField("siteType", profile.getSiteType().getDescription())
                        .addField(setNameField(profile))
                        .addField("description", profile.getDescription())
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(profile.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                entityList.addRecord(record);
            }
        }

        stopWatch.stop();
        StopWatchUtil.print(stopWatch);

        return entityList;
    }

    /**
     * 프로필명 필드를 설정합니다.
     *
     * @param dto
     * @return
     */
    private GeneralField setNameField(ProfileDTO dto) {
        // The value is first set from StringUtil.getStringValue and is later reset to the raw
        // name, just before the display HTML is attached.
        GeneralField name = new GeneralField().withPropertyName("name").withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);

        // Elements in the template are addressed by the names "profile" for the image and "name"
        // for the link.
        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        // The image src is set only for a non-empty asset URL, so a profile without one keeps the
        // template's own src. getProfileAsset must not return null here.
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }
        // The name link points to the section's view URL for this profile id and opens in the
        // window named adminUserView.
        parser.setAttribute("name", "href", "" + getSectionType().getViewUrl(dto.getId()));
        parser.setAttribute("name", "target", "adminUserView");
        parser.setText("name", dto.getName());

        name.setValue(dto.getName());
        // The list shows the parser's outer HTML, while the field value stays the plain name.
        name.setDisplayValue(parser.getOuterHTML());

        return name;
    }

    /**
     * 프로필 정보를 신규 생성합니다.
     *
     * @param entityCreateForm
     * @return
     */
    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Tags are split on commas, so "news,sports" becomes ["news", "sports"]. userId and
        // profileAsset are passed as the raw input strings.
        ProfileCreateRequest request = new ProfileCreateRequest();
        request.withUserId(entityCreateForm.getInputValue("userId"))
                .withName(entityCreateForm.getInputValue("name"))
                .withDescription(entityCreateForm.getInputValue("description"))
                .withLongDescription(entityCreateForm.getInputValue("longDescription"))
                .withCategoryType(entityCreateForm.getInputValue("categoryType"))
                .withTags(StringUtil.splitArray(entityCreateForm.getInputValue("tags"), ","))
                .withProfileAsset(entityCreateForm.getInputValue("profileAsset"));

        // Custom-field attributes are added after the standard fields have been set.
        setCustomFieldValues(entityCreateForm, request);

        // A failed call returns the client's error unchanged; a successful one returns only the id
        // of the created profile.
        ResponseWrapper<ProfileDTO> response = boardClientService.createProfile(request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(response.getData().getId());
    }

    /**
     * 프로필 생성 폼에서 추가로 입력된 항목을 설정합니다.
     *
     * @param entityCreateForm
     * @param form
     */
    protected void setCustomFieldValues(EntityCreateForm entityCreateForm, ProfileCreateRequest form) {
        // 입력된 CustomField 값을 속성으로 설정한다.
        Map<String, String> attributes = getCustomFieldInputValues(entityCreateForm);
        // Each custom-field input becomes one attribute named by its key.
        // getCustomFieldInputValues must return a non-null map.
        attributes.keySet().forEach(prop -> form.addAttribute(prop, attributes.get(prop)));
    }

    /**
     * 프로필 정보는 삭제할 수 없습니다.
     *
     * @param collectionField
     * @param ids
     * @return
     */
    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        // No client call is made, so any ids given, including an empty list, end in this same 400
        // error.
        EntityOperationResult result = new EntityOperationResult();
        result.setError(new ErrorDTO("프로필을 임의로 삭제할 수 없습니다.", 400));

        return result;
    }

    /**
     * 프로필 상세 정보 조회를 수행합니다.
     *
     * @param id
     * @return
     */
    @Override
    public EntityForm getViewEntityForm(Object id) {
        // A null id returns an error form at once, without a remote call.
        if (id == null) {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }

        // The id is converted with String.valueOf, so a Long 42 is sent as "42".
        ResponseWrapper<ProfileDTO> response = boardClientService.findProfile(String.valueOf(id));
        if (response.isError()) {
            return new EntityForm().withError(response.getError().getMessage());
        }

        ProfileDTO profile = response.getData();
        // The fresh form comes from the metadata. Only the listed properties are copied from the
        // DTO; the other fields are filled one by one below.
        EntityForm entityForm = getFreshEntityForm();
        entityForm.setFieldValues(profile, new String[]{"userId", "siteType", "name", "description",
                "longDescription", "categoryType"});

        // 작성일 수정일 항목의 설정
        entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(profile.getCreatedAt()));
        entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(profile.getUpdatedAt()));

        // 태그 정보를 설정한다.
        entityForm.setStringArrayFieldValue("tags", profile.getTags());

        if (profile != null) {
            AttachAsset profileAsset = profile.getProfileAsset();
            // The metadata must define profileAsset as an image field, or this cast throws
            // ClassCastException.
            ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAsset");
            assetUrl.setAttachAsset(profileAsset);
        }

        // Each entry of the profile's attribute map becomes one AttributeDTO in the inline map
        // field. A null or empty map leaves the field as it is.
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("profileAttributes");
        if (MapUtils.isNotEmpty(profile.getProfileAttributes())) {
            for (Map.Entry<String, String> entry : profile.getProfileAttributes().entrySet()) {
                attributes.addValue(new AttributeDTO().withName(entry.getKey()).withValue(entry.getValue()));
            }
        }

        // The banner assets from the DTO are attached to the multiple-upload field as they are.
        MultipleUploadField groupAssets = (MultipleUploadField) entityForm.getFields().get("bannerAssets");
        groupAssets.setAttachAssets(profile.getBannerAssets());

        /* ------------------------------------------------------------------*/
        /* 구독중인 채널 및 구독자 목록을 표시합니다. */
        /* ------------------------------------------------------------------*/
        CollectionField publishers = (CollectionField) entityForm.getFields().get("publishers");
        // The publishers collection is tied to this profile as its parent and pages through a new
        // subscriber search form, ten rows at a time.
        publishers.setParentId(profile.getId());
        publishers.setSearchForm(new ProfileSubscriberSearchForm().withPageSize(10));
        entityForm.getFields().put("publishers", publishers);

        // Subscribers get the same setup as publishers: this profile as parent and a page size of
        // 10.
        CollectionField subscribers = (CollectionField) entityForm.getFields().get("subscribers");
        subscribers.setParentId(profile.getId());
        subscribers.setSearchForm(new ProfileSubscriberSearchForm().withPageSize(10));
        entityForm.getFields().put("subscribers", subscribers);


        return entityForm;
    }

    /**
     * 프로필 정보를 업데이트 합니다.
     *
     * @param entityForm
     * @return
     */
    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // The id is read with getFieldValue, while the other properties come from input values.
        // Unlike create, userId is not sent.
        ProfileUpdateRequest request = new ProfileUpdateRequest();
        request.setId(entityForm.getFieldValue("id"));
        request.withName(entityForm.getInputValue("name"))
                .withDescription(entityForm.getInputValue("description"))
                .withLongDescription(entityForm.getInputValue("longDescription"))
                .withCategoryType(entityForm.getInputValue("categoryType"))
                .withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","))
                .withProfileAsset(entityForm.getInputValue("profileAsset"));

        // 업로드 파일 및 삭제 파일을 설정
        MultipleUploadField bannerAssets = (MultipleUploadField) entityForm.getFields().get("bannerAssets");
        // Uploaded assets are sent only when new files are present, and delete targets only when
        // the delete list is non-empty. Otherwise both stay unset on the request.
        if (CollectionUtils.isNotEmpty(bannerAssets.getFiles())) {
            request.setUploadedAssets(bannerAssets.getAttachAssets());
        }
        if (CollectionUtils.isNotEmpty(bannerAssets.getDeleteFiles())) {
            request.setDeleteAssets(bannerAssets.getDeleteFiles());
        }

        // 항목 추가에 대한 정보를 수집합니다.
        List<String> customFieldPropertyNames = getEntityMetadata().getCustomFieldPropertyNames();
        // A null name list counts as empty. Each prefix is stripped, so "CUSTOM_FIELD||color" is
        // sent as attribute "color" with that field's input value.
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
            request.addAttribute(new AttributeDTO()
                    .withName(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"))
                    .withValue(entityForm.getInputValue(propertyName)));
        }

        // 사용자 정의 항목 처리.
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("profileAttributes");
        // Inline map items are added after the custom-field attributes, in the order that
        // getValues returns them.
        MapValue mapValue = attributes.getMapValue();
        if (mapValue.hasValue()) {
            for (MapValueItem item : mapValue.getValues()) {
                request.addAttribute(new AttributeDTO().withName(item.getName()).withValue(item.getValue()));
            }
        }

        // 프로필 정보를 업데이트 합니다.
        ResponseWrapper<ProfileDTO> response = boardClientService.updateProfile(entityForm.getFieldValue("id"), request);
        // On error the client's ErrorDTO is passed on. On success the id of the updated profile
        // comes from the response.
        if (response.isError()) {
            EntityOperationResult result = new EntityOperationResult().withError(response.getError());
            return result;
        }

        return new EntityOperationResult().withId(response.getData().getId());
    }

    /**
     * EntityCreateForm 을 반환합니다.
     *
     * @return
     */
    @Override
    public EntityCreateForm getEntityCreateForm() {
        // When the base class returns no form, null is passed straight through to the caller.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("신규 프로필 생성");
            createForm.getFields().get("userId");
            // The userId field must be a ReferencedField; it is given the profile entity's class
            // name as its REFERENCED_ENTITY parameter.
            ReferencedField userId = (ReferencedField) createForm.getFields().get("userId");
            userId.addReferenceParameter("REFERENCED_ENTITY", getMetadataEntityClass().getName());
        }
        return createForm;
    }

    /**
     * {@link ProfilePresentation} 클래스를 분석한 EntityMetadata 를 반환합니다.
     *
     * @return
     */
    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // The form metadata is analyzed from ProfilePresentation on each call rather than from
        // ProfileDTO.
        EntityMetadata overrideMetadata = EntityMetadataAnalyzer.analyze(ProfilePresentation.class);
        return overrideMetadata;
    }

}
