package io.lanrara.common.web.request;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Wraps each request in a {@link RereadableRequestWrapper} before the other filters see it, and
 * keeps it for the handling thread ({@link #getHttpServletRequest()}). Multipart requests keep
 * their stream, so uploads are not read into memory.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE + 10)
public class RereadableRequestFilter extends OncePerRequestFilter {

    private static final ThreadLocal<HttpServletRequest> CURRENT_REQUEST = new ThreadLocal<>();

    /**
     * @return the request this thread is handling, or null outside a request
     */
    public static HttpServletRequest getHttpServletRequest() {
        return CURRENT_REQUEST.get();
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        final String contentType = request.getContentType();
        final HttpServletRequest wrapped = contentType != null && contentType.toLowerCase().startsWith("multipart/")
                ? request : new RereadableRequestWrapper(request);
        final HttpServletRequest previous = CURRENT_REQUEST.get();
        CURRENT_REQUEST.set(wrapped);
        try {
            filterChain.doFilter(wrapped, response);
        } finally {
            if (previous == null) {
                CURRENT_REQUEST.remove();
            } else {
                CURRENT_REQUEST.set(previous);
            }
        }
    }
}
