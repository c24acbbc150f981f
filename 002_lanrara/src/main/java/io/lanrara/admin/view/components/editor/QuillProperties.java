/*
 * Binds the "platform.config.editor.quill" settings to a Spring bean that holds the asset preview
 * URL and falls back to a local default when it is unset. A static accessor reads the bean from
 * the application context, so code that is not injected can still get the URL.
 */
package io.lanrara.admin.view.components.editor;

import io.lanrara.common.configuration.ApplicationContextHolder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("platform.config.editor.quill")
public class QuillProperties {

    protected String assetViewUrl; // 쿼윌 에디터 내 asset-preview-url

    public String getAssetViewUrl() {
        // The default replaces only a null value; a configured empty string is returned as it is.
        return StringUtils.defaultString(this.assetViewUrl, "http://localhost:8000");
    }

    public static String assetViewUrl() {
        // Goes through the static context holder instead of injection, which lets static callers
        // read the setting.
        QuillProperties props = ApplicationContextHolder.getBean(QuillProperties.class);
        return props.getAssetViewUrl();
    }

    public void setAssetViewUrl(final String assetViewUrl) {
        this.assetViewUrl = assetViewUrl;
    }

}
