package io.lanrara.template.data;

/**
 * TemplateSearchForm: the same as {@link io.lanrara.asset.template.data.TemplateSearchForm}, under the name the template services import.
 */
public class TemplateSearchForm extends io.lanrara.asset.template.data.TemplateSearchForm {
}
