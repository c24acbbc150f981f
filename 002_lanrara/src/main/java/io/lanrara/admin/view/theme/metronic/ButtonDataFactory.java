/*
 * Builds the titled button groups that MoreButton renders, adding a button to an existing group
 * when the title matches or else appending a new group in call order.
 */
package io.lanrara.admin.view.theme.metronic;

import java.util.ArrayList;
import java.util.List;

public class ButtonDataFactory {

    private List<MoreButton.ButtonData> data = new ArrayList<>();

    public ButtonDataFactory addButtonLayer(String title, String text, String link) {
        // Linear scan where the first group with an equal title gets the button.
        for (MoreButton.ButtonData group : this.data) {
            if (group.getTitle().equals(title)) {
                group.addButton(text, link);
                return this;
            }
        }

        MoreButton.ButtonData data = new MoreButton.ButtonData();
        data.setTitle(title);
        data.addButton(text, link);
        this.data.add(data);
        return this;
    }

    public List<MoreButton.ButtonData> getData() {
        return data;
    }
}
