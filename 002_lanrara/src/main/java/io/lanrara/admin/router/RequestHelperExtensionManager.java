/*
 * Spring service that passes inline request parameter lookups to RequestHelperExtensionHandler
 * implementations through the proxy from its ExtensionManager base. The static
 * getInlineRequestParameters lets code that is not itself a bean use it: getManager fetches the
 * bean from the application context once, and the proxy's status and holder decide the returned
 * string.
 */
package io.lanrara.admin.router;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.extension.ExtensionManager;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;

import org.springframework.stereotype.Service;

/**
 * The type Request helper extension manager.
 */
@Service("rcmRequestHelperExtensionManager")
public class RequestHelperExtensionManager extends ExtensionManager<RequestHelperExtensionHandler> {

    /**
     * The constant NAME.
     */
    public static final String NAME = "rcmRequestHelperExtensionManager";

    /**
     * Filled in by getManager the first time it runs and reused after that.
     */
    private static RequestHelperExtensionManager requestHelperExtensionManager;

    /**
     * Instantiates a new Request helper extension manager.
     */
    public RequestHelperExtensionManager() {
        // Tells the ExtensionManager base which handler interface it works with.
        super(RequestHelperExtensionHandler.class);
    }

    /**
     * Gets manager.
     *
     * @return the manager
     */
    public static final RequestHelperExtensionManager getManager() {
        // Only the first call goes to the application context; later calls return the stored
        // reference.
        if (requestHelperExtensionManager == null) {
            requestHelperExtensionManager = ApplicationContextHolder.getBean(RequestHelperExtensionManager.class);
        }
        return requestHelperExtensionManager;
    }

    /**
     * Gets inline request parameters.
     *
     * @param parameters the parameters
     * @return the inline request parameters
     */
    public static String getInlineRequestParameters(String... parameters) {
        // A fresh holder for each call, which the handlers fill with their result.
        ExtensionResultHolder<String> resultHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = getManager().getProxy().getInlineRequestParameters(resultHolder, parameters);
        // Returns null when the status is NOT_HANDLED or the holder is left empty; any other
        // status with a non-null result returns that string.
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) &&
                resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        return null;
    }
}
