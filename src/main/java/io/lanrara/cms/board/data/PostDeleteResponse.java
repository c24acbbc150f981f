/*
 * Serializable result of a post deletion: an error flag plus its message.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * PostDeleteResponse
 */
@Getter
@Setter
public class PostDeleteResponse implements Serializable {

    private boolean error;
    private String errorMessage;
}
