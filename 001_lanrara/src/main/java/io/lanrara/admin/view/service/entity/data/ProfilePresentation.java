/*
 * Holds the serializable profile data for the admin view. Each scalar, asset and attribute field
 * carries REST documentation metadata (label, description, example), and the two follow lists
 * carry admin collection metadata that places them on their own tabs. The class has no methods;
 * its declared fields are its whole content.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.cms.profile.data.ProfileSummaryDTO;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.TabEnumType;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfilePresentation implements Serializable {

  public static final String PROFILE_PREFIX = "profile.";

  /**
   * Jakarta Bean Validation rejects a null nickname wherever this object is validated; an empty
   * string still passes, because only null is checked.
   */
  @NotNull
  @RestDataField(
      name = "닉네임",
      description = "닉네임",
      example = "달팽이"
  )
  private String nickname;

  @RestDataField(
      name = "프로필 이미지",
      description = "프로필 이미지 정보"
  )
  private AttachAsset profileAsset;

  @RestDataField(
      name = "설명",
      description = "설명",
      example = "간단한 설명이 들어갑니다."
  )
  private String description;

  @RestDataField(
      name = "상세 설명",
      description = "상세 설명",
      example = "상세한 설명이 들어갑니다."
  )
  private String longDescription;

  @RestDataField(
      name = "관리자가 지정한 카테고리 타입",
      description = "태그 정보와 비슷하지만 관리자가 지정한 카테고리 타입",
      example = """
          "categoryType": ["개발","여행"]"""
  )
  private String categoryType;

  /**
   * Unlike categoryType, which is declared as a single String, tags is a real array, and its
   * documentation text says searches use it.
   */
  @RestDataField(
      name = "태그",
      description = "프로필 태그 정보, 해당 정보를 통해 검색 시 사용된다.",
      example = """
          "tags": ["개발","여행"]"""
  )
  private String[] tags;

  @RestDataField(
      name = "커버 이미지",
      description = "프로필에서 사용할 커버 이미지"
  )
  private List<AttachAsset> bannerAssets;

  /**
   * Starts as an empty HashMap, so a fresh instance returns an empty map rather than null until
   * the field is replaced; each key maps to one AttributeDTO.
   */
  @RestDataField(
      name = "추가 속성",
      description = "프로필에 사용되는 추가 속성 정보.",
      example = """
          {
            "attributes": {
              "key": {
                 "id": "fake_data",
                 "name": "fake_data",
                 "value": "fake_data",
                 "customerField": "fake_data",
                 "createdAt": false,
                 "updatedAt": {}
                },
              "key": {
                 "id": "fake_data",
                 "name": "fake_data",
                 "value": "fake_data",
                 "customerField": "fake_data",
                 "createdAt": false,
                 "updatedAt": {}
                },
              }
          }"""
  )
  private Map<String, AttributeDTO> profileAttributes = new HashMap<>();

  /**
   * The targetEntity string names the same class as the list's element type, so the two must
   * change together. Order 1300 puts this field before subscribers at 1400, and ENTITY_FORM adds
   * entries through an entity form.
   */
  @AdminCollectionField(name = "Profile_Publishers", order = 1300, targetEntity = "io.lanrara.cms.profile.data.ProfileSummaryDTO",
      tab = @ViewTab(type = TabEnumType.FOLLOWING),
      addType = CollectionFieldAddType.ENTITY_FORM)
  @Description(name = "팔로잉", comment = "팔로잉, 자신이 구독하고 있는 발행자 Profile 정보")
  protected List<ProfileSummaryDTO> publishers = new ArrayList<>();

  @AdminCollectionField(name = "Profile_Subscribers", order = 1400, targetEntity = "io.lanrara.cms.profile.data.ProfileSummaryDTO",
      tab = @ViewTab(type = TabEnumType.FOLLOWER),
      addType = CollectionFieldAddType.ENTITY_FORM)
  @Description(name = "팔로워", comment = "팔로워, 자신을 구독하고 있는 구독자 Profile 정보")
  protected List<ProfileSummaryDTO> subscribers = new ArrayList<>();
}
