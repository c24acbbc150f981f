/*
 * Extends the board DTO for the admin view with an asset URL and the board's article list, with
 * Lombok-generated accessors.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.BoardDTO;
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
public class BoardPresentation extends BoardDTO {
    protected String assetUrl;

    /**
     * Articles appear under the article tab, each shown as ArticlePresentation and added through
     * an entity form, at order 1600.
     */
    @AdminCollectionField(name = "Board_Articles", order = 1600, targetEntity = "io.lanrara.admin.view.service.entity.data.ArticlePresentation", tab = @ViewTab(type = TabEnumType.ARTICLE), addType = CollectionFieldAddType.ENTITY_FORM)
    private List<ArticleDTO> articles = new ArrayList<>();
}
