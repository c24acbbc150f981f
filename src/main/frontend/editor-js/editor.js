/*
 * Client side of EditorJsComponent (<editor-js>): an Editor.js editor (npm "@editorjs/editorjs") in the
 * holder element the server passes to initEditor. Every change is saved as JSON and sent to the
 * server's @ClientCallable setData; the server pushes content with setData(json).
 */
import EditorJS from '@editorjs/editorjs';
import Header from '@editorjs/header';
import List from '@editorjs/list';

function parse(json) {
  if (!json) {
    return undefined;
  }
  if (typeof json !== 'string') {
    return json;
  }
  try {
    return JSON.parse(json);
  } catch (e) {
    return undefined;
  }
}

class EditorJsElement extends HTMLElement {
  connectedCallback() {
    this.style.display = 'block';
  }

  initEditor(id, holder, defaultValue, readonly) {
    this._editor = new EditorJS({
      holder: holder || id,
      readOnly: !!readonly,
      data: parse(defaultValue),
      tools: { header: Header, list: List },
      onChange: () => this._save()
    });
  }

  _save() {
    this._editor.save().then((output) => {
      if (this.$server) {
        this.$server.setData(JSON.stringify(output));
      }
    });
  }

  setData(json) {
    if (!this._editor) {
      return;
    }
    const data = parse(json);
    this._editor.isReady.then(() => {
      if (data && Array.isArray(data.blocks) && data.blocks.length) {
        this._editor.render(data);
      } else {
        this._editor.clear();
      }
    });
  }
}

if (!customElements.get('editor-js')) {
  customElements.define('editor-js', EditorJsElement);
}
