package io.lanrara.cms.page.data;

/**
 * FieldSearchForm: the same as {@link io.lanrara.cms.field.data.FieldSearchForm}, under the name the page services import.
 */
public class FieldSearchForm extends io.lanrara.cms.field.data.FieldSearchForm {
}
