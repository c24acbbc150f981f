/*
 * One choice of a vote as a flat bean: its name, description and a boxed count that may be null.
 */
package io.lanrara.cms.survey.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * VoteItemDTO
 */
@Getter
@Setter
public class VoteItemDTO implements Serializable {

    private Integer count;
    private String name;
    private String description;
}
