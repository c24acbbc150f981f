/*
 * Adds a text input to a component and turns it into a Tagify tag field by running JavaScript on
 * the current UI's page. Existing values are written comma-joined into the value attribute.
 * Suggestions become the Tagify whitelist along with the dropdown settings.
 */
package io.lanrara.admin.view.theme.metronic;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Input;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import static io.lanrara.admin.view.resolver.ComponentHelper.div;

public class TagForm {
    /**
     * The varargs become the initial values, with no limit and no suggestions.
     */
    public static Div create(Component component, String id, String... tagValues) {
        return create(component, id, null, CollectionUtil.list(tagValues), null);
    }

    public static Div create(Component component, String id, Integer maxSelection, List<String> oldValues, List<String> suggestValues) {
        Div div = div(component, "mb-10");
        Input input = ComponentHelper.input(div, "text", id, "", "", "form-control form-control-solid");

        if (CollectionUtils.isNotEmpty(oldValues)) {
            input.getElement().setAttribute("value", StringUtil.mergeWithSplitCode(",", oldValues.toArray(new String[0])));
        }

        // Values are passed as script parameters ($0, $1, ...) instead of being inlined into the script
        List<Serializable> params = new ArrayList<>();
        params.add(id);

        StringBuilder sb = new StringBuilder();
        // $0 is the id, and CSS.escape keeps ids that contain special characters valid in the
        // selector.
        sb.append("var e = document.querySelector('#' + CSS.escape($0));\n");
        sb.append("new Tagify(e");

        // Without suggestions the script ends as new Tagify(e); or, with a limit of 3, as new
        // Tagify(e, {maxTags : 3});.
        if (CollectionUtils.isEmpty(suggestValues)) {
            if (maxSelection != null) {
                sb.append(", {maxTags : ").append(maxSelection).append("}");
            }
            sb.append(");");
        } else {
            sb.append(", {").append("whitelist: [");
            for (String value : suggestValues) {
                params.add(value);
                // Each suggestion is referenced by its index in params, so two suggestions give
                // the whitelist [$1,$2,].
                sb.append("$").append(params.size() - 1).append(",");
            }
            sb.append("],");
            if (maxSelection != null) {
                sb.append("maxTags : ").append(maxSelection).append(",");
            }
            sb.append("dropdown: {maxItems: ").append(suggestValues.size()).append(",").append("classname: '',").append("enabled: 0,").append("closeOnSelect: false}});");
        }

        // UI.getCurrent() must be set, so this has to run on a thread bound to a UI.
        UI.getCurrent().getPage().executeJs(sb.toString(), params.toArray(new Serializable[0]));
        return div;
    }
}
