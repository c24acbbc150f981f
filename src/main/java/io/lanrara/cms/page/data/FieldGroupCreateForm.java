package io.lanrara.cms.page.data;

/**
 * FieldGroupCreateForm: the same as {@link io.lanrara.cms.field.data.FieldGroupCreateForm}, under the name the page services import.
 */
public class FieldGroupCreateForm extends io.lanrara.cms.field.data.FieldGroupCreateForm {
}
