package io.lanrara.common.enumeration;

import io.lanrara.common.i18n.service.MessageSourceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class of the extensible enumerations: each instance made with a type key registers itself
 * under its class, so that more constants can be added by any module (or at run time) and be
 * found again by their key.
 *
 * @param <T> the concrete type
 */
public abstract class EnumType<T extends EnumType<T>> implements Serializable, Comparable<EnumType<?>> {

    private static final long serialVersionUID = 1L;

    /**
     * Registered instances by class, each in the order of their creation.
     */
    private static final Map<Class<?>, Map<String, EnumType<?>>> TYPES = new ConcurrentHashMap<>();

    /**
     * Sort order.
     */
    protected int order;

    /**
     * Key of the type.
     */
    private String type;

    /**
     * Readable name, shown where no message exists.
     */
    private String friendlyType;

    /**
     * Description of the type.
     */
    private String description;

    /**
     * Message key of the readable name.
     */
    private String messageKey;

    /**
     * Sub types by their type key.
     */
    private final LinkedHashMap<String, EnumType> subTypes = new LinkedHashMap<>();

    protected EnumType() {
    }

    protected EnumType(int order, String type, String friendlyType) {
        this(order, type, friendlyType, null, null);
    }

    protected EnumType(int order, String type, String friendlyType, String description, String messageKey) {
        this.order = order;
        this.type = type;
        this.friendlyType = friendlyType;
        this.description = description;
        this.messageKey = messageKey;
        if (type != null) {
            final Map<String, EnumType<?>> types = TYPES.computeIfAbsent(getClass(), key -> new LinkedHashMap<>());
            synchronized (types) {
                types.put(type, this);
            }
        }
    }

    /**
     * Returns every registered instance of the class, in the order of creation.
     *
     * @param typeClass class of the types
     * @return the instances
     */
    public static List<EnumType> getTypes(Class<? extends EnumType> typeClass) {
        initialize(typeClass);
        final Map<String, EnumType<?>> types = TYPES.get(typeClass);
        if (types == null) {
            return new ArrayList<>();
        }
        synchronized (types) {
            return new ArrayList<>(types.values());
        }
    }

    /**
     * Returns the registered instance of the class with the given key.
     *
     * @param typeClass class of the type
     * @param type key
     * @return the instance, or null when none has the key
     */
    public static <E extends EnumType> E getInstance(Class<E> typeClass, String type) {
        if (typeClass == null || type == null) {
            return null;
        }
        initialize(typeClass);
        final Map<String, EnumType<?>> types = TYPES.get(typeClass);
        if (types == null) {
            return null;
        }
        synchronized (types) {
            return typeClass.cast(types.get(type));
        }
    }

    /**
     * Runs the static initialiser of the class, which creates its constants.
     */
    private static void initialize(Class<?> typeClass) {
        try {
            Class.forName(typeClass.getName(), true, typeClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds sub types, keyed by their type.
     *
     * @param types sub types
     * @return this type
     */
    @SuppressWarnings("unchecked")
    public T addSubTypes(EnumType<?>... types) {
        if (types != null) {
            for (EnumType<?> subType : types) {
                if (subType != null) {
                    subTypes.put(subType.getType(), subType);
                }
            }
        }
        return (T) this;
    }

    public LinkedHashMap<String, EnumType> getSubTypes() {
        return subTypes;
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public String getFriendlyType() {
        return friendlyType;
    }

    public String getDescription() {
        return description;
    }

    public String getMessageKey() {
        return messageKey;
    }

    /**
     * @return the message key when there is one, otherwise the friendly type
     */
    public String getAppropriateMessageKey() {
        return StringUtils.isNotEmpty(messageKey) ? messageKey : friendlyType;
    }

    /**
     * @return the message of the message key in the current locale, or the friendly type where
     *         no message is defined
     */
    public String getTranslatedType() {
        final String fallback = StringUtils.defaultIfEmpty(friendlyType, type);
        if (StringUtils.isEmpty(messageKey)) {
            return fallback;
        }
        return MessageSourceHelper.getMessageOrDefault(messageKey, fallback);
    }

    @Override
    public int compareTo(EnumType<?> other) {
        final int result = Integer.compare(order, other.order);
        return result != 0 ? result : StringUtils.compare(type, other.type);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        return Objects.equals(type, ((EnumType<?>) other).type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getName(), type);
    }

    @Override
    public String toString() {
        return type;
    }

    /**
     * Keeps one instance per key when a type is read back from a serialized session.
     */
    protected Object readResolve() {
        final EnumType<?> registered = getInstance(getClass(), type);
        return registered != null ? registered : this;
    }
}
