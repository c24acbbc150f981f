package io.lanrara.common.jpa.domain.template;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.Setter;

/**
 * Names one record inside a service scope: the service (for example "GENERAL", "GROUP"), the
 * owning entity of that service, an optional alias, and the record id. Subclasses turn it into a
 * single "||"-separated string (toIdentifier) and parse it back.
 */
@Getter
@Setter
public class ServiceIdentifier implements Serializable, Cloneable {

    public static final String SEPARATOR = "||";

    protected String serviceId;
    protected String serviceEntityId;
    protected String serviceAlias;
    protected Long id;

    public ServiceIdentifier withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public ServiceIdentifier withServiceEntityId(String serviceEntityId) {
        this.serviceEntityId = serviceEntityId;
        return this;
    }

    public ServiceIdentifier withServiceAlias(String serviceAlias) {
        this.serviceAlias = serviceAlias;
        return this;
    }

    public ServiceIdentifier withId(Long id) {
        this.id = id;
        return this;
    }

    public boolean isEqualServiceId(String serviceId) {
        return StringUtils.equals(this.serviceId, serviceId);
    }

    /**
     * The parts joined with "||"; a null part is written as an empty string.
     */
    public String toIdentifier() {
        return join(serviceId, serviceEntityId, id, serviceAlias);
    }

    @Override
    public ServiceIdentifier clone() {
        try {
            return (ServiceIdentifier) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return toIdentifier();
    }

    protected static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(parts[i] == null ? "" : String.valueOf(parts[i]));
        }
        return builder.toString();
    }

    /**
     * Splits an identifier string into exactly {@code count} parts; missing parts are null and
     * empty parts become null.
     */
    protected static String[] split(String identifier, int count) {
        String[] tokens = StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(identifier), SEPARATOR);
        String[] parts = new String[count];
        for (int i = 0; i < count && i < tokens.length; i++) {
            parts[i] = StringUtils.trimToNull(tokens[i]);
        }
        return parts;
    }

    protected static Long toLong(String value) {
        return StringUtils.isNumeric(value) ? Long.valueOf(value) : null;
    }
}
