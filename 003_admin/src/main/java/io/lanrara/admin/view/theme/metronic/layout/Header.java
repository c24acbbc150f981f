/*
 * Builds the admin page header from an HTML template and appends the parsed elements to this div.
 * The constructor first resolves the user through getUser, which can restore authentication from a
 * cookie. It then fills the template's name, email, image and settings-link slots from that user.
 * It wires the metadata cache button to clear the cache and show a notification. For ROLE_ADMIN it
 * also adds a REDIS eviction item behind a confirmation dialog and a query analyzer link to the
 * settings menu.
 */
package io.lanrara.admin.view.theme.metronic.layout;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.server.VaadinSession;

import io.lanrara.admin.security.service.AdminTokenHelper;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.AdminHelper;
import io.lanrara.admin.view.service.entity.EntityMetadataCacheService;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.configuration.CommonRedisCacheManager;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.security.auth.token.JwtTokenProvider;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.security.core.context.SecurityContextHolder;

@Tag("div")
public class Header extends Div {

    private static final String TEMPLATE_RESOURCE = "templates/layout/header.htm";

    protected final JwtTokenProvider jwtTokenProvider;
    protected final Map<String, RedisCacheManager> cacheManagers;

    public Header() {
        jwtTokenProvider = ApplicationContextHolder.getBean(JwtTokenProvider.class);
        cacheManagers = ApplicationContextHolder.getBeansOfType(RedisCacheManager.class);
        TemplateResourceParser resolver = new TemplateResourceParser(TEMPLATE_RESOURCE, true);

        // getUser may change the security context, the Vaadin session and the current route as a
        // side effect, before any header content is built.
        User user = getUser();

        // Image attributes are set only for a non-empty profile image, so without one the
        // template's own image attributes stay in place.
        if (user != null && StringUtils.isNotEmpty(user.getProfileImage())) {
            resolver.setAttribute("header_user_image", "alt", user.getName());
            resolver.setAttribute("header_user_image", "src", user.getProfileImage());

            resolver.setAttribute("header_user_image_button", "alt", user.getName());
            resolver.setAttribute("header_user_image_button", "src", user.getProfileImage());
        }

        // The name text is set whenever a user is found, whether or not an image exists.
        if (user != null) {
            resolver.setText("header_user_image_text", user.getName());
            resolver.setText("header_user_name", user.getName());
            resolver.setText("header_user_email", user.getEmailAddress());
            // The settings link is built from the user id, so id 7 gives "/admin-user/7".
            resolver.setAttribute("header_user_setting_link", "href", "/admin-user/" + user.getId());
        }

        addClassNames("header", "align-items-stretch");
        // All top-level parsed template elements are attached, so the template id lookups below
        // find elements already under this header.
        getElement().appendChild(resolver.getContents().toArray(new Element[0]));
        Element cacheClearButton = resolver.getElementByTemplateId("button_metadata_cache_clear");
        // The intersection cast makes the lambda Serializable, so the listener can be serialized
        // along with the component.
        cacheClearButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            EntityMetadataCacheService.clearCache();
            Notification success = ComponentHelper.createSuccessNotification("메타데이터 캐시가 갱신되었습니다.");
            success.setPosition(Notification.Position.TOP_END);
            // Duration is in milliseconds, so 3000 keeps the notification open for three seconds.
            success.setDuration(3000);
            success.open();
        });

        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();

        // The items below are added only when the current authentication holds ROLE_ADMIN, and
        // other users see only the template's own settings menu.
        if (authentication.hasRole("ROLE_ADMIN")) {
            Element settingItems = resolver.getElementByTemplateId("header_setting_items");
            // The menu item is parsed from an inline snippet, so its template-id can be looked up
            // to attach the click listener before the item is appended.
            TemplateResourceParser itemParser = new TemplateResourceParser("<div class=\"menu-item px-3\"><a class=\"menu-link px-5\" template-id=\"button_cache_evict\">Evict REDIS</a></div>", false);
            Element evictButton = itemParser.getElementByTemplateId("button_cache_evict");
            // A click only opens a confirmation dialog, and the eviction itself runs in the
            // ModalAction when the dialog's action is taken.
            evictButton.addEventListener("click", (DomEventListener & Serializable) e -> {
                ConfirmDialog dialog = new ConfirmDialog(AlertType.DANGER, "REDIS Cache 를 초기화 하시겠습니까?", "Cache 를 삭제한 직후 어플리케이션 성능이 다소 하락할 수 있습니다. 캐시 정보로 인해 어플리케이션이 의도하지 않게 동작하는 경우에만 캐시 정보를 삭제 하시기 바랍니다.", new ModalAction() {
                    @Override
                    public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                        // Eviction runs first and the success message goes on the dialog's
                        // progress button only after it returns.
                        CommonRedisCacheManager.cacheEvict();
                        dialog.showSuccessProgressButton("캐시 정보가 초기화 되었습니다.");
                    }
                });
                dialog.createDialog().open();
            });

            settingItems.appendChild(itemParser.getContents().toArray(new Element[0]));

            // The query analyzer item is a plain link to /query-analyzer with no listener.
            TemplateResourceParser queryItemParser = new TemplateResourceParser("<div class=\"menu-item px-3\"><a class=\"menu-link px-5\" template-id=\"button_query_analyzer\" href='/query-analyzer'>Query Analyzer</a></div>", false);

            settingItems.appendChild(queryItemParser.getContents().toArray(new Element[0]));
        }
    }

    // Falls back to restoring the authentication from the refresh token cookie when no current user is set.
    protected User getUser() {
        // The already-known current user is used when present, and the cookie path is tried only
        // when it is null and the cookie is non-empty.
        User user = UserServiceHelper.getCurrentUserData();
        if (user == null) {
            String tokenString = AdminHelper.getCookieValue("authentication");
            if (StringUtils.isNotEmpty(tokenString)) {
                try {
                    PlatformAuthenticationToken authenticationToken = AdminTokenHelper.getTokenProvider().getAuthenticationByRefreshToken(tokenString);
                    if (authenticationToken != null) {
                        // The restored token is stored both in the Spring security context and in
                        // the Vaadin session under "authentication", so later lookups of the
                        // current user can see it.
                        SecurityContextHolder.getContext().setAuthentication(authenticationToken);
                        VaadinSession session = VaadinSession.getCurrent();
                        session.setAttribute("authentication", authenticationToken);
                        user = UserServiceHelper.getCurrentUserData();
                        if (user == null) {
                            // If the current-user lookup is still empty, the user is loaded by the
                            // token's user id for the ADMIN site.
                            user = UserServiceHelper.getUserData(authenticationToken.getUserId(), SiteType.ADMIN);
                        }
                        // After a successful restore the UI navigates to the root route, even
                        // while the header is still being built.
                        UI.getCurrent().navigate("/");
                    }
                } catch (Exception e) {
                    // Any failure while restoring only prints the stack trace, and the user
                    // returned is whatever was resolved before the failure, possibly null.
                    e.printStackTrace();
                }
            }
        }

        return user;
    }
}
