/*
 * Selects which move, add or delete button a show or hide call targets.
 */
package io.lanrara.admin.view.theme.metronic.fields.survey;

public enum ButtonType {
    UP,
    DOWN,
    ADD,
    DELETE
}
