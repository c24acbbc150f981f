/*
 * Defines four sign-in providers a site can accept, each an EnumType constant with an order, a
 * code, display names and a message key. Each constant also carries the names of the attributes a
 * site sets for that provider. getFields turns those names into a new ordered map with empty
 * values.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * External sign-in provider a site accepts.
 */
public class SiteAuthProviderType extends EnumType<SiteAuthProviderType> {

    private static final long serialVersionUID = 1L;

    /**
     * Kakao, Naver and Google share these three attribute names; Apple passes its own five
     * instead.
     */
    private static final String[] OAUTH_FIELDS = {"clientId", "clientSecret", "redirectUri"};

    public static final SiteAuthProviderType KAKAO = new SiteAuthProviderType(100, "KAKAO", "Kakao", "카카오", "global.type.site.auth.provider.kakao", OAUTH_FIELDS);
    public static final SiteAuthProviderType NAVER = new SiteAuthProviderType(200, "NAVER", "Naver", "네이버", "global.type.site.auth.provider.naver", OAUTH_FIELDS);
    public static final SiteAuthProviderType GOOGLE = new SiteAuthProviderType(300, "GOOGLE", "Google", "구글", "global.type.site.auth.provider.google", OAUTH_FIELDS);
    public static final SiteAuthProviderType APPLE = new SiteAuthProviderType(400, "APPLE", "Apple", "애플", "global.type.site.auth.provider.apple",
            "clientId", "teamId", "keyId", "privateKey", "redirectUri");

    /**
     * Attribute names a site sets for the provider.
     */
    private final String[] fieldNames;

    public SiteAuthProviderType(int order, String type, String friendlyType, String description, String messageKey, String... fieldNames) {
        super(order, type, friendlyType, description, messageKey);
        // The varargs array is cloned, so changing the array that was passed in later leaves this
        // provider's fields as they are. A null array becomes empty, so getFields then returns an
        // empty map.
        this.fieldNames = fieldNames == null ? new String[0] : fieldNames.clone();
    }

    /**
     * @return the attributes a site sets for the provider, each with an empty default value
     */
    public Map<String, String> getFields() {
        // A new LinkedHashMap is built on each call, so callers can fill in values without
        // changing the type, and the declared order is kept. For APPLE this gives clientId,
        // teamId, keyId, privateKey and redirectUri, each mapped to "".
        final Map<String, String> fields = new LinkedHashMap<>();
        for (String name : fieldNames) {
            fields.put(name, "");
        }
        return fields;
    }

    /**
     * An instance made this way has no attribute names, so getFields returns an empty map.
     */
    private SiteAuthProviderType() {
        this.fieldNames = new String[0];
    }
}
