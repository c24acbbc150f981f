/*
 * Optional validation hook for fields; implementations that don't override it always pass.
 */
package io.lanrara.admin.view.theme.metronic.fields;

public interface ValidateField {
    default boolean validate() {
        return true;
    }
}
