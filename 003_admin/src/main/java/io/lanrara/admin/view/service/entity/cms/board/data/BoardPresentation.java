/*
 * Holds one board's settings as the admin view shows and edits them: identity and alias, article
 * type, topics and tags, feature switches, priority, and read, create and comment authority. Like
 * ArticlePresentation, it extends the audit presentation base class and documents fields through
 * RestDataField. Two collections are marked for the admin view. Board managers sit on the
 * authority tab and are added through an entity form. Field groups sit on the advanced tab in the
 * custom-field group and are linked by cross-reference to FieldGroupPresentation.
 */
package io.lanrara.admin.view.service.entity.cms.board.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.BoardManagerDTO;
import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.cms.board.service.type.CommentAuthType;
import io.lanrara.cms.board.service.type.CreateAuthType;
import io.lanrara.cms.board.service.type.ReadAuthType;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.util.ArrayList;
import java.util.List;

public class BoardPresentation extends AbstractAdminEntityService.PresentationAuditClass {
  @RestDataField(name = "게시판 시퀀스 ID", description = "게시판 시퀀스 ID", example = "board-id")
  private String id;

  /**
   * The description promises a unique alias and a random key when it is null, but this class only
   * carries the value; neither rule is applied here.
   */
  @RestDataField(name = "게시판 시스템 키", description = "시스템에서 사용하는 게시판 키 값. 중복으로 들어갈 수 없으며, 널 값일 경우 " +
      "랜덤키를 발행한다.", example = "lanraraBoard")
  private String boardAlias;

  @RestDataField(name = "타입", description = "게시판 타입. 그룹에서 사용하는 게시판 (GROUP), 그룹 내가 아닌 단독으로 사용되는 " +
      "게시판 (ADMIN) 타입이 있으며, 해당 필드는 자동으로 입력된다.")
  private BoardType boardType;

  @RestDataField(name = "게시물 타입", description = "게시판의 게시물 형태를 나타낸다. 일반(제목, 내용, 댓글), 알림(제목, 내용), 한줄(제목), " +
      "포토(일반과 같으나 목록이 앨범 형태로 진열) 가 있다. 입력시에는 COMMON, NOTICE, MEMO, PHOTO 중 하나를 입력한다. 기본은 COMMON " +
      "이다.")
  private ArticleType articleType;

  @RestDataField(name = "외부 연동 키", description = "외부 시스템과 연동을 위해 사용되는 키 값", example = "extGroup1")
  private String externalId;

  @RestDataField(name = "말머리", description = "게시판에서 사용하는 말머리 정보", example = "\"topics\": [\"구매\",\"판매\"]")
  private String[] topics;

  @RestDataField(name = "이름", description = "게시판 이름이며, 중복으로 사용 가능하다.", example = "개발자 게시판")
  private String name;

  protected String assetUrl;

  @RestDataField(name = "설명", description = "게시판에 대한 설명이 들어간다.", example = "개발자 게시판입니다. 많은 정보를 함께 공유합시다.")
  private String description;

  @RestDataField(name = "태그", description = "게시판 태그 정보, 해당 정보를 통해 검색 시 사용된다.", example = "\"tags\": [\"개발\",\"여행\"]")
  private String[] tags;

  /**
   * useFeedback, useAnonymous, useApproval and useTemporaryDelete are Boolean wrappers, so each
   * can be null, meaning unset, as distinct from false.
   */
  @RestDataField(name = "피드백 사용 여부", description = "게시판 내에서 피드백(좋아요) 버튼을 사용할 건지에 대한 여부를 판단한다.")
  private Boolean useFeedback;

  @RestDataField(name = "익명 사용 여부", description = "익명 사용 여부(프로필 정보를 익명으로 내려서 보냄)")
  private Boolean useAnonymous;

  @RestDataField(name = "승인 처리 사용 여부", description = "게시물 작성시 즉시 노출되는 것이 아니라, 관리자의 승인 여부에 따라 " +
      "노출되도록 함. 게시글에만 한정")
  private Boolean useApproval;

  @RestDataField(name = "게시물 임시 삭제 사용 여부", description = "게시물에 댓글이 달려있을 경우 임시 삭제 처리할지 즉시 삭제 " +
      "처리할지 여부")
  private Boolean useTemporaryDelete;

  @RestDataField(name = "우선순위", description = "게시판의 노출 우선 순위에 대한 정보", example = "100")
  private Integer priority;

  /**
   * Each authority type is paired with a role list: readAuthRoles, createAuthRoles and
   * commentAuthRoles. These lists start empty rather than null and carry no RestDataField
   * annotation.
   */
  @RestDataField(name = "읽기 권한", description = "게시물을 읽을 수 있는 권한에 대한 정보")
  private ReadAuthType readAuthType;

  private List<String> readAuthRoles = new ArrayList<>();

  @RestDataField(name = "쓰기 권한", description = "게시물을 작성할 수 있는 권한에 대한 정보")
  private CreateAuthType createAuthType;

  private List<String> createAuthRoles = new ArrayList<>();

  @RestDataField(name = "댓글 권한", description = "댓글 권한에 대한 정보")
  private CommentAuthType commentAuthType;

  private List<String> commentAuthRoles = new ArrayList<>();

  /**
   * Both targetEntity and xrefTargetEntity name BoardManagerDTO as strings, so a rename of that
   * class is not caught by the compiler; order 2000 sets its position among the authority-tab
   * entries.
   */
  @AdminCollectionField(name = "Board_BoardManagers",
      order = 2000, tab = @ViewTab(type = TabEnumType.AUTHORITY), addType = CollectionFieldAddType.ENTITY_FORM,
      targetEntity = "io.lanrara.cms.board.data.BoardManagerDTO",
      xrefTargetEntity = "io.lanrara.cms.board.data.BoardManagerDTO")
  private List<BoardManagerDTO> boardManagers = new ArrayList<>();

  /**
   * Unlike boardManagers and fieldGroups, articles has no AdminCollectionField annotation, so it
   * is not declared as an admin collection; it starts as an empty list.
   */
  private List<ArticleDTO> articles = new ArrayList<>();

  /**
   * Typed as Object rather than a list. It is added by XREF, with mappedBy naming
   * BoardPresentation itself and target FieldGroupPresentation, at order 100 on the advanced tab.
   */
  @AdminCollectionField(name = "Board_FieldGroups",
      order = 100, tab = @ViewTab(type = TabEnumType.ADVANCED),
      group = @ViewFieldGroup(type = GroupEnumType.CUSTOM_FIELD), addType = CollectionFieldAddType.XREF,
      mappedBy = "io.lanrara.admin.view.service.entity.cms.board.data.BoardPresentation",
      targetEntity = "io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation")
  protected Object fieldGroups;

  /**
   * groupFields is a protected Object with no annotation of any kind.
   */
  protected Object groupFields;

  /**
   * A primitive boolean, so an unset board reads as inactive (false) rather than null, unlike the
   * Boolean feature switches above.
   */
  @RestDataField(name = "활성화 여부", description = "게시판 활성화 여부")
  private boolean active;
}
