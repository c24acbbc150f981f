/*
 * Marker handler type for admin forms that adds nothing to ExtensionHandler.
 */
package io.lanrara.admin.view.service.form.extension;

import io.lanrara.common.extension.ExtensionHandler;

public interface AdminFormExtensionHandler extends ExtensionHandler {

}
