/*
 * Pairs an article identifier with the flag to set; both constructors are generated, and the
 * no-argument one leaves active false.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Shows (active) or hides an article.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ArticleActiveStatusRequest implements Serializable {

    private ArticleIdentifier identifier;
    private boolean active;
}
