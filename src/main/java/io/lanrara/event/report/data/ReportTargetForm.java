/*
 * Carries a tenant's alias and one request per report target. Each request holds the target alias,
 * the reason category alias, the notification switch and channel, sender and receiver names and
 * addresses, and target-specific properties. The with-methods assign a field and return the same
 * object, so requests can be built by chaining. Both classes are Serializable with a fixed
 * serialVersionUID.
 */
package io.lanrara.event.report.data;

import io.lanrara.common.jpa.domain.type.NotificationType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Settings of a tenant's report targets, one request per target alias.
 */
@Getter
@Setter
public class ReportTargetForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    /**
     * Stores the caller's list reference as given, not a copy, and stays null until set.
     */
    private List<ReportTargetFormRequest> forms;

    public ReportTargetForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public ReportTargetForm withForms(List<ReportTargetFormRequest> forms) {
        this.forms = forms;
        return this;
    }

    /**
     * The settings of one report target: its reason category, whether and whom to notify, and
     * the target specific properties.
     */
    @Getter
    @Setter
    public static class ReportTargetFormRequest implements Serializable {
        private static final long serialVersionUID = 1L;

        private String alias;

        /**
         * Has no with-method, so it is set through the Lombok setter.
         */
        private String reasonCategoryAlias;

        /**
         * A primitive, so it reads false until set and cannot be left unspecified, unlike the
         * nullable active flag of the notification provider form.
         */
        private boolean useNotification;

        private NotificationType notificationType;

        private String senderName;

        private String senderAddress;

        private String receiverName;

        private String receiverAddress;

        private Map<String, String> properties;

        public ReportTargetFormRequest withAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public ReportTargetFormRequest withUseNotification(boolean useNotification) {
            this.useNotification = useNotification;
            return this;
        }

        public ReportTargetFormRequest withNotificationType(NotificationType notificationType) {
            this.notificationType = notificationType;
            return this;
        }

        public ReportTargetFormRequest withSenderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public ReportTargetFormRequest withSenderAddress(String senderAddress) {
            this.senderAddress = senderAddress;
            return this;
        }

        public ReportTargetFormRequest withReceiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public ReportTargetFormRequest withReceiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress;
            return this;
        }

        /**
         * The given map is kept itself, so later changes by the caller show through in this
         * request.
         */
        public ReportTargetFormRequest withProperties(Map<String, String> properties) {
            this.properties = properties;
            return this;
        }
    }
}
