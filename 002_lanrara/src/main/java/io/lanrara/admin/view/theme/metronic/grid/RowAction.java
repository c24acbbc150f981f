/*
 * Callback contract for an operation performed against a ListGrid.
 */
package io.lanrara.admin.view.theme.metronic.grid;

public interface RowAction {
    public void action(ListGrid listGrid);
}
