/*
 * Static helpers for code that runs inside a Vaadin request. They read and write URL-encoded
 * cookies, hold typed attributes in the current Vaadin session, and keep values in a shared cache
 * named "admin-cache". The cache and its LocalCacheManager bean are looked up on first use and
 * kept in static fields.
 */
package io.lanrara.admin.view.service;

import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.VaadinSession;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.util.StringUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class AdminHelper {

  public static final String ADMIN_CACHE_NAME = "admin-cache";
  private static LocalCacheManager localCacheManager;
  private static javax.cache.Cache<String, Object> cache;

  /**
   * The bean is fetched from ApplicationContextHolder on the first call only; each later call
   * returns the same static instance.
   */
  protected static LocalCacheManager getLocalCacheManager() {
    if(localCacheManager == null) {
      localCacheManager = ApplicationContextHolder.getBean(LocalCacheManager.class);
    }
    return localCacheManager;
  }

  /**
   * The cache is created on the first call with the values 3600 (60*60) and 1000, String keys and
   * Object values, and then reused for the rest of the class's life.
   */
  protected static javax.cache.Cache<String, Object> getCache() {
    if(cache == null) {
      if (cache == null) {
        cache = getLocalCacheManager().createCache(ADMIN_CACHE_NAME, 60*60, 1000, String.class, Object.class);
      }
    }
    return cache;
  }

  /**
   * Returns the URL-decoded value of the first cookie whose name matches, or null when the request
   * has no cookies or none matches. It needs a current Vaadin request.
   */
  public static String getCookieValue(String name) {
    Cookie[] cookies = VaadinService.getCurrentRequest().getCookies();
    if (ArrayUtils.isNotEmpty(cookies)) {
      for (Cookie cookie : cookies) {
        if (cookie.getName().equals(name)) {
          String value = cookie.getValue();
          return URLDecoder.decode(value, StandardCharsets.UTF_8);
        }
      }
    }
    return null;
  }

  /**
   * A null or empty name writes nothing. An empty value is stored without encoding. Encoding pairs
   * with the decode in getCookieValue, so "a b" is written as "a+b" and read back as "a b".
   */
  public static void setCookieValue(String name, String value) {
    if (StringUtil.isNotEmpty(name)) {
      if (StringUtils.isNotEmpty(value)) {
        value = URLEncoder.encode(value, StandardCharsets.UTF_8);
      }
      Cookie cookie = new Cookie(name, value);
      VaadinService.getCurrentResponse().addCookie(cookie);
    }
  }

  /**
   * The cast is unchecked, so a wrong T fails with a ClassCastException where the caller assigns
   * the result.
   */
  public static <T> T getValueFromSession(String name) {
    VaadinSession session = VaadinSession.getCurrent();
    return (T) session.getAttribute(name);
  }

  public static <T> void setValueToSession(String name, T value) {
    VaadinSession session = VaadinSession.getCurrent();
    session.setAttribute(name, value);
  }

  /**
   * Returns null when the key is absent, so an absent key reads the same as a null stored value.
   */
  public static <T> T getValueFromCache(String name) {
    if (getCache().containsKey(name)) {
      return (T) getCache().get(name);
    }
    return null;
  }

  public static <T> void setValueToCache(String name, T value) {
    getCache().put(name, value);
  }
}
