package io.lanrara.common.util.data;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The query parameters of a URI, by name.
 */
public class ParameterDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, List<String>> parameters = new LinkedHashMap<>();

    /**
     * Reads the query parameters of the URI (the part after '?', or the whole text where it holds
     * no '?' but has '='). Names and values are URL-decoded.
     */
    public static ParameterDTO parseUri(String uri) {
        final ParameterDTO dto = new ParameterDTO();
        if (StringUtils.isEmpty(uri)) {
            return dto;
        }
        String query = StringUtils.contains(uri, "?") ? StringUtils.substringAfter(uri, "?") : (StringUtils.contains(uri, "=") ? uri : "");
        query = StringUtils.substringBefore(query, "#");
        for (String pair : StringUtils.split(query, '&')) {
            final String name = decode(StringUtils.substringBefore(pair, "="));
            final String value = pair.contains("=") ? decode(StringUtils.substringAfter(pair, "=")) : "";
            if (StringUtils.isNotEmpty(name)) {
                dto.parameters.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
            }
        }
        return dto;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * @return whether the URI had any parameter
     */
    public boolean hasParameters() {
        return !parameters.isEmpty();
    }

    /**
     * Replaces the values of the parameter with the value.
     */
    public void setParameter(String name, String value) {
        final List<String> values = new ArrayList<>();
        values.add(value);
        parameters.put(name, values);
    }

    /**
     * @return the first value of the parameter, or null
     */
    public String getParameter(String name) {
        final List<String> values = parameters.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
