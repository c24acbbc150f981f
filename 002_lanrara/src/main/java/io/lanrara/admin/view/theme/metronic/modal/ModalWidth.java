/*
 * Menu widths; lowercased with hyphens, e.g. W_300PX gives CSS class "w-300px".
 */
package io.lanrara.admin.view.theme.metronic.modal;

public enum ModalWidth {
  W_100PX,
  W_200PX,
  W_300PX,
  W_400PX,
  W_500PX,
  W_600PX,
  W_700PX,
  W_800PX,
  W_900PX,
  W_1000PX;
}
