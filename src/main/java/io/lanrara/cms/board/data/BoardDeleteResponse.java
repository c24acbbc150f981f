/*
 * Returns the outcome as a single text value in results, null until set.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardDeleteResponse
 */
@Getter
@Setter
public class BoardDeleteResponse implements Serializable {

    private String results;
}
