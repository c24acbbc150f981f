/*
 * Answers inline request-parameter lookups for the extension manager named
 * "rcmRequestHelperExtensionManager" at priority 100. It hands the requested names to
 * CurrentRequestHelper, stores that helper's answer in the caller's result holder and reports the
 * lookup as HANDLED.
 */
package io.lanrara.admin.router;

import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;

@RegisterExtensionHandler(manager = "rcmRequestHelperExtensionManager", priority = 100)
public class VaadinRequestHelperExtensionHandler implements RequestHelperExtensionHandler {
    @Override
    public ExtensionResultStatusType getInlineRequestParameters(ExtensionResultHolder<String> resultHolder, String... parameterNames) {
        resultHolder.setResult(CurrentRequestHelper.getInlineRequestParameters(parameterNames));
        return ExtensionResultStatusType.HANDLED;
    }
}
