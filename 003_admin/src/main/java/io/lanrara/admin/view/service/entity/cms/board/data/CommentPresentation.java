/*
 * Holds the fields the admin screens show for one board comment, on top of the audit fields from
 * the parent presentation class. Most fields carry a RestDataField annotation giving a display
 * name, a description and sometimes an example value. The class keeps the nested profile and
 * feedback summary objects and also separate flat fields for the profile name, descriptions and
 * asset URL and for the two feedback counts. Nothing in this class copies values between the
 * nested objects and the flat fields, and it declares no methods.
 */
package io.lanrara.admin.view.service.entity.cms.board.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.FeedbackSummaryDTO;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class CommentPresentation extends AbstractAdminEntityService.PresentationAuditClass {
	@RestDataField(name = "게시판 시스템 키", description = "시스템에서 사용하는 게시판 키 값. 중복으로 들어갈 수 없으며, 널 값일 경우 랜덤키를 발행한다.",
		example = "lanraraBoard")
	private String boardAlias;

	/**
	 * Numeric key of the article the comment belongs to, while the comment's own id below is held
	 * as a String.
	 */
	@RestDataField(name = "게시물 시퀀스 ID", description = "게시물 시퀀스 ID", example = "article-id")
	private Long articleId;

	@RestDataField(name = "댓글 시퀀스 ID", description = "댓글 시퀀스 ID", example = "comment-id")
	private String id;

	@RestDataField(name = "댓글 순서", description = "댓글 표시 순서", example = "1")
	private Integer sequence;

	@RestDataField(name = "댓글 레벨", description = "대댓글인 경우 대댓글 수준. 댓글에 대한 첫번째 대댓글이면 1, 대댓글에 대한 대댓글이면 2... 이런 식으로 증가함", example = "2")
	private Integer depth;

	@RestDataField(name = "내용", description = "댓글 내용", example = "댓글 내용을 입력합니다.")
	private String content;

	@RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
	private ProfileDTO profile;

	/**
	 * Has no RestDataField annotation, unlike most fields here.
	 */
	private CommentDTO parentComment;

	@RestDataField(name = "태그", description = "댓글 태그 정보, 해당 정보를 통해 검색 시 사용된다.", example = "\"tags\": [\"개발\",\"여행\"]")
	private String[] tags;

	@RestDataField(name = "첨부 파일", description = "댓글에서 올린 첨부 파일 정보")
	private List<AttachAsset> commentAssets = new ArrayList<>();

	@RestDataField(name = "피드백 요약 정보", description = "피드백 요약 정보 (좋아요, 싫어요)",
		example = "{\n" +
			"  \"boardAlias\": \"fake_data\",\n" +
			"  \"feedbackType\": \"fake_data\",\n" +
			"  \"targetId\": \"fake_data\",\n" +
			"  \"helpfulCount\": \"fake_data\",\n" +
			"  \"unHelpfulCount\": \"fake_data\",\n" +
			"}")
	private FeedbackSummaryDTO feedbackSummary;

	@RestDataField(name = "익명 여부", description = "댓글 작성자 이름 익명 여부")
	private boolean anonymous;

	@RestDataField(name = "숨김 처리 여부", description = "댓글 숨김 처리 여부")
	private boolean hidden;


	@RestDataField(name = "생성일", description = "댓글 생성 날짜", example = "2013-08-19 09:21:43")
	private LocalDateTime createdAt;

	@RestDataField(name = "수정일", description = "댓글 수정 날짜", example = "2013-08-19 09:21:43")
	private LocalDateTime updatedAt;

	/**
	 * Primitive and unannotated, so it defaults to false.
	 */
	private boolean active;

	@RestDataField(name = "게시글 제목", description = "게시글 제목, 댓글의 원글에 대한 제목이 들어가며 리스트에서 검색시 사용된다.")
	private String articleTitle;

	/**
	 * The only protected field here; the others are private.
	 */
	protected String profileAssetUrl;

	/**
	 * Reuses the same annotation name and description as the profile field.
	 */
	@RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
	private String profileName;

	private String profileDescription;
	private String profileLongDescription;

	@RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
	private Integer helpfulCount;

	@RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
	private Integer unHelpfulCount;


}
