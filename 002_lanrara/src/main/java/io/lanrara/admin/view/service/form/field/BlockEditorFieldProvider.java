/*
 * Declares an empty class with no fields, methods or annotations.
 */
package io.lanrara.admin.view.service.form.field;

public class BlockEditorFieldProvider {
}
