/*
 * Extends the post data with the community key, attachments, author profile, comments and feedback
 * counts for display, with Lombok generating a getter and setter for every field.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.PostDTO;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * Lombok's toString prints only the fields declared here, because callSuper is not set, so the
 * inherited post fields do not appear.
 */
@ToString
@Getter
@Setter
public class CommunityPostPresentation extends PostDTO {

    @RestDataField(name = "커뮤니티 시스템 키", description = "시스템에서 사용하는 커뮤니티 키 값.", example = "samplecommunity")
    private String groupAlias;

    /**
     * Starts as an empty list, so a post without attachments reads as empty rather than null
     * unless a setter passes null.
     */
    @RestDataField(name = "첨부 파일", description = "게시물에서 올린 첨부 파일 정보")
    private List<AttachAsset> postAssets = new ArrayList<>();

    // 게시물 작정자 프로파일 URL
    protected String profileAssetUrl;

    // 게시물 작성자 정보
    @RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
    private String profileName;
    private String profileDescription;
    private String profileLongDescription;

    private List<CommentDTO> comments = new ArrayList<>();

    // 좋아요 수
    @RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
    private Integer helpfulCount;

    // 싫어요 수
    @RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
    private Integer unHelpfulCount;



}
