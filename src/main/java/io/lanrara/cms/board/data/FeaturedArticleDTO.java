/*
 * Holds an article's featured type with a priority, kept both as an Integer and as the separate
 * priorityNumber string. Lombok supplies the accessors.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.ArticleFeaturedType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * FeaturedArticleDTO
 */
@Getter
@Setter
public class FeaturedArticleDTO implements Serializable {

    private String priorityNumber;
    private ArticleFeaturedType articleFeaturedType;
    private Integer priority;
}
