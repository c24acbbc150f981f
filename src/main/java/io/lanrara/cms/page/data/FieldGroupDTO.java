package io.lanrara.cms.page.data;

/**
 * FieldGroupDTO: the same as {@link io.lanrara.cms.field.data.FieldGroupDTO}, under the name the page services import.
 */
public class FieldGroupDTO extends io.lanrara.cms.field.data.FieldGroupDTO {
}
