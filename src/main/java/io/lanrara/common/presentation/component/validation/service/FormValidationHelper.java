package io.lanrara.common.presentation.component.validation.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.ValidationConfig;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.RegexItem;
import io.lanrara.common.presentation.component.validation.StringItem;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.component.validation.ValidationItem;
import io.lanrara.common.presentation.component.validation.service.exception.ValidateItemException;
import io.lanrara.common.presentation.component.validation.service.extension.FormValidationExtensionHandler;
import io.lanrara.common.presentation.component.validation.service.extension.FormValidationExtensionManager;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.context.ApplicationContext;

/**
 * Builds the validation items of a field from its AdminField and checks form input against
 * them. The built-in checks (see FormValidationService) run first, then the handlers of the form
 * validation manager, which also add items (such as the regexValidation pattern).
 */
public final class FormValidationHelper {

    private FormValidationHelper() {
    }

    /**
     * Items for the field: a StringItem for required fields and for text lengths (minLength and
     * maxLength of text-like fields), a RegexItem per ValidationConfig, then the handlers' items.
     */
    public static List<ValidationItem> initializeValidationItem(Field<?, ?> field, AdminField config) {
        List<ValidationItem> items = new ArrayList<>();
        if (config == null) {
            return items;
        }
        int minLength = 0;
        int maxLength = 0;
        if (isTextType(field.getType())) {
            minLength = NumberUtils.toInt(config.minLength(), 0);
            maxLength = NumberUtils.toInt(config.maxLength(), 0);
        }
        if (config.required() || minLength > 0 || maxLength > 0) {
            items.add(new StringItem().withRequired(config.required()).withMinLength(minLength).withMaxLength(maxLength));
        }
        if (config.validation() != null) {
            for (ValidationConfig validation : config.validation()) {
                items.add(new RegexItem().withRegex(validation.regex()).withErrorMessage(validation.errorMessage()));
            }
        }
        FormValidationExtensionHandler handler = getHandler();
        if (handler != null) {
            ExtensionResultHolder<List<ValidationItem>> holder = new ExtensionResultHolder<>();
            holder.setResult(items);
            handler.createValidationItem(holder, field, config);
            if (holder.getResult() != null) {
                items = holder.getResult();
            }
        } else if (StringUtils.isNotEmpty(config.regexValidation())) {
            // Without the handlers (no application context), a plain pattern is still checked.
            items.add(new RegexItem().withRegex(config.regexValidation())
                    .withErrorMessage(StringUtils.defaultIfEmpty(config.errorMessage(), FormValidationService.REGEX_ERROR_MESSAGE)));
        }
        return items;
    }

    /**
     * Checks the fields named in the map against their items; a field's first failing item is
     * reported and its other items are skipped. Fields the map does not name are not checked.
     */
    public static ValidationError validate(Collection<Field<?, ?>> fields, Map<String, List<ValidationItem>> validations) {
        ValidationError error = new ValidationError();
        FormValidationExtensionHandler handler = getHandler();
        for (Field<?, ?> field : fields) {
            List<ValidationItem> items = validations == null ? null : validations.get(field.getPropertyName());
            if (items == null) {
                continue;
            }
            try {
                for (ValidationItem item : items) {
                    FormValidationService.check(field, item);
                    if (handler != null) {
                        handler.validateItem(fields, field, item);
                    }
                }
            } catch (ValidateItemException e) {
                error.error(StringUtils.defaultIfEmpty(e.getPropertyName(), field.getPropertyName()), e.getMessage());
            }
        }
        return error;
    }

    private static boolean isTextType(PresentationFieldType type) {
        return type == null || type == PresentationFieldType.STRING || type == PresentationFieldType.TEXT
                || type == PresentationFieldType.EMAIL || type == PresentationFieldType.PASSWORD
                || type == PresentationFieldType.PASSWORD_CONFIRM;
    }

    private static FormValidationExtensionHandler getHandler() {
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        if (context == null || !context.containsBean(FormValidationExtensionManager.NAME)) {
            return null;
        }
        return context.getBean(FormValidationExtensionManager.NAME, FormValidationExtensionManager.class).getProxy();
    }
}
