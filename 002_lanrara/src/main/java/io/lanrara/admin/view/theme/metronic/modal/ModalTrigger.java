/*
 * Menu triggers; the lowercased name becomes the data-kt-menu-trigger value.
 */
package io.lanrara.admin.view.theme.metronic.modal;

public enum ModalTrigger {
  CLICK,
  HOVER
}
