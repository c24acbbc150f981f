/*
 * Holds one board article as the admin view shows and edits it. Each documented field carries a
 * RestDataField label, description and sample value. It extends the audit presentation class
 * nested in AbstractAdminEntityService, so the audit fields come from that base class. The
 * comments list is the only field marked as an admin collection: it is drawn in the board-comment
 * view style, and new entries are added through an entity form for CommentPresentation.
 */
package io.lanrara.admin.view.service.entity.cms.board.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.cms.board.service.type.NoticeType;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldViewType;
import io.lanrara.common.presentation.type.GroupEnumType;

import java.util.ArrayList;
import java.util.List;

public class ArticlePresentation extends AbstractAdminEntityService.PresentationAuditClass {
  @RestDataField(name = "게시물 시퀀스 ID", description = "게시물 시퀀스 ID", example = "article-id")
  private String id;

  @RestDataField(name = "게시판 시스템 키", description = "시스템에서 사용하는 게시판 키 값.", example = "lanraraBoard")
  private String boardAlias;

  @RestDataField(name = "게시판 타입", description = "게시판 타입. 단독적으로 사용하는 게시판 (GENERAL) 타입 또는 그룹에서 사용하는 게시판 (GROUP) 타입이 존재",
      example = "GENERAL")
  private BoardType boardType;

  @RestDataField(name = "말머리", description = "말머리 정보", example = "말머리")
  private String topic;

  @RestDataField(name = "제목", description = "글 제목", example = "제목이 들어갑니다.")
  private String title;

  @RestDataField(name = "내용", description = "글 내용", example = "내용이 들어갑니다.")
  private String content;

  @RestDataField(name = "공지 타입", description = "공지에 대한 타입을 설정한다. GROUP 인 경우 그룹 전체 공지글로 등록되며,  BOARD 일 경우 " +
      "게시판 공지글로 등록된다.")
  private NoticeType noticeType;

  @RestDataField(name = "태그", description = "게시물 태그 정보, 해당 정보를 통해 검색 시 사용된다.", example = "\"tags\": [\"개발\",\"여행\"]")
  private String[] tags;

  /**
   * Starts as an empty list rather than null, so an article with no uploads holds zero attachments
   * and callers can add to it without a null check.
   */
  @RestDataField(name = "첨부 파일", description = "게시물에서 올린 첨부 파일 정보")
  private List<AttachAsset> articleAssets = new ArrayList<>();

  @RestDataField(name = "익명 여부", description = "게시물 작성자 이름 익명 여부")
  private boolean anonymous;

  @RestDataField(name = "승인 여부", description = "게시물 노출 승인 여부")
  private boolean approved;

  @RestDataField(name = "활성화 여부", description = "게시물 활성화 여부")
  private boolean active;

  @RestDataField(name = "조회수", description = "조회수")
  private int viewCount;

  /**
   * profileAssetUrl, profileDescription and profileLongDescription have no RestDataField
   * annotation, unlike profileName, and profileAssetUrl alone is protected rather than private.
   */
  protected String profileAssetUrl;

  @RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
  private String profileName;

  private String profileDescription;

  private String profileLongDescription;

  /**
   * helpfulCount and unHelpfulCount are Integer wrappers, so either can be null when no feedback
   * summary is present, whereas viewCount is a primitive int that defaults to 0.
   */
  @RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
  private Integer helpfulCount;

  @RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
  private Integer unHelpfulCount;

  /**
   * The target class is named by a fully qualified string, so renaming or moving
   * CommentPresentation is not caught at compile time; the list starts empty, not null.
   */
  @AdminCollectionField(name = "Article_Comments",
      order = 1200, viewType = CollectionFieldViewType.BOARD_COMMENT, group = @ViewFieldGroup(type = GroupEnumType.COMMENT),
      addType = CollectionFieldAddType.ENTITY_FORM,
      targetEntity = "io.lanrara.admin.view.service.entity.cms.board.data.CommentPresentation")
  private List<CommentDTO> comments = new ArrayList<>();
}
