/*
 * Handles regex validation for the form validation extension manager. createValidationItem turns
 * an AdminField regexValidation attribute into a RegexItem and appends it to the shared result
 * list. Four named presets resolve to patterns and messages from AdminUserSettings or
 * FrontUserSettings. validateItem later checks a field's input against that item. It throws
 * ValidateItemException when the pattern itself is invalid or when the input does not match.
 */
package io.lanrara.common.presentation.component.validation.service.extension;

import io.lanrara.admin.configuration.AdminUserSettings;
import io.lanrara.admin.configuration.FrontUserSettings;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.RegexItem;
import io.lanrara.common.presentation.component.validation.ValidationItem;
import io.lanrara.common.presentation.component.validation.service.exception.ValidateItemException;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmFormValidationExtensionManager", priority = Integer.MAX_VALUE)
public class RegexValidationExtensionHandler extends AbstractFormValidationExtensionHandler {

    private static final String REGEX_ERROR_MESSAGE = "error.message.field.regex.error";
    private static final String REGEX_EXPRESSION_ERROR_MESSAGE = "error.message.regex.expression.error";

    /**
     * Items that are not RegexItem are ignored. An empty regex or an empty input also passes, so
     * this check never rejects a blank field on its own.
     */
    public void validateItem(Collection<Field<?, ?>> fields, Field<?, ?> field, ValidationItem item) throws ValidateItemException {
        if ( item instanceof RegexItem ) {
            RegexItem regexItem = (RegexItem) item;

            String regex = regexItem.getRegex();

            if ( StringUtils.isNotEmpty(regex) && StringUtils.isNotEmpty(field.getInputValue()) ) {

                String value = field.getInputValue();

                // This first call only tests whether the pattern compiles; a syntax error is
                // reported with the offending regex instead of surfacing as an unchecked
                // exception.
                try {
                    value.matches(regex);
                } catch ( Exception e) {
                    throw new ValidateItemException(field.getPropertyName(), MessageSourceHelper.getMessage(REGEX_EXPRESSION_ERROR_MESSAGE, regex));
                }

                // String.matches needs the whole value to match: "abc" fails against "b" but
                // passes against ".*b.*".
                if ( value.matches(regex) == false ) {
                    // The item's message key is resolved with the field's display name as its
                    // argument.
                    throw new ValidateItemException(field.getPropertyName(), MessageSourceHelper.getMessage(regexItem.getErrorMessage(), field.getName()));
                }
            }
        }
    }

    public ExtensionResultStatusType createValidationItem(ExtensionResultHolder<List<ValidationItem>> erh, Field<?, ?> field, AdminField adminField) {

        if ( StringUtils.isNotEmpty(adminField.regexValidation()) ) {
            List<ValidationItem> validationItems = erh.getResult();

            RegexItem item = new RegexItem();

            String regex = adminField.regexValidation();
            String errorMessage = REGEX_ERROR_MESSAGE;

            // Only these four exact names are presets; any other text is used as a literal pattern
            // with the default message key.
            if ( regex.equals("ADMIN_LOGIN_NAME") ) {
                regex = AdminUserSettings.getLoginNameRegexPattern();
                errorMessage = AdminUserSettings.getLoginNameErrorMessage();
            } else if (regex.equals("ADMIN_PASSWORD")) {
                regex = AdminUserSettings.getPasswordRegexPattern();
                errorMessage = AdminUserSettings.getPasswordErrorMessage();
            } else if (regex.equals("CUSTOMER_LOGIN_NAME")) {
                regex = FrontUserSettings.getLoginNameRegexPattern();
                errorMessage = FrontUserSettings.getLoginNameErrorMessage();
            } else if (regex.equals("CUSTOMER_PASSWORD")) {
                regex = FrontUserSettings.getPasswordRegexPattern();
                errorMessage = FrontUserSettings.getPasswordErrorMessage();
            }

            item.setRegex(regex);
            // A non-empty errorMessage on the annotation overrides the default, and the preset
            // messages too.
            item.setErrorMessage(StringUtils.defaultIfEmpty(adminField.errorMessage(), errorMessage));

            validationItems.add(item);

            erh.setResult(validationItems);

            // HANDLED_CONTINUE lets later handlers add their own items to the same list;
            // NOT_HANDLED is returned when no regex was declared.
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
