package io.lanrara.admin.view.components.editor;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.shared.Registration;

/**
 * Lets a rich-text editor component (the Summernote component) tell listeners that its HTML content
 * changed.
 */
public interface QuillValueChangeNotifier {

    /**
     * Registers a listener for the HTML changes the editor sends from the browser.
     */
    default Registration addValueChangeListener(
            ComponentEventListener<SummerNoteChangeNotifier.SummerNoteValueChangeEvent> listener) {
        return ComponentUtil.addListener((Component) this,
                SummerNoteChangeNotifier.SummerNoteValueChangeEvent.class, listener);
    }
}
