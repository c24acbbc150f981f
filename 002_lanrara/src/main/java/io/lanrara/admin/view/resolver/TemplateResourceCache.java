/*
 * Holds a parsed jsoup Document together with a list and a keyed map of Vaadin DOM elements, and
 * shields the stored elements from callers by deep copying. Elements are cloned through Java
 * serialization both when the cache is built and on every read. Changes a caller makes to returned
 * elements therefore never reach the cached elements or other callers. The Document, by contrast,
 * is kept and returned as the same reference.
 */
package io.lanrara.admin.view.resolver;

import com.vaadin.flow.dom.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.jsoup.nodes.Document;

public class TemplateResourceCache implements Serializable {
    private Document document;
    private List<Element> contents;
    private Map<String, Element> templateElements;

    public TemplateResourceCache(Document document, List<Element> contents, Map<String, Element> templateElements) {
        this.document = document;
        setContents(contents);
        setTemplateElements(templateElements);
    }

    private TemplateResourceCache setContents(List<Element> contents) {
        this.contents = getCopiedElements(contents);
        return this;
    }

    private List<Element> getCopiedElements(List<Element> contents) {
        List<Element> elements = new ArrayList<>();
        // A null list gives an empty list, so contents is never null and getContents never returns
        // null.
        for (Element element : CollectionUtils.emptyIfNull(contents)) {
            // SerializationUtils.clone serializes and deserializes each element, so every read
            // pays for a full copy of each element.
            elements.add(SerializationUtils.clone(element));
        }
        return elements;
    }

    private TemplateResourceCache setTemplateElements(Map<String, Element> templateElements) {
        this.templateElements = getCopiedTemplateElements(templateElements);
        return this;
    }

    private Map<String, Element> getCopiedTemplateElements(Map<String, Element> templateElements) {
        // A HashMap does not keep the caller's key order, and a null or empty map gives an empty
        // one.
        Map<String, Element> map = new HashMap<>();
        if (MapUtils.isNotEmpty(templateElements)) {
            for (String key : templateElements.keySet()) {
                Element value = templateElements.get(key);
                map.put(key, SerializationUtils.clone(value));
            }
        }
        return map;
    }

    public List<Element> getContents() {
        return getCopiedElements(contents);
    }

    public Map<String, Element> getTemplateElements() {
        return getCopiedTemplateElements(templateElements);
    }

    public Document getDocument() {
        return document;
    }
}
