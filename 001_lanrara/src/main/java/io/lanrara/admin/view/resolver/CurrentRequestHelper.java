/*
 * Keeps the current location in the Vaadin session and reads its query parameters back in
 * sanitized form. Callers store a Location, with optional route parameters, through
 * setCurrentLocation while a UI is active, and every getter reads those session attributes.
 * Because the attributes live on the session, all tabs of one session share the last stored
 * location. getInlineRequestParameters rebuilds a query string from the cleaned map.
 */
package io.lanrara.admin.view.resolver;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.router.Location;
import com.vaadin.flow.router.RouteParam;
import com.vaadin.flow.router.RouteParameters;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Safelist;

public class CurrentRequestHelper {

    public static final String ROUTE_PARAMETERS = "ROUTE_PARAMETERS";

    public static void setCurrentLocation(Location location) {
        setCurrentLocation(location, null);
    }

    /**
     * Needs UI.getCurrent() to be non-null, unlike the getters. A null routeParameters is stored
     * as null, which the one-argument overload always passes.
     */
    public static void setCurrentLocation(Location location, RouteParameters routeParameters) {
        UI.getCurrent().getSession().setAttribute("CURRENT_LOCATION", location);
        UI.getCurrent().getSession().setAttribute(ROUTE_PARAMETERS, routeParameters);
    }

    public static final Location getCurrentLocation() {
        if (UI.getCurrent() != null) {
            return  (Location) UI.getCurrent().getSession().getAttribute("CURRENT_LOCATION");
        } else {
            return null;
        }
    }

    public static final String getCurrentRoute() {
        var location = getCurrentLocation();
        // Falls back to "/" when no location is stored or its path is null; an empty path is
        // returned as it is.
        return location != null ? StringUtils.defaultString(location.getPath(), "/") : "/";
    }

    public static final Map<String,List<String>> getRequestParameters() {
        var location = getCurrentLocation();
        // Without a stored location an empty map is used, so the result is then empty rather than
        // null.
        var params = location != null
                ? location.getQueryParameters().getParameters()
                : new LinkedHashMap<String, List<String>>();

        if (MapUtils.isNotEmpty(params)) {
            var replaced = new LinkedHashMap<String, List<String>>();
            params.forEach((key, list) -> {
                // Only entries with values are rebuilt; empty or null lists keep their raw key.
                if (CollectionUtils.isNotEmpty(list)) {
                    // Values are sanitized as HTML; keys lose quote, angle-bracket and semicolon characters.
                    var replacedList = list.stream()
                            .map(param -> Jsoup.clean(param, Safelist.relaxed()))
                            .collect(Collectors.toList());
                    // Cleaning can merge keys: "a<b" and "ab" both become "ab", and the later
                    // entry in iteration order overwrites the earlier one.
                    replaced.put(StringUtils.replaceEach(key, new String[] { "'", "\"", ">", "<", ";" }, new String[] { "", "", "", "", "" }), replacedList);
                } else {
                    replaced.put(key, list);
                }
            });

            params = replaced;
        }

        return params;
    }

    public static final String getRequestParameter(String name) {
        var requestParameters = getRequestParameters();
        // The name must match the cleaned key; the first value is taken and passed through
        // Jsoup.clean a second time.
        var paramValue = requestParameters.containsKey(name)
                ? requestParameters.get(name).get(0)
                : null;
        if (paramValue == null) {
            return null;
        }

        return Jsoup.clean(paramValue, Safelist.relaxed());
    }

    /**
     * Returns null, not an empty list, when the cleaned key is absent; the list holds the cleaned
     * values.
     */
    public static final List<String> getRequestParameters(String name) {
        var requestParameters = getRequestParameters();
        return requestParameters.containsKey(name)
                ? requestParameters.get(name)
                : null;
    }

    /**
     * Joins parameters, for example {a:[1,2], b:[3]} becomes "a=1,2&b=3". Values are URL-encoded
     * after their HTML entities are unescaped; keys are not. A key with no values yields "a=".
     */
    public static final String getInlineRequestParameters(String... excludeParameters) {
        if (UI.getCurrent() == null) {
            return "";
        }
        var parameters = getRequestParameters();
        // Exclusions are compared against cleaned keys, so they must be given without the stripped
        // characters.
        var excludes = ArrayUtils.isNotEmpty(excludeParameters) ? Arrays.asList(excludeParameters) : new ArrayList<String>();
        if (MapUtils.isNotEmpty(parameters)) {
            var parameterValues = "";
            for (var entry : parameters.entrySet()) {
                if (excludes.contains(entry.getKey())) {
                    continue;
                }
                if (StringUtils.isNotEmpty(parameterValues)) {
                    parameterValues += "&";
                }

                parameterValues += entry.getKey() + "=";
                int loopCount = 0;
                for (var value : entry.getValue()) {
                    // loopCount is 0 on the first value, so commas go only between values.
                    if (loopCount++ > 0) {
                        parameterValues += ",";
                    }

                    // Cleaning turns "a&b" into "a&amp;b"; unescaping restores "a&b" and encoding
                    // yields "a%26b", so ampersands and commas inside values cannot be mistaken
                    // for separators.
                    parameterValues += URLEncoder.encode(Parser.unescapeEntities(value, false), StandardCharsets.UTF_8);
                }
            }

            return parameterValues;
        }

        return "";
    }

    public static RouteParameters getRouteParameters() {
        if (UI.getCurrent() == null) {
            return new RouteParameters(new RouteParam[0]);
        }
        // Returns whatever was stored, which is null after the one-argument setCurrentLocation or
        // before any call; only a missing UI yields empty parameters.
        return (RouteParameters) UI.getCurrent().getSession().getAttribute(ROUTE_PARAMETERS);
    }
}
