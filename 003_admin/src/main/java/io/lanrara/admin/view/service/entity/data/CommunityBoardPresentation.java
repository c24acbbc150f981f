/*
 * Extends the community board DTO for the admin view with an asset URL and an article list, with
 * Lombok-generated accessors.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.CommunityBoardDTO;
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
public class CommunityBoardPresentation extends CommunityBoardDTO {
    protected String assetUrl;

    /**
     * Uses the same settings as BoardPresentation. Entries are shown as ArticlePresentation rather
     * than CommunityArticlePresentation, sit in the article tab and are added through an entity
     * form.
     */
    @AdminCollectionField(name = "Board_Articles", order = 1600, targetEntity = "io.lanrara.admin.view.service.entity.data.ArticlePresentation", tab = @ViewTab(type = TabEnumType.ARTICLE), addType = CollectionFieldAddType.ENTITY_FORM)
    private List<ArticleDTO> articles = new ArrayList<>();
}
