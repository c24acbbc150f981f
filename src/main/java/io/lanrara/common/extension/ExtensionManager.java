package io.lanrara.common.extension;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Calls the handlers registered for one handler interface, in priority order, through a proxy of
 * that interface.
 * <p>
 * Handlers are the beans carrying {@link RegisterExtensionHandler} whose {@code manager} names this
 * manager's bean and that are {@linkplain ExtensionHandler#isEnabled() enabled}; they are collected
 * on the first call. For a method returning
 * {@link ExtensionResultStatusType} the handlers are asked one after the other, lowest priority
 * first: {@code NOT_HANDLED} and {@code HANDLED_CONTINUE} go on to the next handler,
 * {@code HANDLED_STOP} ends the call, and {@code HANDLED} ends it unless
 * {@link #continueOnHandled()} is true. The proxy answers {@code NOT_HANDLED} when no handler took
 * the call, otherwise the status of the last handler that took it. A void method is passed to
 * every handler; any other method answers the first non-null value a handler returns.
 *
 * @param <T> handler interface
 */
public abstract class ExtensionManager<T extends ExtensionHandler> implements BeanNameAware, ApplicationContextAware {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExtensionManager.class);

    private final Class<T> handlerType;

    private final T proxy;

    private String beanName;

    private ApplicationContext applicationContext;

    private volatile List<T> handlers;

    protected ExtensionManager(Class<T> handlerType) {
        this.handlerType = handlerType;
        this.proxy = handlerType.cast(Proxy.newProxyInstance(handlerType.getClassLoader(), new Class<?>[]{handlerType}, new HandlerInvocation()));
    }

    /**
     * @return the handler interface whose calls go to every registered handler
     */
    public T getProxy() {
        return proxy;
    }

    /**
     * Whether a handler answering {@code HANDLED} lets the following handlers take the call too.
     *
     * @return false: a handled call ends at the handler that took it
     */
    public boolean continueOnHandled() {
        return false;
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        this.applicationContext = context;
    }

    private List<T> getHandlers() {
        List<T> current = handlers;
        if (current == null) {
            synchronized (this) {
                current = handlers;
                if (current == null) {
                    current = collectHandlers();
                    handlers = current;
                }
            }
        }
        return current;
    }

    private List<T> collectHandlers() {
        if (applicationContext == null) {
            return Collections.emptyList();
        }
        final List<String> names = new ArrayList<>();
        names.add(beanName);
        names.addAll(List.of(applicationContext.getAliases(beanName)));

        final List<RegisteredHandler<T>> registered = new ArrayList<>();
        final Map<String, Object> beans = applicationContext.getBeansWithAnnotation(RegisterExtensionHandler.class);
        for (Map.Entry<String, Object> entry : beans.entrySet()) {
            final RegisterExtensionHandler registration = applicationContext.findAnnotationOnBean(entry.getKey(), RegisterExtensionHandler.class);
            if (registration == null || !names.contains(registration.manager())) {
                continue;
            }
            if (!handlerType.isInstance(entry.getValue())) {
                LOGGER.warn("Extension handler {} does not implement {} of manager {}", entry.getKey(), handlerType.getName(), beanName);
                continue;
            }
            if (!handlerType.cast(entry.getValue()).isEnabled()) {
                LOGGER.debug("Extension handler {} of manager {} is disabled", entry.getKey(), beanName);
                continue;
            }
            registered.add(new RegisteredHandler<>(handlerType.cast(entry.getValue()), registration.priority()));
        }
        registered.sort(Comparator.comparingInt(RegisteredHandler::priority));
        final List<T> result = new ArrayList<>();
        registered.forEach(registeredHandler -> result.add(registeredHandler.handler()));
        LOGGER.debug("Extension manager {} holds {} handlers", beanName, result.size());
        return Collections.unmodifiableList(result);
    }

    private record RegisteredHandler<H>(H handler, int priority) {
    }

    /**
     * Passes every call of the proxy to the handlers.
     */
    private class HandlerInvocation implements InvocationHandler {

        @Override
        public Object invoke(Object self, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "equals" -> self == args[0];
                    case "hashCode" -> System.identityHashCode(self);
                    default -> handlerType.getSimpleName() + " proxy of " + beanName;
                };
            }

            final Class<?> returnType = method.getReturnType();
            if (ExtensionResultStatusType.class.equals(returnType)) {
                ExtensionResultStatusType result = ExtensionResultStatusType.NOT_HANDLED;
                for (T handler : getHandlers()) {
                    final ExtensionResultStatusType status = (ExtensionResultStatusType) call(handler, method, args);
                    if (status == null || status == ExtensionResultStatusType.NOT_HANDLED) {
                        continue;
                    }
                    result = status;
                    if (status == ExtensionResultStatusType.HANDLED_STOP
                            || (status == ExtensionResultStatusType.HANDLED && !continueOnHandled())) {
                        break;
                    }
                }
                return result;
            }

            if (void.class.equals(returnType)) {
                for (T handler : getHandlers()) {
                    call(handler, method, args);
                }
                return null;
            }

            for (T handler : getHandlers()) {
                final Object value = call(handler, method, args);
                if (value != null) {
                    return value;
                }
            }
            return defaultValue(returnType);
        }

        private Object call(T handler, Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        private Object defaultValue(Class<?> type) {
            if (!type.isPrimitive()) {
                return null;
            }
            if (boolean.class.equals(type)) {
                return false;
            }
            if (char.class.equals(type)) {
                return '\0';
            }
            if (long.class.equals(type)) {
                return 0L;
            }
            if (double.class.equals(type)) {
                return 0d;
            }
            if (float.class.equals(type)) {
                return 0f;
            }
            if (short.class.equals(type)) {
                return (short) 0;
            }
            if (byte.class.equals(type)) {
                return (byte) 0;
            }
            return 0;
        }
    }
}
