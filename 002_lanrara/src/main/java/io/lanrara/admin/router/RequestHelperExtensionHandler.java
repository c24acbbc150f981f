package io.lanrara.admin.router;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;

/**
 * The interface Request helper extension handler.
 */
public interface RequestHelperExtensionHandler extends ExtensionHandler {

    /**
     * Gets inline request parameters.
     *
     * @param result     the result
     * @param parameters the parameters
     * @return the inline request parameters
     */
    ExtensionResultStatusType getInlineRequestParameters(ExtensionResultHolder<String> result, String... parameters);
}
