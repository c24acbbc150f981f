package io.lanrara.common.presentation.component.validation;

import lombok.Getter;
import lombok.Setter;

/**
 * Check that a non-empty input matches a regular expression as a whole.
 */
@Getter
@Setter
public class RegexItem extends ValidationItem {

    private static final long serialVersionUID = 1L;

    protected String regex;

    public RegexItem withRegex(String regex) {
        this.regex = regex;
        return this;
    }

    public RegexItem withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    @Override
    public RegexItem clone() {
        return (RegexItem) super.clone();
    }
}
