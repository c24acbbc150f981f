package io.lanrara.admin.view.components.editor;

import com.vaadin.flow.component.AbstractSinglePropertyField;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.HasHelper;
import com.vaadin.flow.component.HasLabel;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.HasValidation;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.dependency.NpmPackage;

import java.io.Serializable;

/**
 * An HTML field edited with the Quill rich-text editor (npm "quill", client side in quill-editor.js).
 * The value is the editor's HTML ("" while the editor is empty); every change in the browser is sent
 * to the server as a value change. The toolbar is chosen with {@link #getToolbarConfigurator()}, ending
 * with {@link ToolbarConfigurator#initEditor()}; the editor starts in the browser when it is attached.
 */
@Tag("quill-editor")
@NpmPackage(value = "quill", version = "2.0.3")
@JsModule("./quill-editor.js")
public class QuillEditor extends AbstractSinglePropertyField<QuillEditor, String>
        implements HasLabel, HasHelper, HasValidation, HasSize, HasStyle {

    private final ToolbarConfigurator toolbarConfigurator = new ToolbarConfigurator(this);

    public QuillEditor(String label, String helperText) {
        super("value", "", false);
        setLabel(label);
        setHelperText(helperText);
    }

    /**
     * The toolbar options of this editor; set them before calling initEditor on it.
     */
    public ToolbarConfigurator getToolbarConfigurator() {
        return toolbarConfigurator;
    }

    /**
     * A null value empties the editor.
     */
    @Override
    public void setValue(String value) {
        super.setValue(value == null ? getEmptyValue() : value);
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        getElement().setProperty("errorMessage", errorMessage == null ? "" : errorMessage);
    }

    @Override
    public String getErrorMessage() {
        return getElement().getProperty("errorMessage", "");
    }

    @Override
    public void setInvalid(boolean invalid) {
        getElement().setProperty("invalid", invalid);
    }

    @Override
    public boolean isInvalid() {
        return getElement().getProperty("invalid", false);
    }

    /**
     * The browser makes a new element on each attach, so the editor is started there again.
     */
    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);
        startEditor();
    }

    /**
     * Starts (or restarts) the editor in the browser with the configured toolbar, keeping its value.
     */
    private void startEditor() {
        ToolbarConfigurator toolbar = this.toolbarConfigurator;
        getElement().executeJs("this.initEditor($0, $1, $2, $3)", toolbar.toolbar, toolbar.fontDecorators,
                toolbar.codeBlocks, toolbar.fonts);
    }

    /**
     * Which groups of the Quill toolbar the editor shows. All are shown unless turned off.
     */
    public static class ToolbarConfigurator implements Serializable {

        private final QuillEditor editor;

        private boolean toolbar = true;

        /** underline and strike-through */
        private boolean fontDecorators = true;

        /** code blocks */
        private boolean codeBlocks = true;

        /** font family and size */
        private boolean fonts = true;

        ToolbarConfigurator(QuillEditor editor) {
            this.editor = editor;
        }

        public ToolbarConfigurator noToolbar() {
            this.toolbar = false;
            return this;
        }

        public ToolbarConfigurator noFontDecorators() {
            this.fontDecorators = false;
            return this;
        }

        public ToolbarConfigurator noCodeBlocks() {
            this.codeBlocks = false;
            return this;
        }

        public ToolbarConfigurator noFonts() {
            this.fonts = false;
            return this;
        }

        /**
         * Ends the configuration: the editor starts with these options when it is attached, and an
         * editor already shown restarts with them.
         */
        public void initEditor() {
            if (editor.isAttached()) {
                editor.startEditor();
            }
        }
    }
}
