/*
 * A div spacer with the vertical padding class py-N, where N is the clamped size; the no-argument
 * form gives py-1.
 */
package io.lanrara.admin.view.theme.metronic;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Div;

@Tag("div")
public class SeparateHorizontal extends Div implements Separate {

    public SeparateHorizontal() {
        this(1);
    }

    public SeparateHorizontal(int padding) {
        this.addClassName("py-" + getSize(padding));
    }
}
