// Placeholder for the commercial theme's "duotone" icon set (its SVG icons can't be had): registers an
// empty <vaadin-iconset name="duotone">, so icon="duotone:..." references resolve without a glyph.
import '@vaadin/icon/vaadin-iconset.js';

const template = document.createElement('template');
template.innerHTML = '<vaadin-iconset name="duotone" size="24"><svg><defs></defs></svg></vaadin-iconset>';
document.head.appendChild(template.content);
