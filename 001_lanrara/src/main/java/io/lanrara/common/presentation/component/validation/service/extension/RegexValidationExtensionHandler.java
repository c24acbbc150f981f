/*
 * Regex validation extension for admin form fields. At form-build time createValidationItem reads
 * an AdminField's regexValidation, replaces one of four reserved keys with the configured
 * login-name or password pattern, and adds a RegexItem to the holder's list. When the form is
 * submitted, validateItem checks the field's input against that item and reports a bad pattern or
 * a mismatch as a ValidateItemException.
 */
package io.lanrara.common.presentation.component.validation.service.extension;

import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.RegexItem;
import io.lanrara.common.presentation.component.validation.ValidationItem;
import io.lanrara.common.presentation.component.validation.service.exception.ValidateItemException;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.tenant.security.configuration.AdminUserSettings;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(priority = Integer.MAX_VALUE, manager = "rcmFormValidationExtensionManager")
public class RegexValidationExtensionHandler extends AbstractFormValidationExtensionHandler {
    /**
     * Default message key for a mismatch, formatted with the field name, used unless a reserved
     * key or the annotation supplies another.
     */
    private static final String REGEX_ERROR_MESSAGE = "error.message.field.regex.error";
    /**
     * Message key for a pattern that fails to compile, formatted with the regex text itself.
     */
    private static final String REGEX_EXPRESSION_ERROR_MESSAGE = "error.message.regex.expression.error";

    /**
     * 필드 입력값이 RegexItem 의 정규식과 일치하는지 검사합니다.
     * 정규식 자체가 잘못된 경우에도 ValidateItemException 이 발생합니다.
     *
     * @param fields 전체 Field 목록
     * @param field  검사할 Field
     * @param item   검사에 사용할 ValidationItem
     * @throws ValidateItemException 정규식 오류 또는 입력값 불일치
     */
    public void validateItem(Collection<Field<?, ?>> fields, Field<?, ?> field, ValidationItem item) throws ValidateItemException {
        // Any other ValidationItem type is ignored without error, leaving it to the validators
        // that handle it.
        if (item instanceof RegexItem) {
            RegexItem regexItem = (RegexItem) item;
            String regex = regexItem.getRegex();
            // An empty pattern or an empty input skips the check, so a blank field passes whatever
            // the pattern would demand.
            if (StringUtils.isNotEmpty(regex) && StringUtils.isNotEmpty(field.getInputValue())) {
                String value = field.getInputValue();
                try {
                    // This first call only compiles and runs the pattern, so a malformed regex,
                    // which String.matches reports with PatternSyntaxException, is told apart from
                    // a plain mismatch.
                    value.matches(regex);
                } catch (Exception e) {
                    throw new ValidateItemException(field.getPropertyName(),
                            MessageSourceHelper.getMessage(REGEX_EXPRESSION_ERROR_MESSAGE, new Object[]{regex}));
                }
                // matches needs the whole input to fit, so "[0-9]+" rejects "12a" even though it
                // starts with digits.
                if (!value.matches(regex)) {
                    throw new ValidateItemException(field.getPropertyName(), MessageSourceHelper.getMessage(regexItem.getErrorMessage(), new Object[]{field.getName()}));
                }
            }
        }
    }

    /**
     * 입력된 필드의 정보와 AdminField 의 annotation 을 참조하여 ValidationItem 을 생성
     *
     * @param erh        Extension result 전달 객채
     * @param field      생성될 Field 정보
     * @param adminField Field 생성시 참조한 Annotation
     * @return ExtensionResultStatusType
     */
    public ExtensionResultStatusType createValidationItem(
            ExtensionResultHolder<List<ValidationItem>> erh, Field<?, ?> field, AdminField adminField) {
        // An empty regexValidation attribute adds no item and returns NOT_HANDLED.
        if (StringUtils.isNotEmpty(adminField.regexValidation())) {
            // The new item is appended to the list already in the holder, so that list must be
            // non-null.
            List<ValidationItem> validationItems = erh.getResult();
            RegexItem item = new RegexItem();
            String regex = adminField.regexValidation();
            String errorMessage = REGEX_ERROR_MESSAGE;
            // 미리 정의된 키는 설정된 정규식과 오류 메시지로 대체
            if (regex.equals("ADMIN_LOGIN_NAME")) {
                regex = AdminUserSettings.getLoginNameRegexPattern();
                errorMessage = AdminUserSettings.getLoginNameErrorMessage();
            } else if (regex.equals("ADMIN_PASSWORD")) {
                regex = AdminUserSettings.getPasswordRegexPattern();
                errorMessage = AdminUserSettings.getPasswordErrorMessage();
            } else if (regex.equals("CUSTOMER_LOGIN_NAME")) {
                // Only the pattern is swapped here, so customer login names keep the default
                // REGEX_ERROR_MESSAGE key.
                regex = CustomerSettings.getLoginNameRegexPattern();
            } else if (regex.equals("CUSTOMER_PASSWORD")) {
                regex = CustomerSettings.getPasswordRegexPattern();
                errorMessage = CustomerSettings.getPasswordErrorMessage();
            }

            item.setRegex(regex);
            // An errorMessage set on the annotation wins over both defaults; for example
            // ADMIN_PASSWORD with errorMessage "x" reports "x" instead of the configured password
            // message.
            item.setErrorMessage(StringUtils.defaultIfEmpty(adminField.errorMessage(), errorMessage));
            validationItems.add(item);
            erh.setResult(validationItems);
            // HANDLED_CONTINUE lets other validation handlers add their own items for the same
            // field.
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
