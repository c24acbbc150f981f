package io.lanrara.cms.page.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * PageUpdateForm
 */
@Getter
@Setter
public class PageUpdateForm extends PageInputForm {

    private Map<String, String> metaHeaders = new LinkedHashMap<>();
    private Map<String, Object> fieldValues = new LinkedHashMap<>();

    private Long id;
    private boolean active;

    public PageUpdateForm addMetaHeader(String name, String value) {
        metaHeaders.put(name, value);
        return this;
    }

    /**
     * Sets the value of a custom field of the page.
     */
    public PageUpdateForm addFieldValue(String propertyName, Object value) {
        fieldValues.put(propertyName, value);
        return this;
    }
}
