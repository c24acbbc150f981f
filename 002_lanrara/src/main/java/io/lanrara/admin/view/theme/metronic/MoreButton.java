/*
 * Renders a dropdown menu of grouped links under a parent component. attach builds an instance
 * holding the group list and calls create, which adds an icon button and a menu div. Each
 * ButtonData group becomes a muted title row, followed by one link row per entry in the map's
 * insertion order. A server-side click listener opens and closes the menu by adding or removing
 * the show class and inline positioning styles.
 */
package io.lanrara.admin.view.theme.metronic;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;

import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.resolver.ComponentHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import static io.lanrara.admin.view.resolver.ComponentHelper.button;
import static io.lanrara.admin.view.resolver.ComponentHelper.div;

public class MoreButton {
    private List<ButtonData> data;

    /**
     * The private constructor makes this the only way in; the list must be non-null, since create
     * iterates it.
     */
    public static void attach(Component component, List<ButtonData> data) {
        MoreButton moreButton = new MoreButton();
        moreButton.data = data;
        moreButton.create(component);
    }

    private MoreButton() {
    }

    @Getter
    @Setter
    public static class ButtonData implements Serializable {
        private String title;
        /**
         * Keys are link texts and values are link targets; LinkedHashMap keeps insertion order,
         * and a repeated text replaces the earlier link.
         */
        private Map<String, String> buttons;

        public ButtonData() {
            buttons = new LinkedHashMap<>();
        }

        public ButtonData addButton(String text, String link) {
            this.buttons.put(text, link);
            return this;
        }
    }

    private void create(Component parent) {
        Div buttons = div(parent, "me-0");
        Button button = button(buttons, DuotoneIcon.get(DuotoneIcon.GEN023), "", "btn btn-sm btn-icon btn-bg-light btn-active-color-primary show menu-dropdown");
        Div moreDiv = div(buttons, "menu menu-sub menu-sub-dropdown menu-column menu-rounded menu-gray-800 menu-state-bg-light-primary fw-bold w-200px py-3");

        for (ButtonData group : this.data) {
            Div titleLayer = div(moreDiv, "menu-item px-3");
            Div titleLayerText = div(titleLayer, "menu-content text-muted pb-2 px-3 fs-7 text-uppercase");
            titleLayerText.setText(group.getTitle());

            for (Map.Entry<String, String> entry : group.getButtons().entrySet()) {
                Div buttonLayer = div(moreDiv, "menu-item px-3");
                ComponentHelper.href(buttonLayer, null, entry.getValue(), entry.getKey(), "menu-link px-3");
            }
        }

        // Toggles the dropdown menu open and closed
        button.getElement().addEventListener("click", e -> {
            // The show class on the menu div marks the open state, and closing clears every inline
            // style that opening set.
            if (moreDiv.getElement().getClassList().contains("show")) {
                moreDiv.getElement().getClassList().remove("show");
                moreDiv.getElement().getStyle().clear();

                button.getElement().getClassList().remove("show");
                button.getElement().getClassList().remove("menu-dropdown");
            } else {
                button.addClassNames("show menu-dropdown");
                moreDiv.addClassNames("show");
                // Fixed positioning with this inset pins the open menu near the viewport's
                // top-right corner, and z-index keeps it above other content.
                moreDiv.getStyle().set("z-index", "105");
                moreDiv.getStyle().set("position", "fixed");
                moreDiv.getStyle().set("inset", "20px 20px auto auto");
                moreDiv.getStyle().set("margin", "0px");
            }
        });
    }

}
