package io.lanrara.common.presentation.component.metadata;

import io.lanrara.common.presentation.component.button.FormAction;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One entry of a row's action menu: a link (href), a script to run, or a server-side action.
 * Entries are sorted by priority; attributes go on the menu item.
 */
@Getter
@Setter
public class LinkContext implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String text;

    protected String href;

    protected String script;

    protected FormAction action;

    protected int priority;

    protected AnchorTargetType target = AnchorTargetType.SELF;

    protected Map<String, String> attributes = new LinkedHashMap<>();

    /**
     * A link to the given address.
     */
    public static LinkContext html(String text, String href) {
        LinkContext context = new LinkContext();
        context.text = text;
        context.href = href;
        return context;
    }

    /**
     * An entry that runs the action on the server when clicked.
     */
    public static LinkContext action(String text, FormAction action, int priority) {
        LinkContext context = new LinkContext();
        context.text = text;
        context.action = action;
        context.priority = priority;
        return context;
    }

    public boolean isJavascript() {
        return StringUtils.isNotEmpty(script);
    }

    public boolean hasAttribute() {
        return MapUtils.isNotEmpty(attributes);
    }

    public LinkContext addAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public LinkContext withTarget(AnchorTargetType target) {
        this.target = target;
        return this;
    }
}
