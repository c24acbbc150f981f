/*
 * Extends the comment DTO for the admin view with the parent article's title, author profile
 * details and feedback counts. Lombok generates accessors for each.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.common.documentation.RestDataField;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommentPresentation extends CommentDTO {

    /**
     * Holds the title of the article the comment belongs to; its documentation says it is used
     * when searching lists.
     */
    @RestDataField(name = "게시글 제목", description = "게시글 제목, 댓글의 원글에 대한 제목이 들어가며 리스트에서 검색시 사용된다.")
    private String articleTitle;

    protected String profileAssetUrl;

    @RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
    private String profileName;
    private String profileDescription;
    private String profileLongDescription;


    @RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
    private Integer helpfulCount;

    @RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
    private Integer unHelpfulCount;
}
