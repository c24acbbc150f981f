/*
 * Server side of the editor-js custom element, which the editor.js module drives in the browser
 * using the npm packages listed. The constructor adds a child div with a time-based id and asks
 * the client to start the editor in it with the initial JSON and the read-only flag. The client
 * sends content back through setData, which removes newlines, stores the result and fires
 * EditorJsValueChangeEvent. The server sends content through setJsonContent, which stores it and
 * calls setData on the client before the next response. jsonContent is the last content known to
 * both paths, and both paths skip unchanged content, so a value does not bounce back and forth.
 */
package io.lanrara.admin.view.components.editor;

import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasComponents;
import com.vaadin.flow.component.HasHelper;
import com.vaadin.flow.component.HasLabel;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.dependency.NpmPackage;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.DisabledUpdateMode;
import com.vaadin.flow.function.SerializableConsumer;

import io.lanrara.common.util.UUIDUtil;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

@Tag("editor-js")
@NpmPackage.Container({
        @NpmPackage(value = "@editorjs/editorjs", version = "^2.24.3")
        , @NpmPackage(value = "@editorjs/header", version = "^2.6.2")
        , @NpmPackage(value = "@editorjs/paragraph", version = "^2.8.0")
        , @NpmPackage(value = "@editorjs/warning", version = "^1.2.0")
        , @NpmPackage(value = "@editorjs/delimiter", version = "^1.2.0")
        , @NpmPackage(value = "editorjs-alert", version = "^1.0.3")
        , @NpmPackage(value = "@editorjs/list", version = "^1.7.0")
        , @NpmPackage(value = "@editorjs/nested-list", version = "^1.0.2")
        , @NpmPackage(value = "@editorjs/checklist", version = "^1.3.0")
        , @NpmPackage(value = "@editorjs/link", version = "^2.4.1")
        , @NpmPackage(value = "@calumk/editorjs-codeflask", version = "^1.0.9")
        , @NpmPackage(value = "@editorjs/attaches", version = "^1.2.1")
        , @NpmPackage(value = "@editorjs/image", version = "^2.3.0")
        , @NpmPackage(value = "@editorjs/simple-image", version = "^1.4.1")
        , @NpmPackage(value = "@editorjs/embed", version = "^2.5.1")
        , @NpmPackage(value = "@editorjs/table", version = "^2.0.2")
        , @NpmPackage(value = "@editorjs/raw", version = "^2.3.1")
        , @NpmPackage(value = "@editorjs/marker", version = "^1.2.2")
        , @NpmPackage(value = "@editorjs/inline-code", version = "^1.3.1")
        , @NpmPackage(value = "@editorjs/underline", version = "^1.0.0")
        , @NpmPackage(value = "editorjs-inline-spoiler-tool", version = "^1.0.1")
        , @NpmPackage(value = "editorjs-html", version = "^3.4.0")
        , @NpmPackage(value = "lit-element", version = "^3.1.1")
        , @NpmPackage(value = "lit-html", version = "^2.1.1")
})
@JsModule("./editor-js/editor.js")
public class EditorJsComponent extends Component implements HasComponents, HasSize, HasStyle, HasHelper, HasLabel, EditorJsValueChangeNotifier {


    private Div editor = new Div();
    // Starts empty, so the first non-empty content from either side counts as a change;
    // setJsonContent can also set it to null.
    private String jsonContent = "";

    public EditorJsComponent(String defaultValue, boolean readonly) {

        // Start with a single empty paragraph block when no content is given
        if (StringUtils.isBlank(defaultValue)) {
            String id = UUIDUtil.uuidByTime();
            // The JSON has the current time in milliseconds and one paragraph block whose text is
            // a single space.
            defaultValue = "{\"time\":" + System.currentTimeMillis() + ",\"blocks\":[{\"id\":\"" + id + "\",\"type\":\"paragraph\",\"data\":{\"text\":\" \"}}],\"version\":\"2.24.3\"}\n";
        }

        removeAll();
        editor = new Div();
        // A second time-based id, separate from the block id, given to the child div and passed to
        // the client so the script can locate it.
        String id = UUIDUtil.uuidByTime();
        editor.setId(id);
        add(editor);



        // $0 is this element, $1 the div id, $2 the div element, $3 the initial JSON and $4 the
        // read-only flag; executeJs runs once the element is attached.
        getElement().executeJs("$0.initEditor($1, $2, $3, $4)", this, id, editor.getElement(), defaultValue, readonly);
    }

    public String getJsonContent() {
        return this.jsonContent;
    }

    // ALWAYS lets the client deliver content even while the component is disabled.
    @ClientCallable(DisabledUpdateMode.ALWAYS)
    private void setData(String htmlContent) {

        // Removing newlines before comparing means that content such as {"a":1} followed by a
        // newline equals a stored {"a":1}, so no event fires.
        String contentWithoutNewLines = htmlContent.replaceAll("\n", "");

        String oldContent = jsonContent;
        // Objects.equals also covers a null stored value set through setJsonContent.
        if (!Objects.equals(oldContent, contentWithoutNewLines)) {
            this.jsonContent = contentWithoutNewLines;
            fireEvent(new EditorJsValueChangeEvent(this, contentWithoutNewLines));
        }
    }

    // Stores the string as given, without the newline removal that setData applies.
    public void setJsonContent(String jsonContent) {
        String oldContent = this.jsonContent;
        if (!Objects.equals(oldContent, jsonContent)) {
            this.jsonContent = jsonContent;
            // Deferred until the component is attached and the response is about to be sent; the
            // script runs on the child div with this component passed as $0.
            runBeforeClientResponse(ui -> this.editor.getElement()
                    .executeJs("$0.setData($1)", this, jsonContent));
        }
    }

    private void runBeforeClientResponse(SerializableConsumer<UI> command) {
        // runWhenAttached waits for a UI, and beforeClientResponse then queues the command for
        // that UI's next response.
        getElement().getNode().runWhenAttached(
                ui -> ui.beforeClientResponse(this, context -> command.accept(ui)));
    }
}
