/*
 * Holds the input values shared by the page create and update forms: names, content, meta data,
 * availability dates and custom field values.
 */
package io.lanrara.cms.page.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * PageInputForm
 */
@Getter
@Setter
public class PageInputForm implements Serializable {

    /**
     * LinkedHashMap keeps the headers in insertion order, and a repeated name replaces the earlier
     * value in place.
     */
    private Map<String, String> metaHeaders = new LinkedHashMap<>();
    private Map<String, Object> fieldValues = new LinkedHashMap<>();

    private String name;
    private String alias;
    private String description;
    private String content;
    private String metaTitle;
    private String metaDescription;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;

    public PageInputForm addMetaHeader(String name, String value) {
        metaHeaders.put(name, value);
        return this;
    }

    /**
     * Sets the value of a custom field of the page.
     */
    public PageInputForm addFieldValue(String propertyName, Object value) {
        // A repeated property name overwrites the earlier value, so the last call wins; a null
        // value is kept as an entry.
        fieldValues.put(propertyName, value);
        return this;
    }
}
