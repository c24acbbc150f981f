package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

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

    private String alias;
    private String id;
    private Map<String, Object> attributes = new LinkedHashMap<>();

    public static String create(String alias, Object id) {
        return StringUtils.defaultString(alias) + SEPARATOR + (id == null ? "" : String.valueOf(id));
    }

    public static String create(String alias, Object id, Map<String, ?> attributes) {
        StringBuilder builder = new StringBuilder(create(alias, id));
        if (attributes != null && !attributes.isEmpty()) {
            builder.append(SEPARATOR);
            boolean first = true;
            for (Map.Entry<String, ?> entry : attributes.entrySet()) {
                if (!first) {
                    builder.append('&');
                }
                first = false;
                builder.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
            }
        }
        return builder.toString();
    }

    public static CompositeIdDTO get(String compositeId) {
        CompositeIdDTO dto = new CompositeIdDTO();
        String text = StringUtils.defaultString(compositeId);
        int sep = text.indexOf(SEPARATOR);
        int run = 0;
        while (sep >= 0 && sep + run < text.length() && text.charAt(sep + run) == '$') {
            run++;
        }
        if (run % 2 == 1) {
            sep++;
        }
        String[] parts = StringUtils.splitByWholeSeparatorPreserveAllTokens(sep > 0 ? text.substring(sep) : text, SEPARATOR);
        if (sep > 0) {
            parts[0] = text.substring(0, sep);
        }
        dto.setAlias(parts.length > 0 ? StringUtils.trimToNull(parts[0]) : null);
        dto.setId(parts.length > 1 ? StringUtils.trimToNull(parts[1]) : null);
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
