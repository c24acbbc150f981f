package io.lanrara.cms.page.data;

/**
 * FieldGroupDeleteForm: the same as {@link io.lanrara.cms.field.data.FieldGroupDeleteForm}, under the name the page services import.
 */
public class FieldGroupDeleteForm extends io.lanrara.cms.field.data.FieldGroupDeleteForm {
}
