/*
 * Registers as a Spring component named NAME and passes FormValidationExtensionHandler to its
 * superclass. FormValidationHelper looks it up by that name and calls the handlers through its
 * proxy.
 */
package io.lanrara.common.presentation.component.validation.service.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Component;

/**
 * Calls the form validation handlers (for example RegexValidationExtensionHandler).
 */
@Component(FormValidationExtensionManager.NAME)
public class FormValidationExtensionManager extends ExtensionManager<FormValidationExtensionHandler> {

    public static final String NAME = "rcmFormValidationExtensionManager";

    public FormValidationExtensionManager() {
        super(FormValidationExtensionHandler.class);
    }
}
