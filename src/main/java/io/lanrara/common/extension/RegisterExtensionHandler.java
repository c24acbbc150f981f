package io.lanrara.common.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Makes the class a Spring bean and registers it, at start-up, with the {@link ExtensionManager}
 * bean named by {@link #manager()}. Handlers with a lower priority are asked first.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface RegisterExtensionHandler {

    /**
     * @return bean name of the extension manager
     */
    String manager();

    /**
     * @return order in which the manager asks its handlers, lowest first
     */
    int priority() default 0;
}
