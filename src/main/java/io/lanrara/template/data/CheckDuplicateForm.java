package io.lanrara.template.data;

/**
 * CheckDuplicateForm: the same as {@link io.lanrara.asset.template.data.CheckDuplicateForm}, under the name the template services import.
 */
public class CheckDuplicateForm extends io.lanrara.asset.template.data.CheckDuplicateForm {
}
