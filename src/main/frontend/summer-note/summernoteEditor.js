/*
 * Client side of SummerNoteComponent (<summer-note-editor>): a summernote-lite editor (npm "summernote",
 * which runs on jQuery) inside the child element the server passes to initEditor. Every change is sent
 * to the server's @ClientCallable setHtml; the server pushes content with setHtml(html).
 */
import $ from 'jquery';
import 'summernote/dist/summernote-lite.js';
import 'summernote/dist/summernote-lite.min.css';

// Page-level SummerNoteField functions (js/admin-page.js) use the same jQuery with the plugin.
window.jQuery = window.jQuery || $;

class SummerNoteEditor extends HTMLElement {
  initEditor(editorElement) {
    this._editor = $(editorElement);
    this._editor.summernote({
      callbacks: {
        onChange: (contents) => {
          if (this.$server) {
            this.$server.setHtml(contents);
          }
        }
      }
    });
    if (this._pending !== undefined) {
      const html = this._pending;
      this._pending = undefined;
      this.setHtml(html);
    }
  }

  setHtml(html) {
    if (!this._editor) {
      this._pending = html;
      return;
    }
    this._editor.summernote('code', html || '');
  }
}

if (!customElements.get('summer-note-editor')) {
  customElements.define('summer-note-editor', SummerNoteEditor);
}
