/*
 * Resolves Spring Security's context from the session before the current thread. It first checks
 * the Vaadin session for a stored SPRING_SECURITY_CONTEXT, then builds a context from a
 * SESSION_TOKEN in the current request's HTTP session, and only then uses a thread-local.
 * setContext and clearContext touch only the thread-local, so a context found in the session takes
 * priority over one set on the thread.
 */
package io.lanrara.admin.configuration.vaadin;

import com.vaadin.flow.server.VaadinSession;

import io.lanrara.admin.security.service.AdminTokenHelper;
import io.lanrara.common.security.auth.data.Token;
import io.lanrara.common.web.request.RereadableRequestFilter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import org.springframework.lang.NonNull;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextHolderStrategy;
import org.springframework.security.core.context.SecurityContextImpl;

public final class AdminSecurityContextHolderStrategy implements SecurityContextHolderStrategy {
    private final ThreadLocal<SecurityContext> contextHolder = new ThreadLocal<>();

    @Override
    public void clearContext() {
        contextHolder.remove();
    }

    @NonNull
    @Override
    public SecurityContext getContext() {
        // The thread-local is read only when the session lookup returns empty.
        SecurityContext context = getFromSession().orElseGet(contextHolder::get);
        if(context == null) {
            // A new empty context is stored on the thread so that later calls on the same thread
            // return the same object.
            context = createEmptyContext();
            contextHolder.set(context);
        }

        return context;
    }

    @NonNull
    private Optional<SecurityContext> getFromSession() {
        VaadinSession session = VaadinSession.getCurrent();
        // When a Vaadin session is present, the result is decided here: a missing or
        // non-SecurityContext attribute gives empty, and the token path below is not tried.
        if(session != null && session.getSession() != null) {
            Object context = session.getSession().getAttribute("SPRING_SECURITY_CONTEXT");
            if(context instanceof SecurityContext) {
                return Optional.of((SecurityContext) context);
            } else {
                return Optional.empty();
            }
        }

        // Outside a Vaadin session, the request comes from RereadableRequestFilter; with no
        // current request there is nothing to look up.
        HttpServletRequest request = RereadableRequestFilter.getHttpServletRequest();
        if(request == null) {
            return Optional.empty();
        }

        HttpSession httpSession = request.getSession();
        Token token;
        if(httpSession != null && (token = (Token) httpSession.getAttribute("SESSION_TOKEN")) != null) {
            // The access token inside the stored Token is turned back into an Authentication by
            // the admin token provider.
            Authentication authentication = AdminTokenHelper.getTokenProvider().getAuthentication(token.getAccessToken());
            SecurityContext context = createEmptyContext();
            context.setAuthentication(authentication);
            // The same context is also passed to SecurityContextHolder as a deferred context; a
            // new one is built on each call, so changes to it are not kept in the session.
            SecurityContextHolder.setDeferredContext(new Supplier<SecurityContext>() {
                public SecurityContext get() {
                    return context;
                }
            });
            return Optional.of(context);
        }

        return Optional.empty();
    }

    @Override
    public void setContext(@NonNull SecurityContext securityContext) {
        // A null context throws NullPointerException instead of being stored.
        contextHolder.set(Objects.requireNonNull(securityContext));
    }

    @NonNull
    @Override
    public SecurityContext createEmptyContext() {
        return new SecurityContextImpl();
    }

}
