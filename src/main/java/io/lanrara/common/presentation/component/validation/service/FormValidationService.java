/*
 * Runs the built-in checks on one field's input and turns failures into localized messages through
 * MessageSourceHelper. check reads the input once, then applies the StringItem or RegexItem rules;
 * any other item type passes silently. A failure is signalled by throwing ValidateItemException
 * with the field's property name and the message. The key constants are the fallbacks used when an
 * item has no errorMessage of its own. FormValidationHelper also uses REGEX_ERROR_MESSAGE as its
 * default.
 */
package io.lanrara.common.presentation.component.validation.service;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.RegexItem;
import io.lanrara.common.presentation.component.validation.StringItem;
import io.lanrara.common.presentation.component.validation.ValidationItem;
import io.lanrara.common.presentation.component.validation.service.exception.ValidateItemException;

import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;

/**
 * The built-in checks of form input: presence and length (StringItem) and pattern (RegexItem),
 * plus the common error texts of the forms.
 */
public final class FormValidationService {

    public static final String REQUIRED_ERROR_MESSAGE = "error.message.field.required";
    public static final String MIN_LENGTH_ERROR_MESSAGE = "error.message.field.min.length";
    public static final String MAX_LENGTH_ERROR_MESSAGE = "error.message.field.max.length";
    public static final String REGEX_ERROR_MESSAGE = "error.message.field.regex.error";
    public static final String REGEX_EXPRESSION_ERROR_MESSAGE = "error.message.regex.expression.error";
    public static final String ERROR_OCCURRED_MESSAGE = "error.message.error.occurred";

    private FormValidationService() {
    }

    /**
     * Title of an error dialog, in the current locale.
     */
    public static String getErrorOccurred() {
        return MessageSourceHelper.getMessageOrDefault(ERROR_OCCURRED_MESSAGE, "An error occurred");
    }

    /**
     * Throws when the field's input fails the item. The input is the typed value, or the field's
     * value when nothing was typed.
     */
    public static void check(Field<?, ?> field, ValidationItem item) throws ValidateItemException {
        String input = getInput(field);
        if (item instanceof StringItem) {
            StringItem stringItem = (StringItem) item;
            // Either the item or the field being required is enough to demand input.
            boolean required = stringItem.isRequired() || field.isRequired();
            // Blank input (null, empty or only whitespace) either fails as missing or ends the
            // check, so length limits apply only to non-blank input. For example, "   " on a field
            // that is not required passes even with minLength 5.
            if (StringUtils.isBlank(input)) {
                if (required) {
                    throw new ValidateItemException(field.getPropertyName(),
                            MessageSourceHelper.getMessage(StringUtils.defaultIfEmpty(stringItem.getErrorMessage(), REQUIRED_ERROR_MESSAGE),
                                    MessageSourceHelper.getMessage(field.getName())));
                }
                return;
            }
            // Length counts the raw string, spaces included. With minLength 3, "ab" fails and "ab
            // " passes. The limit itself becomes the message's second argument.
            if (stringItem.getMinLength() > 0 && input.length() < stringItem.getMinLength()) {
                throw new ValidateItemException(field.getPropertyName(), MessageSourceHelper.getMessage(MIN_LENGTH_ERROR_MESSAGE,
                        MessageSourceHelper.getMessage(field.getName()), stringItem.getMinLength()));
            }
            if (stringItem.getMaxLength() > 0 && input.length() > stringItem.getMaxLength()) {
                throw new ValidateItemException(field.getPropertyName(), MessageSourceHelper.getMessage(MAX_LENGTH_ERROR_MESSAGE,
                        MessageSourceHelper.getMessage(field.getName()), stringItem.getMaxLength()));
            }
        } else if (item instanceof RegexItem) {
            String regex = ((RegexItem) item).getRegex();
            // An empty pattern turns the check off, and empty input passes, so an optional field
            // does not have to match. Unlike the StringItem branch, whitespace-only input is still
            // tested against the pattern.
            if (StringUtils.isEmpty(regex) || StringUtils.isEmpty(input)) {
                return;
            }
            boolean matches;
            try {
                // String.matches requires the whole input to match. With regex "[0-9]+", "123"
                // passes but "12a" fails. The pattern is compiled again on every call.
                matches = input.matches(regex);
            } catch (PatternSyntaxException e) {
                // A malformed pattern becomes a field error whose message names the pattern; the
                // syntax exception does not propagate further.
                throw new ValidateItemException(field.getPropertyName(), MessageSourceHelper.getMessage(REGEX_EXPRESSION_ERROR_MESSAGE, regex));
            }
            if (!matches) {
                throw new ValidateItemException(field.getPropertyName(),
                        MessageSourceHelper.getMessage(StringUtils.defaultIfEmpty(item.getErrorMessage(), REGEX_ERROR_MESSAGE),
                                MessageSourceHelper.getMessage(field.getName())));
            }
        }
    }

    static String getInput(Field<?, ?> field) {
        // Only a null typed value falls back to the stored value; a typed "" still wins and counts
        // as empty input.
        return field.getInputValue() != null ? field.getInputValue() : field.getValue();
    }
}
