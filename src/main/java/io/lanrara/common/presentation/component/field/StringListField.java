package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * A list of texts (tags), held comma separated; the choice can be limited to given values and a
 * maximum count.
 */
@Getter
@Setter
public class StringListField extends Field<StringListField, String> {

    protected List<String> availableValues;

    protected Integer maxSize;

    public StringListField() {
        this.type = PresentationFieldType.STRING_LIST;
    }

    public void setStringArrayValue(String[] values) {
        this.value = values == null ? null : String.join(",", values);
    }

    /**
     * The entered texts, or the stored ones when nothing was entered.
     */
    public List<String> getInputValues() {
        return java.util.Arrays.asList(getArrayInputOrDefaultValues());
    }

    /**
     * The entered texts, or the stored ones when nothing was entered.
     */
    public String[] getArrayInputOrDefaultValues() {
        String text = inputValue != null ? inputValue : value;
        if (StringUtils.isBlank(text)) {
            return new String[0];
        }
        return java.util.Arrays.stream(StringUtils.split(text, ",")).map(String::trim)
                .filter(StringUtils::isNotEmpty).toArray(String[]::new);
    }
}
