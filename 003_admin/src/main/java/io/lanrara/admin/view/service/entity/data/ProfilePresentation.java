/*
 * Declares the admin view of a profile, where each field's annotations give its label key, display
 * order and widget type plus a REST documentation name, description and example. Plain fields are
 * numbered 100 to 800 in steps of 100. The two follow-relation collections use 1300 and 1400 and
 * sit on FOLLOWING and FOLLOWER tabs. Only nickname carries @NotNull, and the map and list fields
 * start empty rather than null.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.cms.profile.data.ProfileSummaryDTO;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

@AdminEntity(name = "Profile")
public class ProfilePresentation implements Serializable {
    public static final String PROFILE_PREFIX = "profile.";


    @NotNull
    @RestDataField(
        name = "닉네임",
        description = "닉네임",
        example = "달픽이"
    )
    @AdminField(name = "Profile_Nickname", order = 100, fieldType = PresentationFieldType.STRING)
    private String nickname;

    @RestDataField(
        name = "프로필 이미지",
        description = "프로필 이미지 정보"
    )
    @AdminField(name = "Profile_ProfileAsset", order = 200, fieldType = PresentationFieldType.IMAGE)
    private AttachAsset profileAsset;

    @RestDataField(
        name = "설명",
        description = "설명",
        example = "간단한 설명이 들어갑니다."
    )
    @AdminField(name = "Profile_Description", order = 300, fieldType = PresentationFieldType.STRING)
    private String description;

    @RestDataField(
        name = "상세 설명",
        description = "상세 설명",
        example = "상세한 설명이 들어갑니다."
    )
    @AdminField(name = "Profile_LongDescription", order = 400, fieldType = PresentationFieldType.TEXT)
    private String longDescription;

    @RestDataField(
        name = "관리자가 지정한 카테고리 타입",
        description = "태그 정보와 비슷하지만 관리자가 지정한 카테고리 타입",
        example = "\"categoryType\": [\"개발\",\"여행\"]"
    )
    @AdminField(name = "Profile_CategoryType", order = 500, fieldType = PresentationFieldType.STRING)
    private String categoryType;

    @RestDataField(
        name = "태그",
        description = "프로필 태그 정보, 해당 정보를 통해 검색 시 사용된다.",
        example = "\"tags\": [\"개발\",\"여행\"]"
    )
    @AdminField(name = "Profile_Tags", order = 600, fieldType = PresentationFieldType.STRING_LIST)
    private String[] tags;

    @RestDataField(
        name = "커버 이미지",
        description = "프로필에서 사용할 커버 이미지"
    )
    @AdminField(name = "Profile_BannerAssets", order = 700, fieldType = PresentationFieldType.UPLOAD_MULTIPLE)
    private List<AttachAsset> bannerAssets;

    @RestDataField(
        name = "추가 속성",
        description = "프로필에 사용되는 추가 속성 정보.",
        example = "{\n" +
            "  \"attributes\": {\n" +
            "    \"key\": {\n" +
            "       \"id\": \"fake_data\",\n" +
            "       \"name\": \"fake_data\",\n" +
            "       \"value\": \"fake_data\",\n" +
            "       \"customerField\": \"fake_data\",\n" +
            "       \"createdAt\": false,\n" +
            "       \"updatedAt\": {}\n" +
            "      },\n" +
            "    \"key\": {\n" +
            "       \"id\": \"fake_data\",\n" +
            "       \"name\": \"fake_data\",\n" +
            "       \"value\": \"fake_data\",\n" +
            "       \"customerField\": \"fake_data\",\n" +
            "       \"createdAt\": false,\n" +
            "       \"updatedAt\": {}\n" +
            "      },\n" +
            "    }\n" +
            "}")
    @AdminField(name = "Profile_ProfileAttributes", order = 800, fieldType = PresentationFieldType.INLINE_MAP)
    private Map<String, AttributeDTO> profileAttributes = new HashMap<>();

    @AdminCollectionField(
        name = "Profile_Publishers",
        order = 1300,
        targetEntity = "io.lanrara.cms.profile.data.ProfileSummaryDTO",
        tab = @ViewTab(
            type = TabEnumType.FOLLOWING
        ),
        addType = CollectionFieldAddType.ENTITY_FORM
    )
    @Description(name = "팔로잉", comment = "팔로잉, 자신이 구독하고 있는 발행자 Profile 정보")
    protected List<ProfileSummaryDTO> publishers = new ArrayList<>();

    @AdminCollectionField(
        name = "Profile_Subscribers",
        order = 1400,
        targetEntity = "io.lanrara.cms.profile.data.ProfileSummaryDTO",
        tab = @ViewTab(
            type = TabEnumType.FOLLOWER
        ),
        addType = CollectionFieldAddType.ENTITY_FORM
    )
    @Description(name = "팔로워", comment = "팔로워, 자신을 구독하고 있는 구독자 Profile 정보")
    protected List<ProfileSummaryDTO> subscribers = new ArrayList<>();
}
