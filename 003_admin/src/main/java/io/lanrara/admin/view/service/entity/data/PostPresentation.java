/*
 * Extends the post data with author profile, comments and feedback counts for display, with Lombok
 * generating a getter and setter for each field.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.PostDTO;
import io.lanrara.common.documentation.RestDataField;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class PostPresentation extends PostDTO {

    // 게시물 작정자 프로파일 URL
    protected String profileAssetUrl;

    @RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
    private String profileName;
    private String profileDescription;
    private String profileLongDescription;

    /**
     * Empty by default, so callers can iterate it without a null check unless null is set.
     */
    private List<CommentDTO> comments = new ArrayList<>();

    /**
     * Boxed, so an unset count stays null instead of reading as zero.
     */
    @RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
    private Integer helpfulCount;

    @RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
    private Integer unHelpfulCount;



}
