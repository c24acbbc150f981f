package io.lanrara.admin.view.components.editor;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.shared.Registration;

/**
 * Lets an Editor.js component tell listeners that the editor's JSON content changed.
 */
public interface EditorJsValueChangeNotifier {

    /**
     * Registers a listener for the changes the editor sends from the browser.
     */
    default Registration addValueChangeListener(ComponentEventListener<EditorJsValueChangeEvent> listener) {
        return ComponentUtil.addListener((Component) this, EditorJsValueChangeEvent.class, listener);
    }

    /**
     * The editor's content changed in the browser; the value is the saved JSON.
     */
    class EditorJsValueChangeEvent extends ComponentEvent<EditorJsComponent> {

        private final String value;

        public EditorJsValueChangeEvent(EditorJsComponent source, String value) {
            super(source, true);
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
