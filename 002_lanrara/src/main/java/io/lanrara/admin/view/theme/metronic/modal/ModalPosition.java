/*
 * Menu placements; lowercased with hyphens, e.g. TOP_START becomes "top-start".
 */
package io.lanrara.admin.view.theme.metronic.modal;

public enum ModalPosition {
  TOP,
  TOP_START,
  TOP_END,
  BOTTOM,
  BOTTOM_START,
  BOTTOM_END,
  LEFT,
  LEFT_START,
  LEFT_END,
  RIGHT,
  RIGHT_START,
  RIGHT_END
}
