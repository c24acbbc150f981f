package io.lanrara.template.data;

/**
 * DeleteTemplateForm: the same as {@link io.lanrara.asset.template.data.DeleteTemplateForm}, under the name the template services import.
 */
public class DeleteTemplateForm extends io.lanrara.asset.template.data.DeleteTemplateForm {
}
