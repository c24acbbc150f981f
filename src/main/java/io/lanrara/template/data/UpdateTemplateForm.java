package io.lanrara.template.data;

/**
 * UpdateTemplateForm: the same as {@link io.lanrara.asset.template.data.UpdateTemplateForm}, under the name the template services import.
 */
public class UpdateTemplateForm extends io.lanrara.asset.template.data.UpdateTemplateForm {
}
