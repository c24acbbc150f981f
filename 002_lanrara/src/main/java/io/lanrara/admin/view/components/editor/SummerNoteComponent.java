/*
 * Server side of a Vaadin element that hosts a Summernote editor in the browser, and keeps the
 * editor's HTML in a server-side cache. Edits from the client arrive through setHtml, which fires
 * a value-change event only when the cache really changes. Server code pushes HTML the other way
 * through setHtmlContent, which updates the cache and the client but fires no event. initEditor
 * rebuilds the inner div and asks the client element to build the editor on it.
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

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Tag("summer-note-editor")
@NpmPackage.Container(value = {
        @NpmPackage(value = "lit-element", version = "^3.3.0"),
        @NpmPackage(value = "lit-html", version = "^2.7.0"),
        @NpmPackage(value = "summernote", version = "^0.8.20"),
        @NpmPackage(value = "axios", version = "^1.3.4"),
        @NpmPackage(value = "jquery", version = "^3.6.4"),
        @NpmPackage(value = "bootstrap", version = "^5.2.3")
})
@JsModule(value = "./summer-note/summernoteEditor.js")
@CssImport(value = "./summer-note/summernote-lite.css")
public class SummerNoteComponent extends Component implements HasComponents, HasSize
        , QuillValueChangeNotifier
        , HasStyle
{
    private static final Logger log = LoggerFactory.getLogger(SummerNoteComponent.class);

    // SummerNoteEditor uses this markup as its field's empty value.
    public static final String EMPTY_VALUE = "<p><br></p>";
    private Div editor = new Div();
    // Every change check compares against this cache, and it starts as "", so setHtmlContent("")
    // or setHtmlContent(null) does nothing on a fresh component.
    private String htmlContent = "";

    public SummerNoteComponent() {
        initEditor();
    }

    public void initEditor() {
        // initEditor runs from this constructor and again from SummerNoteEditor, so the old div is
        // removed first and only one editor div is ever a child.
        removeAll();

        editor = new Div();
        editor.setId("editor-summernote");
        add(editor);
        // $0 is this component's element and $1 the new div; the client element's initEditor
        // method builds the editor on that div.
        getElement().executeJs("$0.initEditor($1)", this, editor.getElement());

    }

    /**
     * 클라이언트 스크립트에서 에디터의 HTML 값을 전달받아, 값이 바뀌었으면 변경 이벤트를 발생시킨다.
     */
    @ClientCallable(value = DisabledUpdateMode.ALWAYS)
    private void setHtml(String html) {
        // Newlines are dropped before comparing, so "<p>a</p>\n<p>b</p>" and "<p>a</p><p>b</p>"
        // count as the same content.
        String content = html.replaceAll("\n", "");
        String oldContent = htmlContent;
        // The equality check also ends the round trip: the listener in SummerNoteEditor calls
        // setValue, which calls setHtmlContent with the same string, and that finds nothing
        // changed.
        if(!Objects.equals(oldContent, content)) {
            htmlContent = content;
            fireEvent(new SummerNoteChangeNotifier.SummerNoteValueChangeEvent(this, content));
        }
    }

    public void setHtmlContent(String content) {
        String oldContent = htmlContent;
        // A null argument becomes "", which is how clearing the editor reaches the client.
        content = StringUtils.defaultString(content);
        if(!Objects.equals(oldContent, content)) {
            htmlContent = content;
            editor.getElement().setAttribute("value", htmlContent);
            // The client gets the HTML both as a "value" attribute and through its setHtml method;
            // no change event is fired on this path.
            editor.getElement().executeJs("$0.setHtml($1)", this, htmlContent);
        }
    }

    private void runBeforeClientResponse(SerializableConsumer<UI> command) {
        getElement().getNode().runWhenAttached(ui -> ui.beforeClientResponse(this, context -> command.accept(ui)));
    }


    public String getHtmlContent() {
        return htmlContent;
    }
}
