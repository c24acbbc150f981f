/*
 * Turns a plain text input, wrapped in a div with a label and help text, into a tag editor by
 * running client-side JavaScript on the current page during construction. Every change to the
 * input's value is copied into this field's value. getListValue reads that value as a JSON array
 * of objects and collects each "value" member, and the array and comma-joined accessors build on
 * that list. When allowed values or a size limit are given, the script receives them as a JS array
 * and a number; otherwise a plain initializer runs.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.AbstractSinglePropertyField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasEnabled;
import com.vaadin.flow.component.HasHelper;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Input;
import com.vaadin.flow.component.html.Label;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class TagField extends AbstractSinglePropertyField<TagField, String> implements HasEnabled, HasHelper {


    protected String propertyName;
    protected Boolean readOnly;
    protected Boolean hidden;
    protected String name;

    protected Input input;
    protected Div helper;

    protected Label label;

    public TagField(String name, String propertyName,
                    String defaultValue, boolean acceptNullValues,
                    List<String> availableValues, Integer maxSize) {
        // The superclass keeps the element property named propertyName in sync with the field
        // value, using defaultValue as the empty value.
        super(propertyName, defaultValue, acceptNullValues);
        this.propertyName = propertyName;
        Div div = ComponentHelper.div();
        div.addClassNames("my-5");

        this.name = name;
        label = new Label();
        label.setText(name);
        label.addClassNames("form-label");
        div.add(label);

        // The id is also written into the script unquoted, so for propertyName "skills" the call
        // reads initializeTagify(tag_skills).
        String id = "tag_" + propertyName;
        input = ComponentHelper.input(div, "text", id, "", "", "form-control form-control-solid field-tag");
        // Copies each input change into this field's value, which is what getListValue later
        // parses.
        input.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<Input, String>> & Serializable) event -> {
            setValue(event.getValue());
        });
        // Set as an HTML attribute so the input already holds the default when the script
        // initializes it.
        if (StringUtils.isNotEmpty(defaultValue)) {
            input.getElement().setAttribute("value", defaultValue);
        }


        helper = ComponentHelper.div(div, "help_text");

        if (CollectionUtils.isNotEmpty(availableValues) || maxSize != null) {
            // A size limit of 100 applies when only allowed values are given.
            maxSize = maxSize == null ? 100 : maxSize;
            String values = "";
            int loop = 0;
            // Builds comma-separated JS string literals; values a and b"c give "a","b\"c".
            for (String value : CollectionUtils.emptyIfNull(availableValues)) {
                if (loop++ > 0) {
                    values += ",";
                }
                // escape so the value stays inside its JS string literal
                values += "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
            UI.getCurrent().getPage().executeJs("initializeTagifyDetails(" + id + ", [" + values + "], " + maxSize + ")");
        } else {
            UI.getCurrent().getPage().executeJs("initializeTagify(" + id + ")");
        }

        getElement().appendChild(div.getElement());
    }

    /**
     * These set element properties only; nothing shown here renders the error state.
     */
    public void setInvalid(boolean invalid) {
        getElement().setProperty("invalid", invalid);
    }

    public void setErrorMessage(String errorMessage) {
        getElement().setProperty("errorMessage", errorMessage == null ? "" : errorMessage);
    }

    public String getName() {
        // Falls back to propertyName when no display name was given.
        return StringUtils.defaultIfEmpty(name, propertyName);
    }

    public void setReadOnly(Boolean readOnly) {
        // Only stores the flag; the input stays editable.
        this.readOnly = readOnly;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
        if (BooleanUtils.toBoolean(hidden)) {
            ComponentHelper.hide(getElement());
        } else {
            ComponentHelper.show(getElement());
        }
    }


    @Override
    public void clear() {
        super.clear();
        // Clears both the field value and the underlying input, so the tag editor and the model
        // stay consistent.
        input.clear();
    }

    @Override
    public String getHelperText() {
        return helper.getText();
    }

    @Override
    public void setHelperText(String helperText) {
        helper.setText(helperText);
    }

    public void setHelperComponent(Component component) {
        // The cast throws ClassCastException for anything other than a Div. Only the reference is
        // swapped; the new component is not attached.
        this.helper = (Div) component;
    }

    public Component getHelperComponent() {
        return this.helper;
    }

    public String[] getStringArrayValue() {
        List<String> list = getListValue();
        if (CollectionUtils.isEmpty(list)) {
            // Returns null, not an empty array, when there are no tags, and getStringValue passes
            // that on as null.
            return null;
        }
        return list.toArray(new String[0]);
    }

    public String getStringValue() {
        String[] array = getStringArrayValue();
        if (ArrayUtils.isEmpty(array)) {
            return null;
        }
        // Tags are joined with "," into a single string.
        return StringUtil.mergeWithSplitCode(",", array);
    }


    /**
     * A value such as [{"value":"a"},{"value":"b"}] yields [a, b]. An element without a "value"
     * member makes get return null, and the exception from getAsString stops the parse at that
     * element.
     */
    public List<String> getListValue() {
        String value = getValue();
        List<String> list = new ArrayList<>();
        if (StringUtils.isNotEmpty(value)) {
            try {
                JsonArray array = (JsonArray) StringUtil.fromJson(value, JsonArray.class);
                for (JsonElement element : array) {
                    JsonObject jsonObject = element.getAsJsonObject();
                    list.add(jsonObject.get("value").getAsString());
                }
            } catch (Exception ex) {
                // malformed value: return what was parsed so far
            }
        }
        return list;
    }

    public void hideLabel() {
        ComponentHelper.hide(label);
    }

    public void showLabel() {
        ComponentHelper.show(label);
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public Boolean getHidden() {
        return hidden;
    }
}
