/*
 * Marker interface that adds no members to ExtensionHandler; ListGridServiceManager is typed on
 * it.
 */
package io.lanrara.admin.view.theme.metronic.grid.service;

import io.lanrara.common.extension.ExtensionHandler;

public interface ListGridHandler extends ExtensionHandler {
}
