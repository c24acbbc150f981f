/*
 * Builds the admin page header from an HTML template and fills in the signed-in user's name,
 * email, avatar and settings link. The user comes from `getUser()`. That method falls back to the
 * `authentication` cookie and restores the security context from it. The metadata cache button
 * shows a success notification once the cache is cleared. Users holding `ROLE_ADMIN` also get two
 * settings menu items: a Redis eviction entry guarded by a confirmation dialog, and a link to the
 * query analyzer.
 */
package io.lanrara.admin.view.theme.metronic.layout;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.AdminHelper;
import io.lanrara.admin.view.service.entity.EntityMetadataCacheService;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.configuration.CommonRedisCacheManager;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.security.auth.data.Token;
import io.lanrara.common.security.auth.token.JwtTokenProvider;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.JsonUtil;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

@Tag(Tag.DIV)
public class Header extends Div {
  private static final String TEMPLATE_RESOURCE = "templates/layout/header.htm";

  /**
   * Field initializers run before the constructor body, so this provider is already set when the
   * constructor calls `getUser()`.
   */
  protected final JwtTokenProvider jwtTokenProvider = ApplicationContextHolder.getBean(JwtTokenProvider.class);

  protected final Map<String, RedisCacheManager> cacheManagers = ApplicationContextHolder.getBeansOfType(RedisCacheManager.class);

  public Header() {
    TemplateResourceParser resolver = new TemplateResourceParser(TEMPLATE_RESOURCE, true);
    User user = getUser();

    // The avatar attributes are written only when a profile image exists; otherwise the template's
    // own image markup is left as it is.
    if (user != null && StringUtils.isNotEmpty(user.getProfileImage())) {
      resolver.setAttribute("header_user_image", "alt", user.getName());
      resolver.setAttribute("header_user_image", "src", user.getProfileImage());

      resolver.setAttribute("header_user_image_button", "alt", user.getName());
      resolver.setAttribute("header_user_image_button", "src", user.getProfileImage());
    }

    // The settings link is built from the user id, so id 7 gives `/admin-user/7`.
    if (user != null) {
      resolver.setText("header_user_image_text", user.getName());
      resolver.setText("header_user_name", user.getName());
      resolver.setText("header_user_email", user.getEmailAddress());
      resolver.setAttribute("header_user_setting_link", "href", "/admin-user/" + user.getId());
    }


    addClassNames("header", "align-items-stretch");

    // The template nodes must be attached before the click listeners below are wired onto elements
    // taken from the same parser.
    getElement().appendChild(resolver.getContents().toArray(new Element[0]));

    Element cacheClearButton = resolver.getElementByTemplateId("button_metadata_cache_clear");
    // The intersection cast makes the lambda `Serializable`, so the listener can be stored along
    // with the component.
    cacheClearButton.addEventListener("click", (DomEventListener & Serializable) e -> {
      EntityMetadataCacheService.clearCache();

      // The notification appears at the top-end corner and closes after 3000 ms.
      Notification success = ComponentHelper.createSuccessNotification("메타데이터 캐시가 갱신되었습니다.");
      success.setPosition(Notification.Position.TOP_END);
      success.setDuration(3000);
      success.open();
    });

    SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
    // Only admins get the extra settings entries; for anyone else the template's settings items
    // are left unchanged.
    if (authentication.hasRole("ROLE_ADMIN")) {
      Element settingItems = resolver.getElementByTemplateId("header_setting_items");
      TemplateResourceParser itemParser = new TemplateResourceParser("<div class=\"menu-item px-3\"><a class=\"menu-link px-5\" template-id=\"button_cache_evict\">Evict REDIS</a></div>", false);
      Element evictButton = itemParser.getElementByTemplateId("button_cache_evict");
      // A click only opens the dialog; the eviction runs inside the `ModalAction`, after the user
      // confirms.
      evictButton.addEventListener("click", (DomEventListener & Serializable) e -> {
        ConfirmDialog dialog = new ConfirmDialog(AlertType.DANGER, "REDIS Cache 를 초기화 하시겠습니까?",
            "Cache 를 삭제한 직후 어플리케이션 성능이 다소 하락할 수 있습니다. 캐시 정보로 인해 어플리케이션이 의도하지 않게 동작하는 경우에만 캐시 정보를 삭제 하시기 바랍니다.", new ModalAction() {
          @Override
          public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
            CommonRedisCacheManager.cacheEvict();
            dialog.showSuccessProgressButton("캐시 정보가 초기화 되었습니다.");
          }
        });

        dialog.createDialog().open();
      });
      settingItems.appendChild(itemParser.getContents().toArray(new Element[0]));

      // This entry is a plain link with no listener, so the browser follows its `href` directly.
      TemplateResourceParser itemParser2 = new TemplateResourceParser("<div class=\"menu-item px-3\"><a class=\"menu-link px-5\" template-id=\"button_query_analyzer\" href='/query-analyzer'>Query Analyzer</a></div>", false);
      settingItems.appendChild(itemParser2.getContents().toArray(new Element[0]));
    }
  }

  /**
   * Returns the current user from the user service. When that is null, it parses the
   * `authentication` cookie as a JSON `Token` and authenticates its access token. If that yields
   * an authentication, the method stores it in the security context, reads the user again and
   * navigates to `/`. A cookie that fails to parse only prints the exception and leaves the result
   * null.
   */
  protected User getUser() {
    User user = UserServiceHelper.getCurrentUserData();

    if (user == null) {
      String tokenString = AdminHelper.getCookieValue("authentication");

      if (StringUtils.isNotEmpty(tokenString)) {
        try {
          Token token = JsonUtil.getObjectFromJson(tokenString, Token.class);

          Authentication authentication = jwtTokenProvider.getAuthentication(token.getAccessToken());

          // The authentication must be in the context before the second `getCurrentUserData()`
          // call, because that call reads the user from it.
          if (authentication != null) {
            SecurityContextHolder.getContext().setAuthentication(authentication);
            user = (User)UserServiceHelper.getCurrentUserData();
            UI.getCurrent().navigate("/");
          }

        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return user;
  }
}
