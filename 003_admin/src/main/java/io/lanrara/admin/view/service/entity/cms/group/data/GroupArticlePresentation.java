/*
 * Holds one group-board article for the admin view: identifiers, text, flags, counters, author
 * profile and its comments, on top of the audit fields inherited from PresentationAuditClass.
 * Lombok generates the getters, setters, a no-argument constructor and an all-arguments
 * constructor, so the class has no logic of its own. Field annotations carry each field's display
 * name, description and example, and the comments list also carries the admin collection settings.
 */
package io.lanrara.admin.view.service.entity.cms.group.data;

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
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-arguments constructor takes this class's own fields in declaration order, so moving,
 * adding or removing a field changes its parameter list and every caller of it.
 */
@Getter
@Setter
@Accessors
@NoArgsConstructor
@AllArgsConstructor
public class GroupArticlePresentation extends AbstractAdminEntityService.PresentationAuditClass {

    @RestDataField(name = "게시물 시퀀스 ID", description = "게시물 시퀀스 ID", example = "article-id")
    private String id;

    @RestDataField(name = "그룹 시스템 키", description = "시스템에서 사용하는 그룹 키 값.", example = "acme")
    private String groupAlias;

    @RestDataField(name = "게시판 시스템 키", description = "시스템에서 사용하는 게시판 키 값.", example = "acmeBoard")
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

    @RestDataField(name = "공지 타입", description = "공지에 대한 타입을 설정한다. GROUP 인 경우 그룹 전체 공지글로 등록되며, " +
            " BOARD 일 경우 게시판 공지글로 등록된다.")
    private NoticeType noticeType;

    @RestDataField(name = "태그", description = "게시물 태그 정보, 해당 정보를 통해 검색 시 사용된다.", example = "\"tags\": [\"개발\",\"여행\"]")
    private String[] tags;

    /**
     * Starts as an empty list so an instance built with the no-argument constructor can be
     * iterated or added to at once; the all-arguments constructor replaces it with whatever is
     * passed, null included.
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

    protected String profileAssetUrl;

    @RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
    private String profileName;

    private String profileDescription;

    private String profileLongDescription;

    /**
     * The annotation points this admin collection at the comment presentation entity while the
     * list itself holds CommentDTO values, with order value 1200 and new entries added through an
     * entity form; like articleAssets it starts empty and is overwritten by the all-arguments
     * constructor.
     */
    @AdminCollectionField(name = "Article_Comments",
            order = 1200,
            targetEntity = "io.lanrara.admin.view.service.entity.cms.board.data.CommentPresentation",
            viewType = CollectionFieldViewType.BOARD_COMMENT,
            group = @ViewFieldGroup(
                    type = GroupEnumType.COMMENT
            ),
            addType = CollectionFieldAddType.ENTITY_FORM)
    private List<CommentDTO> comments = new ArrayList<>();

    /**
     * Boxed, unlike the int viewCount, so a missing count stays null rather than reading as 0;
     * unHelpfulCount below works the same way, and code that unboxes either must check for null
     * first.
     */
    @RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
    private Integer helpfulCount;

    @RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
    private Integer unHelpfulCount;
}
