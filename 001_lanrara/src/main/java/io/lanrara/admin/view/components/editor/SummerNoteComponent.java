/*
 * Wraps a Summernote rich-text editor as a Vaadin component whose client module mounts the editor
 * on an inner div. HTML flows both ways through htmlContent: the server pushes it with
 * setHtmlContent, and the client reports edits through the client-callable setHtml, which fires a
 * change event. Both directions update htmlContent only when the value actually differs, so
 * echoing the same content does not loop or refire events.
 */
package io.lanrara.admin.view.components.editor;

import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasComponents;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.dependency.NpmPackage;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.DisabledUpdateMode;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.internal.ExecutionContext;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Tag("summer-note-editor")
@NpmPackage.Container({
		@NpmPackage(value = "lit-element", version = "^3.1.1"),
        @NpmPackage(value = "lit-html", version = "^2.1.1"),
		@NpmPackage(value = "summernote", version = "^0.8.20"),
        @NpmPackage(value = "axios", version = "^0.25.0"),
        @NpmPackage(value = "jquery", version = "^3.6.0"),
		@NpmPackage(value = "bootstrap", version = "^5.2.0")
})
@JsModule("./summer-note/summernoteEditor.js")
@CssImport("./summer-note/summernote-lite.css")
public class SummerNoteComponent extends Component implements HasComponents, HasSize, QuillValueChangeNotifier,
        HasStyle {

    private static final Logger log = LoggerFactory.getLogger(SummerNoteComponent.class);

    public static final String EMPTY_VALUE = "<p><br></p>";

    // The div the client editor is mounted on; setHtmlContent targets this element, so it must be
    // the one created by the latest initEditor call.
    private Div editor = new Div();

    private String htmlContent = "";

    public SummerNoteComponent() {
        initEditor();
    }

    // Calling this again replaces the editor div and re-runs client initialization, but
    // htmlContent is kept.
    public void initEditor() {
        removeAll();
        editor = new Div();
        editor.setId("editor-summernote");
        add(editor);

        getElement().executeJs("$0.initEditor($1)",this, editor.getElement());
    }

    // DisabledUpdateMode.ALWAYS lets the client deliver content even while the component is
    // disabled.
    @ClientCallable(DisabledUpdateMode.ALWAYS)
    private void setHtml(String html) {
        // Newlines are stripped before comparing, so "<p>a</p>\n" and "<p>a</p>" count as the same
        // content and fire no event.
        String content = html.replaceAll("\n", "");

        String oldContent = htmlContent;
        if (!Objects.equals(oldContent, content)) {
            htmlContent = content;
            fireEvent(new SummerNoteChangeNotifier.SummerNoteValueChangeEvent(this, content));
        }
    }

    /**
     * Sets the contents of the WYSIWYG Editor as HTML.
     *
     */
    public void setHtmlContent(String content) {
        String oldContent = htmlContent;
        // Null becomes "", so clearing with null and clearing with "" behave the same.
        content = StringUtils.defaultString(content);
        if (!Objects.equals(oldContent, content)) {
            htmlContent = content;
            // The content is set both as an attribute and through the client setHtml call; since
            // htmlContent is already updated, a matching report back from the client fires no
            // change event.
            editor.getElement().setAttribute("value", htmlContent);
            editor.getElement().executeJs("$0.setHtml($1)", this, htmlContent);
        }
    }

    private void runBeforeClientResponse(SerializableConsumer<UI> command) {
        getElement().getNode().runWhenAttached(ui -> ui.beforeClientResponse(this,
                (SerializableConsumer<ExecutionContext>) context -> command.accept(ui)));
    }

    /**
     * Get the HTML content from the editor.
     * 
     * @return HTML content
     */
    public String getHtmlContent() {
        return htmlContent;
    }

}
