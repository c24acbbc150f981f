package io.lanrara.cms.page.data;

/**
 * FieldGroupUpdateForm: the same as {@link io.lanrara.cms.field.data.FieldGroupUpdateForm}, under the name the page services import.
 */
public class FieldGroupUpdateForm extends io.lanrara.cms.field.data.FieldGroupUpdateForm {
}
