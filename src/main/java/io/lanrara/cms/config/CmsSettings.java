package io.lanrara.cms.config;

import io.lanrara.common.configuration.ApplicationContextHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * CMS settings (platform.config.cms.*): inquiry chat mode, removal of unread inquiry replies,
 * unique profile names, the extra services offered to popular articles and who may update
 * articles written on the front site.
 */
@Getter
@Setter
@Configuration
@ConfigurationProperties(prefix = "platform.config.cms")
public class CmsSettings {

    private static CmsSettings settings;

    /**
     * Inquiry answers are shown as a chat (one message list) instead of a single reply.
     */
    private Boolean inquiryChat = false;

    /**
     * A reply the customer has not read yet may be deleted.
     */
    private Boolean inquiryDeleteUnreadReply = true;

    /**
     * Profile names (nicknames) must be unique across customers.
     */
    private boolean profileNameUnique = false;

    /**
     * Extra service ids (id to display name) a popular article may be picked from, beside the
     * general boards.
     */
    private Map<String, String> popularArticleServiceIds = new LinkedHashMap<>();

    /**
     * Who may update the content of an article written on the front site.
     */
    private AdminArticleUpdateType boardArticleUpdateType = AdminArticleUpdateType.ALL;

    public static CmsSettings getSettings() {
        if (settings == null) {
            settings = ApplicationContextHolder.getBean(CmsSettings.class);
        }
        return settings;
    }

    /**
     * Whether the admin may edit articles written by front-site users.
     */
    public enum AdminArticleUpdateType {
        /** Every article can be edited. */
        ALL,
        /** Only articles written in the admin console can be edited. */
        ADMIN_ONLY
    }
}
