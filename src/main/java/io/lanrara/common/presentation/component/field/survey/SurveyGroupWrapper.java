/*
 * Wraps the question groups of one survey so the survey field can hold them as one value; groups
 * can be appended or the whole list replaced.
 */
package io.lanrara.common.presentation.component.field.survey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The question groups of one survey, as the survey field edits them.
 */
@Getter
@Setter
public class SurveyGroupWrapper implements Serializable {

    protected List<SurveyGroupDTO> groups = new ArrayList<>();

    public boolean isEmpty() {
        // Counts a null list as empty, since withGroups and setGroups can store null.
        return groups == null || groups.isEmpty();
    }

    public SurveyGroupWrapper addGroups(SurveyGroupDTO... added) {
        groups.addAll(java.util.Arrays.asList(added));
        return this;
    }

    public SurveyGroupWrapper withGroups(List<SurveyGroupDTO> groups) {
        this.groups = groups;
        return this;
    }
}
