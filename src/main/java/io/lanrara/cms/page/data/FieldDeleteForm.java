package io.lanrara.cms.page.data;

/**
 * FieldDeleteForm: the same as {@link io.lanrara.cms.field.data.FieldDeleteForm}, under the name the page services import.
 */
public class FieldDeleteForm extends io.lanrara.cms.field.data.FieldDeleteForm {
}
