/*
 * Keeps the current Vaadin Location and RouteParameters as attributes of the UI's session and
 * reads them back. Getters look them up through UI.getCurrent() and fall back to "/" or to empty
 * values when no UI is bound to the thread. Query parameter values are run through jsoup with the
 * relaxed safelist, and keys have quotes, angle brackets and semicolons removed.
 * getInlineRequestParameters turns the cleaned map back into a query string.
 */
package io.lanrara.admin.view.resolver;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.router.Location;
import com.vaadin.flow.router.RouteParam;
import com.vaadin.flow.router.RouteParameters;

import java.io.UnsupportedEncodingException;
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
	public static final String SESSION_CURRENT_LOCATION = "SESSION_CURRENT_LOCATION";
	
	public static void setCurrentLocation(Location location) {
		// Storing null route parameters means getRouteParameters then returns null for this
		// session.
		setCurrentLocation(location, null);
	}
	
	public static void setCurrentLocation(Location location, RouteParameters routeParameters) {
		// Both setters dereference UI.getCurrent(), so they must run on a thread that has a
		// current UI.
		UI.getCurrent().getSession().setAttribute(SESSION_CURRENT_LOCATION, location);
		UI.getCurrent().getSession().setAttribute(ROUTE_PARAMETERS, routeParameters);
	}
	
	public static final Location getCurrentLocation() {
        if (UI.getCurrent() != null) {
            return (Location) UI.getCurrent().getSession().getAttribute(SESSION_CURRENT_LOCATION);
        }
		return null;
	}
	
	public static final String getCurrentRoute() {
		Location location = getCurrentLocation();
		return location != null ? StringUtils.defaultString(location.getPath(), "/") : "/";
	}
	
	public static final Map<String, List<String>> getRequestParameters() {
		Location location = getCurrentLocation(); 
		Map<String, List<String>> params = location != null ? location.getQueryParameters().getParameters() : new LinkedHashMap<>();
		if (MapUtils.isNotEmpty(params)) {
			Map<String, List<String>> replaced = new LinkedHashMap<>();
			params.forEach((key, list) -> {
				if (CollectionUtils.isNotEmpty(list)) {
					List<String> replacedList = list.stream().map(param -> Jsoup.clean(param, Safelist.relaxed())).collect(Collectors.toList());
					// Keys are cleaned by deleting ', ", >, < and ; rather than by jsoup. Two keys
					// that differ only in those characters collapse into one, and the later entry
					// wins; for example, a"b and ab both become ab.
					replaced.put(StringUtils.replaceEach(key, new String[]{"'", "\"", ">", "<", ";"}, new String[]{"", "", "", "", ""}), replacedList);
				} else {
					// Null or empty lists keep their key unchanged, so such a key may still
					// contain the characters stripped elsewhere.
					replaced.put(key, list);
				}
			});
			params = replaced;
		}
		return params;
	}
	
	public static final String getRequestParameter(String name) {
		Map<String, List<String>> requestParameters = getRequestParameters();
		// Looks up name among the cleaned keys, then cleans the already cleaned first value a
		// second time.
		String paramValue = requestParameters.containsKey(name) ? requestParameters.get(name).get(0) : null;
		if (paramValue == null) {
		    return null;
		}
		return Jsoup.clean(paramValue, Safelist.relaxed());
	}
	
	public static final List<String> getRequestParameters(String name) {
		Map<String, List<String>> requestParameters = getRequestParameters();
		return requestParameters.containsKey(name) ? requestParameters.get(name) : null;
	}
	
	/**
	 * Output joins entries with "&" and values with ",", e.g. {a=[1,2], b=[3]} gives "a=1,2&b=3".
	 * Values are URL-encoded after their HTML entities are unescaped; keys are not. Excludes match the cleaned keys. With no UI or no parameters the
	 * result is "".
	 */
	public static final String getInlineRequestParameters(String... excludeParameters) {
	    if (UI.getCurrent() == null) {
	        return "";
        }
		Map<String, List<String>> parameters = getRequestParameters();
		List<String> excludes = ArrayUtils.isNotEmpty(excludeParameters) ? Arrays.asList(excludeParameters) : new ArrayList<>();
		if (MapUtils.isNotEmpty(parameters)) {
			String parameterValues = "";
			for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {
				if (excludes.contains(entry.getKey())) {
					continue;
				}
				if (StringUtils.isNotEmpty(parameterValues)) {
					parameterValues += "&";
				}
				parameterValues += entry.getKey() + "=";
				int loopCount = 0;
				for (String value : entry.getValue()) {
					// The post-increment puts a comma before every value except the first; for
					// example, [1,2,3] gives 1,2,3.
					if (loopCount++ > 0) {
						parameterValues+=",";
					}
					parameterValues += encodeValue(value);
				}
			}
			return parameterValues;
		} else {
			return "";
		}
	}

	private static String encodeValue(String value) {
		try {
			// Unescaping first turns entities in jsoup's cleaned output, such as &amp;, back into
			// raw characters, so those characters are percent-encoded once rather than as entity
			// text.
			return URLEncoder.encode(Parser.unescapeEntities(value, false), StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset on every Java platform, so this branch is not reached in
			// practice.
			throw new IllegalStateException(e);
		}
	}

	public static RouteParameters getRouteParameters() {
		if (UI.getCurrent() == null) {
			// Without a UI an empty RouteParameters is returned. With a UI the session lookup
			// yields null when nothing was stored.
			return new RouteParameters(new RouteParam[0]);
		} else {
			return (RouteParameters) UI.getCurrent().getSession().getAttribute(ROUTE_PARAMETERS);
		}
	}
}
