/*
 * Carries a list of vote ids; withIds stores the caller's list itself, not a copy, and returns
 * this form for chaining.
 */
package io.lanrara.cms.survey.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * VoteIdForm
 */
@Getter
@Setter
public class VoteIdForm implements Serializable {

    private List<Long> ids;

    public VoteIdForm withIds(List<Long> ids) {
        this.ids = ids;
        return this;
    }
}
