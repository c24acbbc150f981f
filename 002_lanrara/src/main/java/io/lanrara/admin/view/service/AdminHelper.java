/*
 * Static helpers for the admin view that work on the current Vaadin request and session and on one
 * shared application cache. Cookie values are URL-encoded as UTF-8 when written and decoded when
 * read, so the two cookie methods round-trip text containing spaces or separators. The cookie and
 * session methods rely on the current request, response or session, so they must run on a thread
 * serving a Vaadin request. The cache is built lazily on first use from the LocalCacheManager bean
 * and then shared by all callers.
 */
package io.lanrara.admin.view.service;

import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.VaadinSession;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.util.StringUtil;

import jakarta.servlet.http.Cookie;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.cache.Cache;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class AdminHelper {

    public static final String ADMIN_CACHE_NAME = "admin-cache";
    /**
     * Fetched from the application context on first use and kept for later calls.
     */
    private static LocalCacheManager localCacheManager;
    /**
     * Marked volatile for the double-checked lock in getCache, so the cache under ADMIN_CACHE_NAME
     * is created once and seen fully built by other threads.
     */
    private static volatile Cache<String, Object> cache;

    protected static LocalCacheManager getLocalCacheManager() {
        if (localCacheManager == null) {
            localCacheManager = ApplicationContextHolder.getBean(LocalCacheManager.class);
        }
        return localCacheManager;
    }

    protected static Cache<String, Object> getCache() {
        if (cache == null) {
            synchronized (AdminHelper.class) {
                if (cache == null) {
                    // Keys are String and values Object, so the cache methods below cast on read.
                    cache = getLocalCacheManager().createCache(ADMIN_CACHE_NAME, 3600, 1000, String.class, Object.class);
                }
            }
        }
        return cache;
    }

    public static String getCookieValue(String name) {
        final Cookie[] cookies = VaadinService.getCurrentRequest().getCookies();
        if (ArrayUtils.isNotEmpty(cookies)) {
            for (Cookie cookie : cookies) {
                // The first cookie with a matching name wins; null is returned when there are no
                // cookies or none matches.
                if (cookie.getName().equals(name)) {
                    final String value = cookie.getValue();
                    return URLDecoder.decode(value, StandardCharsets.UTF_8);
                }
            }
        }

        return null;
    }

    public static void setCookieValue(String name, String value) {
        if (StringUtil.isNotEmpty(name)) {
            // An empty or null value is passed through unencoded.
            if (StringUtils.isNotEmpty(value)) value = URLEncoder.encode(value, StandardCharsets.UTF_8);
            final Cookie cookie = new Cookie(name, value);

            final Cookie[] cookies = VaadinService.getCurrentRequest().getCookies();
            if (ArrayUtils.isNotEmpty(cookies)) {
                for (Cookie requestCookie : cookies) {
                    if (requestCookie.getName().equals(name)) {
                        requestCookie.setMaxAge(0);
                    }
                }

            }

            VaadinService.getCurrentResponse().addCookie(cookie);
        }
    }

    public static void removeCookie(String name) {
        if (StringUtil.isNotEmpty(name)) {
            Cookie[] cookies = VaadinService.getCurrentRequest().getCookies();
            if (ArrayUtils.isNotEmpty(cookies)) {
                for (Cookie cookie : cookies) {
                    if (cookie.getName().equals(name)) {
                        // Expires each matching cookie by sending it back with max age 0; a name
                        // absent from the request sends nothing.
                        cookie.setMaxAge(0);
                        VaadinService.getCurrentResponse().addCookie(cookie);
                    }
                }
            }
        }
    }

    /**
     * 세션에 등록 된 데이터를 읽어옴.
     *
     * @param name 세션 속성 이름
     * @return 세션에 등록 된 값
     */
    public static <T> T getValueFromSession(String name) {
        VaadinSession session = VaadinSession.getCurrent();
        // The cast is unchecked: a wrong T only fails where the caller assigns the result, and a
        // missing attribute yields null.
        return (T) session.getAttribute(name);
    }

    /**
     * 세션에 데이터를 등록함.
     *
     * @param name  세션 속성 이름
     * @param value 등록할 값
     */
    public static <T> void setValueToSession(String name, T value) {
        VaadinSession session = VaadinSession.getCurrent();
        session.setAttribute(name, value);
    }

    /**
     * 캐시에 등록 된 데이터를 읽어옴.
     *
     * @param name 캐시 키
     * @return 캐시에 등록 된 값, 없으면 null
     */
    public static <T> T getValueFromCache(String name) {
        // A miss returns null, so a stored null and an absent key cannot be told apart.
        if (getCache().containsKey(name)) return (T) getCache().get(name);
        return null;
    }

    /**
     * 캐시에 데이터를 등록함.
     *
     * @param name  캐시 키
     * @param value 등록할 값
     */
    public static <T> void setValueToCache(String name, T value) {
        // An existing entry under the same key is replaced.
        getCache().put(name, value);
    }



}
