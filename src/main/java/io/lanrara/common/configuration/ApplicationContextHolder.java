/*
 * Stores the Spring context that Spring hands to this bean in a static field, so static code can
 * look up beans. The getBean and getBeansOfType lookups go through requireContext, which fails
 * until Spring has called setApplicationContext. In that window getApplicationContext returns null
 * instead.
 */
package io.lanrara.common.configuration;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Keeps the Spring application context so that static helpers and objects that are not beans can
 * reach beans.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ApplicationContextHolder implements ApplicationContextAware {

    /**
     * Static, so every lookup in the JVM shares the last context set.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        setContext(context);
    }

    private static void setContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * @return the application context, or null before the context has started
     */
    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        return requireContext().getBean(type);
    }

    public static <T> T getBean(String name, Class<T> type) {
        return requireContext().getBean(name, type);
    }

    public static <T> Map<String, T> getBeansOfType(Class<T> type) {
        return requireContext().getBeansOfType(type);
    }

    /**
     * Throws IllegalStateException rather than letting a lookup reach a null context, for example
     * when a static helper runs before this bean is set up.
     */
    private static ApplicationContext requireContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("The application context is not ready yet");
        }
        return applicationContext;
    }
}
