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

    private long count;
    private String name;
    private String description;
}
