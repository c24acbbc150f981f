/*
 * A span spacer that either pads horizontally with px-N or, with useBar, draws a thin gray left
 * border N pixels high.
 */
package io.lanrara.admin.view.theme.metronic;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Span;

@Tag("span")
public class SeparateVertical extends Span implements Separate {

    public SeparateVertical() {
        this(1, false);
    }

    public SeparateVertical(int padding) {
        this(padding, false);
    }

    public SeparateVertical(int padding, boolean useBar) {
        // A padding of 20 clamps to 10, giving h-10px with a bar or px-10 without.
        int size = getSize(padding);

        if (useBar) {
            addClassNames("h-" + size + "px", "border-gray-300", "border-start", "ms-3", "mx-2");
        } else {
            this.addClassName("px-" + size);
        }
    }
}
