/*
 * Carries a tenant's alias and a list of per-provider settings in one request; each nested request
 * holds one provider's alias, activation flag, credentials, sender and free-form properties. The
 * with-methods set a field and return the same object, so a form can be built in one chained
 * expression. Both classes implement Serializable with a fixed serialVersionUID, so their
 * serialized form stays readable as long as the fields stay compatible.
 */
package io.lanrara.event.notification.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Settings of a tenant's notification providers, one request per provider alias.
 */
@Getter
@Setter
public class NotificationForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    /**
     * Holds the caller's list itself, not a copy, and stays null until set.
     */
    private List<NotificationFormRequest> forms;

    public NotificationForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public NotificationForm withForms(List<NotificationFormRequest> forms) {
        this.forms = forms;
        return this;
    }

    /**
     * The settings of one provider: its keys, the sender and the provider specific properties.
     */
    @Getter
    @Setter
    public static class NotificationFormRequest implements Serializable {
        private static final long serialVersionUID = 1L;

        private String alias;

        /**
         * A Boolean object rather than a primitive, so it can be left null when the request does
         * not say.
         */
        private Boolean active;

        private String apiKey;

        private String apiSecret;

        private String senderName;

        private String senderAddress;

        /**
         * Keyed by property name; the map passed to withProperties is stored as is.
         */
        private Map<String, String> properties;

        public NotificationFormRequest withAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public NotificationFormRequest withActive(Boolean active) {
            this.active = active;
            return this;
        }

        public NotificationFormRequest withApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public NotificationFormRequest withApiSecret(String apiSecret) {
            this.apiSecret = apiSecret;
            return this;
        }

        public NotificationFormRequest withSenderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public NotificationFormRequest withSenderAddress(String senderAddress) {
            this.senderAddress = senderAddress;
            return this;
        }

        public NotificationFormRequest withProperties(Map<String, String> properties) {
            this.properties = properties;
            return this;
        }
    }
}
