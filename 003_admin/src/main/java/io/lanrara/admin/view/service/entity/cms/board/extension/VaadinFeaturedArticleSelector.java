/*
 * Builds one input row per featured type, each with a checkbox, the translated type name and a
 * priority text field. The checkbox state is kept on the server in checkedFields and in the
 * checkbox's "checked" attribute. getValues combines that state with the text fields to report
 * which types are featured and at what priority.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.cms.board.data.FeaturedArticleDTO;
import io.lanrara.cms.board.service.type.ArticleFeaturedType;
import io.lanrara.common.enumeration.EnumType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Tag("div")
public class VaadinFeaturedArticleSelector extends Div {

    /**
     * Priority inputs keyed by type code, in the order the types are listed, so getValues walks
     * rows in display order.
     */
    LinkedHashMap<String, TextField> fields = new LinkedHashMap<>();

    /**
     * Holds an entry for every type once the constructor finishes, so getValues can unbox each
     * lookup.
     */
    Map<String, Boolean> checkedFields = new HashMap<>();

    public VaadinFeaturedArticleSelector(List<FeaturedArticleDTO> featuredArticles) {
        Div div = new Div();
        Map<String, FeaturedArticleDTO> featuredMap = new HashMap<>();
        // Indexes existing entries by type code; if two entries share a type, the later one wins.
        if (CollectionUtils.isNotEmpty(featuredArticles)) {
            featuredArticles.forEach(featuredArticle -> featuredMap.put(featuredArticle.getArticleFeaturedType().getType(), featuredArticle));
        }
        for (EnumType type : ArticleFeaturedType.getTypes(ArticleFeaturedType.class)) {
            Div inputGroupDiv = new Div();
            inputGroupDiv.addClassNames("input-group", "mb-5");
            Span activeSpan = new Span();
            activeSpan.addClassNames("input-group-text");
            Label activeLabel = new Label();
            activeLabel.addClassNames("checkbox", "checkbox-inline", "checkbox-success");
            Element activeCheckbox = ComponentHelper.element(activeLabel, "input");
            activeCheckbox.setAttribute("type", "checkbox");
            activeSpan.add(activeLabel);
            Span noticeTypeSpan = new Span();
            noticeTypeSpan.addClassName("input-group-text");
            noticeTypeSpan.setText(type.getTranslatedType());
            TextField priorityInput = new TextField();
            priorityInput.addClassName("form-control");
            priorityInput.setPlaceholder("우선순위");
            // Types not yet featured start with a disabled, read-only priority input and an
            // unchecked box.
            if (featuredMap.containsKey(type.getType())) {
                activeCheckbox.setAttribute("checked", "true");
                priorityInput.setValue(String.valueOf(featuredMap.get(type.getType()).getPriorityNumber()));
            } else {
                priorityInput.getElement().setAttribute("disabled", "disabled");
                priorityInput.getElement().setAttribute("readonly", "readonly");
            }
            // The toggle is decided from the server-held "checked" attribute rather than the
            // browser state. Each click flips that attribute and checkedFields together.
            // Unchecking does not clear the priority text, so checking the box again brings the
            // old value back.
            activeCheckbox.addEventListener("click", (DomEventListener & Serializable) event -> {
                if (StringUtils.equals(activeCheckbox.getAttribute("checked"), "true")) {
                    priorityInput.getElement().setAttribute("disabled", "disabled");
                    priorityInput.getElement().setAttribute("readonly", "readonly");
                    checkedFields.put(type.getType(), false);
                    activeCheckbox.setAttribute("checked", "false");
                } else {
                    priorityInput.getElement().removeAttribute("disabled");
                    priorityInput.getElement().removeAttribute("readonly");
                    checkedFields.put(type.getType(), true);
                    activeCheckbox.setAttribute("checked", "true");
                }
            });

            fields.put(type.getType(), priorityInput);
            if (featuredMap.containsKey(type.getType())) {
                checkedFields.put(type.getType(), true);
            } else {
                checkedFields.put(type.getType(), false);
            }
            inputGroupDiv.add(activeSpan);
            inputGroupDiv.add(noticeTypeSpan, priorityInput);
            div.add(inputGroupDiv);
        }
        add(div);
    }

    /**
     * Returns only checked types whose priority text is non-empty. A checked row with a blank
     * priority, and an unchecked row with text, are both left out. The values are returned as
     * text, not parsed as numbers.
     */
    public Map<String, String> getValues() {
        Map<String, String> values = new HashMap<>();
        for (String key : fields.keySet()) {
            if (checkedFields.get(key)) {
                TextField field = fields.get(key);
                if (StringUtils.isNotEmpty(field.getValue())) {
                    values.put(key, field.getValue());
                }
            }
        }
        return values;
    }
}
