package io.lanrara.template.data;

/**
 * TemplateDTO: the same as {@link io.lanrara.asset.template.data.TemplateDTO}, under the name the template services import.
 */
public class TemplateDTO extends io.lanrara.asset.template.data.TemplateDTO {
}
