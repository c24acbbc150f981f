/*
 * Takes a snapshot, at construction, of the location that CurrentRequestHelper stored in the
 * session, keeping the path, the path with query, a copy of the query parameters and the route
 * parameters. Callers can read one value or all values of a parameter, add or replace parameters,
 * and rebuild a Location from the path plus the edited parameters. Edits do not update the
 * path-with-query string. With no UI or no stored location, both paths are "/", the parameter map
 * stays empty and the route parameters stay null.
 */
package io.lanrara.admin.view.resolver;

import com.vaadin.flow.router.Location;
import com.vaadin.flow.router.QueryParameters;
import com.vaadin.flow.router.RouteParameters;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class CurrentLocation {

    private String currentRoute;
    private String currentRouteWithParameters;
    private Map<String, List<String>> requestParameters = new LinkedHashMap<>();
    private RouteParameters routerParameters;

    public CurrentLocation() {
        Location location = CurrentRequestHelper.getCurrentLocation();
        this.currentRoute = location == null ? "/" : location.getPath();
        this.currentRouteWithParameters = location == null ? "/" : location.getPathWithQueryParameters();
        if (location != null) {
            // Copying into this object's own LinkedHashMap keeps the query order and lets
            // setRequestParameter replace entries without changing the stored Location's map.
            this.requestParameters.putAll(location.getQueryParameters().getParameters());
            this.routerParameters = CurrentRequestHelper.getRouteParameters();
        }
    }

    /**
     * Get first value from the parameters
     *
     * @param parameterName
     * @return value of the parameter name
     */
    public String getRequestParameterValue(String parameterName) {
        if (!requestParameters.containsKey(parameterName)) {
            return null;
        }
        // Assumes that a key which is present maps to a non-empty list, since get(0) on an empty
        // list throws IndexOutOfBoundsException.
        return requestParameters.get(parameterName).get(0);
    }

    /**
     * Get values from the parameters
     *
     * @param parameterName
     * @return values of the parameter name
     */
    public List<String> getRequestParameterValues(String parameterName) {
        return requestParameters.get(parameterName);
    }

    public Location createLocation() {
        return new Location(currentRoute, new QueryParameters(requestParameters));
    }

    public void setRequestParameter(String key, String... value) {
        // A null or empty varargs array is ignored, so this method cannot clear a parameter; for
        // example, setRequestParameter("page") leaves "page" as it was.
        if (ArrayUtils.isNotEmpty(value)) {
            if (requestParameters == null) {
                requestParameters = new LinkedHashMap<>();
            }
            requestParameters.put(key, Arrays.asList(value));
        }
    }

    public String getCurrentRoute() {
        return currentRoute;
    }

    public String getCurrentRouteWithParameters() {
        return currentRouteWithParameters;
    }

    public Map<String, List<String>> getRequestParameters() {
        return requestParameters;
    }

    public RouteParameters getRouterParameters() {
        return routerParameters;
    }
}
