/*
 * Client side of QuillEditor (<quill-editor>): a Quill editor (npm "quill", snow theme) with a label,
 * helper text and error message. The server starts it with initEditor(toolbar, fontDecorators,
 * codeBlocks, fonts). Every change sets the "value" property (the editor's HTML, "" when empty) and
 * fires "value-changed", which the server listens to; a "value" the server sets replaces the content.
 */
import Quill from 'quill';
import 'quill/dist/quill.snow.css';

const PROPERTIES = ['value', 'label', 'helperText', 'errorMessage', 'invalid', 'readonly'];

function toolbarGroups(fontDecorators, codeBlocks, fonts) {
  const groups = [[{ header: [1, 2, 3, false] }]];
  if (fonts) {
    groups.push([{ font: [] }, { size: ['small', false, 'large', 'huge'] }]);
  }
  groups.push(fontDecorators ? ['bold', 'italic', 'underline', 'strike'] : ['bold', 'italic']);
  groups.push([{ color: [] }, { background: [] }]);
  groups.push([{ list: 'ordered' }, { list: 'bullet' }, { align: [] }]);
  groups.push(codeBlocks ? ['blockquote', 'code-block'] : ['blockquote']);
  groups.push(['link', 'image'], ['clean']);
  return groups;
}

class QuillEditorElement extends HTMLElement {
  static get observedAttributes() {
    return ['disabled'];
  }

  constructor() {
    super();
    this._value = '';
    this._label = '';
    this._helperText = '';
    this._errorMessage = '';
    this._invalid = false;
    this._readonly = false;
  }

  connectedCallback() {
    // Properties set before this element was defined shadow the accessors: move them over.
    PROPERTIES.forEach((name) => {
      if (Object.prototype.hasOwnProperty.call(this, name)) {
        const v = this[name];
        delete this[name];
        this[name] = v;
      }
    });
    this._build();
  }

  attributeChangedCallback() {
    this._updateEnabled();
  }

  _build() {
    if (this._labelElement) {
      return;
    }
    this.style.display = 'flex';
    this.style.flexDirection = 'column';
    this._labelElement = document.createElement('label');
    this._labelElement.className = 'quill-editor-label form-label';
    this._wrapper = document.createElement('div');
    this._wrapper.className = 'quill-editor-wrapper';
    this._wrapper.style.cssText = 'display:flex;flex-direction:column;flex:1 1 auto;min-height:0;';
    this._helperElement = document.createElement('div');
    this._helperElement.className = 'quill-editor-helper form-text';
    this._errorElement = document.createElement('div');
    this._errorElement.className = 'quill-editor-error invalid-feedback';
    this.append(this._labelElement, this._wrapper, this._helperElement, this._errorElement);
    this._updateTexts();
  }

  initEditor(toolbar, fontDecorators, codeBlocks, fonts) {
    this._build();
    this._wrapper.innerHTML = '';
    const container = document.createElement('div');
    container.style.cssText = 'flex:1 1 auto;min-height:0;overflow-y:auto;';
    this._wrapper.appendChild(container);
    this._quill = new Quill(container, {
      theme: 'snow',
      modules: { toolbar: toolbar ? toolbarGroups(fontDecorators, codeBlocks, fonts) : false }
    });
    this._showValue();
    this._updateEnabled();
    this._quill.on('text-change', (delta, oldDelta, source) => {
      if (source === Quill.sources.SILENT) {
        return;
      }
      const html = this._quill.getLength() <= 1 ? '' : this._quill.root.innerHTML;
      if (html !== this._value) {
        this._value = html;
        this.dispatchEvent(new CustomEvent('value-changed', { detail: { value: html } }));
      }
    });
  }

  _showValue() {
    if (!this._quill) {
      return;
    }
    const delta = this._quill.clipboard.convert({ html: this._value || '' });
    this._quill.setContents(delta, Quill.sources.SILENT);
  }

  _updateEnabled() {
    if (this._quill) {
      this._quill.enable(!this._readonly && !this.hasAttribute('disabled'));
    }
  }

  _updateTexts() {
    if (!this._labelElement) {
      return;
    }
    this._labelElement.textContent = this._label || '';
    this._labelElement.hidden = !this._label;
    this._helperElement.textContent = this._helperText || '';
    this._helperElement.hidden = !this._helperText;
    this._errorElement.textContent = this._errorMessage || '';
    this._errorElement.style.display = this._invalid && this._errorMessage ? 'block' : 'none';
    this.toggleAttribute('invalid', !!this._invalid);
  }

  get value() {
    return this._value;
  }

  set value(value) {
    const html = value == null ? '' : String(value);
    if (html === this._value) {
      return;
    }
    this._value = html;
    this._showValue();
  }

  get label() {
    return this._label;
  }

  set label(label) {
    this._label = label;
    this._updateTexts();
  }

  get helperText() {
    return this._helperText;
  }

  set helperText(helperText) {
    this._helperText = helperText;
    this._updateTexts();
  }

  get errorMessage() {
    return this._errorMessage;
  }

  set errorMessage(errorMessage) {
    this._errorMessage = errorMessage;
    this._updateTexts();
  }

  get invalid() {
    return this._invalid;
  }

  set invalid(invalid) {
    this._invalid = !!invalid;
    this._updateTexts();
  }

  get readonly() {
    return this._readonly;
  }

  set readonly(readonly) {
    this._readonly = !!readonly;
    this._updateEnabled();
  }
}

if (!customElements.get('quill-editor')) {
  customElements.define('quill-editor', QuillEditorElement);
}
