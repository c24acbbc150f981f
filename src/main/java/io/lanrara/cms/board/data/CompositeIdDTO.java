/*
 * Builds and parses composite id strings. create joins the alias, the id and optional attributes
 * with the separator. split cuts a string at each separator, and get uses split to fill a new
 * instance's alias, id and attributes. Attribute keys and values are URL-encoded as UTF-8 in
 * create and decoded in get.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * A record id made of an alias and an id, optionally with extra attributes:
 * "alias$$id" or "alias$$id$$key=value&key=value". Aliases may themselves contain a single "$".
 */
@Getter
@Setter
public class CompositeIdDTO implements Serializable {

    public static final String SEPARATOR = "$$";

    /**
     * Matches a "$$" only if the dollar signs after it come in pairs up to a non-"$" character.
     * Within a run of dollars the last pair is therefore taken: "a$$$b" splits into "a$" and "b".
     */
    private static final Pattern SPLITTER = Pattern.compile("\\$\\$(?=(?:\\$\\$)*(?!\\$))");

    private String alias;
    private String id;
    private Map<String, Object> attributes = new LinkedHashMap<>();

    public static String create(String alias, Object id) {
        // A null alias or id becomes empty text, e.g. create("b", 7) gives "b$$7".
        return StringUtils.defaultString(alias) + SEPARATOR + (id == null ? "" : String.valueOf(id));
    }

    public static String create(String alias, Object id, Map<String, ?> attributes) {
        StringBuilder builder = new StringBuilder(create(alias, id));
        // A null or empty map adds nothing, so the result equals the two-part form.
        if (attributes != null && !attributes.isEmpty()) {
            builder.append(SEPARATOR);
            boolean first = true;
            for (Map.Entry<String, ?> entry : attributes.entrySet()) {
                if (!first) {
                    builder.append('&');
                }
                first = false;
                // Encoding keeps an '&' or '=' inside a key or value from breaking the pairs. A
                // null value is written as an empty value.
                builder.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
            }
        }
        return builder.toString();
    }

    /**
     * Splits a composite id at each separator. A "$" just before a separator stays with the part
     * before it, so an alias may end with a single "$".
     */
    public static String[] split(String compositeId) {
        // The -1 limit keeps trailing empty parts, so "b$$" yields two parts, the second empty.
        return SPLITTER.split(StringUtils.defaultString(compositeId), -1);
    }

    public static CompositeIdDTO get(String compositeId) {
        CompositeIdDTO dto = new CompositeIdDTO();
        String[] parts = split(compositeId);
        // trimToNull turns blank parts into null, so "b$$" gives alias "b" and a null id.
        dto.setAlias(parts.length > 0 ? StringUtils.trimToNull(parts[0]) : null);
        dto.setId(parts.length > 1 ? StringUtils.trimToNull(parts[1]) : null);
        // Only the third part is read as attributes, and any later parts are ignored. A pair
        // without '=' gets an empty value, and values come back as Strings whatever type was given
        // to create.
        if (parts.length > 2 && StringUtils.isNotEmpty(parts[2])) {
            for (String pair : StringUtils.split(parts[2], '&')) {
                String key = StringUtils.substringBefore(pair, "=");
                String value = StringUtils.substringAfter(pair, "=");
                dto.getAttributes().put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return dto;
    }
}
