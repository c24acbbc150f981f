package io.lanrara.template.data;

/**
 * CreateTemplateForm: the same as {@link io.lanrara.asset.template.data.CreateTemplateForm}, under the name the template services import.
 */
public class CreateTemplateForm extends io.lanrara.asset.template.data.CreateTemplateForm {
}
