/*
 * Lets views expose their current location, route and query parameters.
 */
package io.lanrara.admin.view;

import io.lanrara.admin.view.resolver.CurrentLocation;

import java.util.List;
import java.util.Map;

public interface HasRoute {
  CurrentLocation getCurrentLocation();

  String getCurrentRoute();

  Map<String, List<String>> getQueryParameters();
}
