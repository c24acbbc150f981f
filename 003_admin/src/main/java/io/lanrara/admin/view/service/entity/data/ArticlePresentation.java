/*
 * Extends the article DTO for the admin view with author profile details, feedback counts and a
 * comment list. Lombok generates accessors for each added field.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldViewType;
import io.lanrara.common.presentation.type.GroupEnumType;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ArticlePresentation extends ArticleDTO {
    protected String profileAssetUrl;

    /**
     * Only profileName carries documentation metadata; profileDescription and
     * profileLongDescription next to it have none.
     */
    @RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
    private String profileName;
    private String profileDescription;
    private String profileLongDescription;


    /**
     * Comments use the board-comment view type inside the comment group and are shown as
     * CommentPresentation. New ones are added through an entity form.
     */
    @AdminCollectionField(name = "Article_Comments", order = 1200, targetEntity = "io.lanrara.admin.view.service.entity.data.CommentPresentation", viewType = CollectionFieldViewType.BOARD_COMMENT, group = @ViewFieldGroup(type = GroupEnumType.COMMENT), addType = CollectionFieldAddType.ENTITY_FORM)
    private List<CommentDTO> comments = new ArrayList<>();


    @RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
    private Integer helpfulCount;

    @RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
    private Integer unHelpfulCount;
}
