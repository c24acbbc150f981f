package io.lanrara.common.util;

import io.lanrara.common.util.data.ParameterDTO;

import com.vaadin.flow.server.VaadinSession;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Access to the current request and its session, and URI helpers.
 */
public final class RequestUtil {

    private RequestUtil() {
    }

    /**
     * @return the attributes of the request being handled on this thread
     * @throws IllegalStateException outside a request
     */
    public static RequestAttributes getRequest() {
        return RequestContextHolder.currentRequestAttributes();
    }

    /**
     * @return the attribute of the current session, or null
     */
    public static Object getSessionAttribute(String name) {
        final RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            return attributes.getAttribute(name, RequestAttributes.SCOPE_SESSION);
        }
        final VaadinSession session = VaadinSession.getCurrent();
        return session == null || session.getSession() == null ? null : session.getSession().getAttribute(name);
    }

    /**
     * Stores the attribute in the current session.
     */
    public static void setSessionAttribute(String name, Object value) {
        final RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.setAttribute(name, value, RequestAttributes.SCOPE_SESSION);
            return;
        }
        final VaadinSession session = VaadinSession.getCurrent();
        if (session != null && session.getSession() != null) {
            session.getSession().setAttribute(name, value);
        }
    }

    /**
     * @return the URL with the parameters appended as its query
     */
    public static String getUri(String url, Map<String, String[]> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return url;
        }
        final StringBuilder builder = new StringBuilder(StringUtils.defaultString(url));
        char separator = StringUtils.contains(url, "?") ? '&' : '?';
        for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
            final String[] values = entry.getValue() == null || entry.getValue().length == 0 ? new String[]{""} : entry.getValue();
            for (String value : values) {
                builder.append(separator)
                        .append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                        .append('=')
                        .append(URLEncoder.encode(StringUtils.defaultString(value), StandardCharsets.UTF_8));
                separator = '&';
            }
        }
        return builder.toString();
    }

    /**
     * @return the query parameters of the URI
     */
    public static ParameterDTO parseParameters(String uri) {
        return ParameterDTO.parseUri(uri);
    }
}
