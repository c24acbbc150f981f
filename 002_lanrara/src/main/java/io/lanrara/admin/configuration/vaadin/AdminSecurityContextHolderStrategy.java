/*
 * Resolves the Spring Security context for the admin UI. It looks first in the servlet session
 * behind the current Vaadin session. Outside a Vaadin session, it asks an overridable hook about
 * the current request's session, and it ends with a per-thread holder. setContext and clearContext
 * touch only the thread-local holder, so a context found in a session takes precedence over one
 * set there. getContext never returns null: when nothing is found it creates an empty context and
 * stores it for the thread.
 */
package io.lanrara.admin.configuration.vaadin;

import com.vaadin.flow.server.VaadinSession;

import io.lanrara.common.web.request.RereadableRequestFilter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Objects;
import java.util.Optional;

import org.springframework.lang.NonNull;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolderStrategy;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;

public class AdminSecurityContextHolderStrategy implements SecurityContextHolderStrategy {

    private final ThreadLocal<SecurityContext> contextHolder = new ThreadLocal<>();


    // Hook for subclasses; returning null means no context could be resolved from the HTTP session.
    protected Optional<SecurityContext> getSecurityContext(HttpSession httpSession) {
        return null;
    }

    @Override
    public void clearContext() {
        this.contextHolder.remove();
    }

    @Override
    @NonNull
    public SecurityContext getContext() {
        SecurityContext context = getFromSession().orElseGet(() -> this.contextHolder.get());
        if (context == null) {
            context = createEmptyContext();
            this.contextHolder.set(context);
        }
        return context;
    }

    @NonNull
    private Optional<SecurityContext> getFromSession() {
        VaadinSession session = VaadinSession.getCurrent();
        // Without a Vaadin session, such as on plain servlet requests, the request captured by
        // RereadableRequestFilter is used instead. A null result from the hook also ends in an
        // empty Optional.
        if (session == null || session.getSession() == null) {
            HttpServletRequest request = RereadableRequestFilter.getHttpServletRequest();
            if (request == null) {
                return Optional.empty();
            }
            HttpSession httpSession = request.getSession();
            if (httpSession != null) {
                Optional<SecurityContext> context = getSecurityContext(httpSession);
                if (context != null) {
                    return context;
                }
            }
            return Optional.empty();
        }
        // Reads the attribute key that HttpSessionSecurityContextRepository uses. Anything stored
        // there that is not a SecurityContext counts as absent.
        Object securityContext = session.getSession().getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY);
        if (securityContext instanceof SecurityContext context) {
            return Optional.of(context);
        }
        return Optional.empty();
    }

    @Override
    public void setContext(@NonNull SecurityContext context) {
        this.contextHolder.set(Objects.requireNonNull(context));
    }

    @Override
    @NonNull
    public SecurityContext createEmptyContext() {
        return new SecurityContextImpl();
    }
}
