/*
 * Extends the article DTO for community boards with a community alias, attached assets, author
 * profile details, feedback counts and comments. Lombok generates accessors for every added field.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommunityArticlePresentation extends ArticleDTO {

    @RestDataField(name = "커뮤니티 시스템 키", description = "시스템에서 사용하는 커뮤니티 키 값.", example = "samplecommunity")
    private String groupAlias;

    /**
     * Starts as an empty list, so a new instance holds no null here until a setter assigns one.
     */
    @RestDataField(name = "첨부 파일", description = "게시물에서 올린 첨부 파일 정보")
    private List<AttachAsset> articleAssets = new ArrayList<>();

    protected String profileAssetUrl;

    @RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
    private String profileName;
    private String profileDescription;
    private String profileLongDescription;


    /**
     * Unlike ArticlePresentation, comments here target CommentDTO directly and sit in the comment
     * tab instead of a group. Metadata analysis is limited to depth 1.
     */
    @AdminCollectionField(name = "Post_Comments", metadataAnalyzeRestrictDepth = 1, order = 1200, targetEntity = "io.lanrara.cms.board.data.CommentDTO", tab = @ViewTab(type = TabEnumType.COMMENT), addType = CollectionFieldAddType.ENTITY_FORM)
    private List<CommentDTO> comments = new ArrayList<>();


    @RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
    private Integer helpfulCount;

    @RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
    private Integer unHelpfulCount;
}
