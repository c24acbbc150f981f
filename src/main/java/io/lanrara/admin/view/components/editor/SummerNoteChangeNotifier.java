package io.lanrara.admin.view.components.editor;

import com.vaadin.flow.component.ComponentEvent;

/**
 * Holds the event that a Summernote editor component fires when its HTML content changes in the browser.
 * Listeners register through {@link QuillValueChangeNotifier}.
 */
public interface SummerNoteChangeNotifier {

    /**
     * The editor's content changed in the browser; the value is the editor's HTML.
     */
    class SummerNoteValueChangeEvent extends ComponentEvent<SummerNoteComponent> {

        private final String value;

        public SummerNoteValueChangeEvent(SummerNoteComponent source, String value) {
            super(source, true);
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
