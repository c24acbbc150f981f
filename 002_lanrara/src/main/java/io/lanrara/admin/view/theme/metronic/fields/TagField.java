/*
 * Wraps a text input that tagify scripts enhance on the client, and keeps the field value as a
 * string in the element property named by propertyName. The constructor builds a label, the input
 * and a help div, forwards input value changes into the field, and starts the client script
 * through executeJs. A changed flag pairs the input's value events with its DOM change events, so
 * that a change with no new value clears the field. getListValue and the methods built on it read
 * the value back as tags, either from a JSON array of objects with a "value" key or from a
 * comma-separated string.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import com.vaadin.flow.dom.DomEventListener;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * TagField component supports tagify
 */
@Tag("div")
public class TagField extends AbstractSinglePropertyField<TagField, String> implements HasEnabled, HasHelper {
    protected String propertyName;
    protected boolean readOnly;
    protected Boolean hidden;
    protected String name;
    protected Input input;
    protected Div helper;
    protected Label label;
    protected boolean changed;

    /**
     * It must be constructed while a UI is current, because it calls UI.getCurrent() to run the
     * initialization script.
     */
    public TagField(String name, String propertyName, String defaultValue, boolean acceptNullValues, List<String> availableValues, Integer maxSize) {
        super(propertyName, defaultValue, acceptNullValues);
        this.propertyName = propertyName;
        Div div = ComponentHelper.div();
        div.addClassNames("my-5");
        this.name = name;

        /** Tạo label */
        label = new Label();
        label.setText(name);
        label.addClassNames("form-label");
        div.add(label);

        String id = "tag_" + propertyName;
        input = ComponentHelper.input(div, "text", id, "", "", "form-control form-control-solid field-tag");
        input.getElement().addEventListener("change", (DomEventListener & Serializable) event -> {
            // No value event since the last change: treat the input as cleared
            if (!changed) {
                setValue("");
            }
            // The flag is reset after every change event, so each event sees only the value events
            // that arrived since the previous one.
            changed = false;
        });
        // Mirrors the input into the field value and records that a value arrived before the next
        // change event.
        input.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> {
            setValue((String) event.getValue());
            changed = true;
        });
        if (StringUtils.isNotEmpty(defaultValue)) {
            // The attribute gives the client script the initial tags, while setValue stores them
            // on the server.
            input.getElement().setAttribute("value", defaultValue);
            setValue(defaultValue);
        }

        /** Tạo helper text */
        helper = ComponentHelper.div(div, "help_text");

        // Either option selects initializeTagifyDetails, with maxSize defaulting to 100. Each
        // value is escaped and quoted, so a and b are rendered inside the brackets as "a","b".
        if (CollectionUtils.isNotEmpty(availableValues) || maxSize != null) {
            maxSize = (maxSize == null ? 100 : maxSize);
            String values = "";
            int loop = 0;
            for (String value : CollectionUtils.emptyIfNull(availableValues)) {
                if (loop++ > 0) values += ",";
                values += "\"" + StringEscapeUtils.escapeEcmaScript(value) + "\"";
            }
            UI.getCurrent().getPage().executeJs("initializeTagifyDetails(" + id + ", [" + values + "], " + maxSize + ")");
        }
        else UI.getCurrent().getPage().executeJs("initializeTagify(" + id + ")");

        getElement().appendChild(div.getElement());
    }

    public void setInvalid(boolean invalid) {
        getElement().setProperty("invalid", invalid);
    }

    public void setErrorMessage(String errorMessage) {
        getElement().setProperty("errorMessage", errorMessage == null ? "" : errorMessage);
    }

    public String getName() {
        return StringUtils.defaultIfEmpty(name, propertyName);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        this.readOnly = readOnly;
        input.setReadOnly(readOnly);
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
        // A null flag counts as false, so the field is shown.
        if (BooleanUtils.toBoolean(hidden))
            //all tagify components hide
            ComponentHelper.hide(getElement());
        else ComponentHelper.show(getElement());
    }

    public void clear() {
        // Going through the input fires its value listener, which also sets the field value to "".
        input.setValue("");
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
        // Only swaps the reference used by the helper-text methods without attaching the
        // component, and any component that is not a Div throws ClassCastException.
        helper = (Div) component;
    }

    public Component getHelperComponent() {
        return helper;
    }

    public String[] getStringArrayValue() {
        List<String> list = getListValue();
        // Returns null rather than an empty array when there are no tags.
        if (CollectionUtils.isEmpty(list)) return null;
        return list.toArray(new String[]{});
    }

    public String getStringValue() {
        String[] array = getStringArrayValue();
        if (ArrayUtils.isEmpty(array)) return null;
        return StringUtil.mergeWithSplitCode(",", array);
    }

    public List<String> getListValue() {
        String value = getValue();
        List<String> list = new ArrayList<>();
        // An empty value yields an empty list. Otherwise the value is first read as JSON, so
        // [{"value":"a"},{"value":"b"}] gives [a, b]. Any failure, such as plain "a,b", falls back
        // to splitting on commas.
        if (StringUtils.isNotEmpty(value)) {
            try {
                JsonArray array = StringUtil.fromJson(value, JsonArray.class);
                for (JsonElement element: array) {
                    JsonObject jsonObject = element.getAsJsonObject();
                    list.add(jsonObject.get("value").getAsString());
                }
            } catch (Exception e) {
                try {
                    list = StringUtil.split(value, ",");
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                return list;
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

    public boolean isReadOnly() {
        return readOnly;
    }

    public Boolean getHidden() {
        return hidden;
    }
}
