package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.BooleanUtils;

/**
 * A yes/no field, not set allowed unless required. Its value is the text "true" or "false".
 */
@Getter
@Setter
public class BooleanField extends Field<BooleanField, Boolean> implements DerivedField {

    protected Map<String, List<DerivedView>> derivedViews = new LinkedHashMap<>();

    public BooleanField() {
        this.type = PresentationFieldType.BOOLEAN;
    }

    /**
     * The stored value; null when not set or not a yes/no text.
     */
    public Boolean getBooleanValue() {
        return BooleanUtils.toBooleanObject(value);
    }

    @Override
    protected Boolean toObjectValue(String text) {
        return BooleanUtils.toBooleanObject(text);
    }

    /**
     * Yes and no, and not set for a field that is not required.
     */
    public List<BooleanItem> getOptions() {
        List<BooleanItem> options = new ArrayList<>();
        options.add(BooleanItem.TRUE_VALUE);
        options.add(BooleanItem.FALSE_VALUE);
        if (!required) {
            options.add(BooleanItem.NULL_VALUE);
        }
        return options;
    }

    @Override
    public BooleanField clone() {
        BooleanField field = super.clone();
        field.derivedViews = new LinkedHashMap<>(derivedViews);
        return field;
    }
}
