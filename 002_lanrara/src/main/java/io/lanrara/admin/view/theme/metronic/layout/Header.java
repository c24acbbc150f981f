/*
 * Builds the admin page header from a template and wires its buttons. A metadata-cache button
 * clears the entity metadata cache and shows a notification. For users with ROLE_ADMIN it also
 * adds two items to the settings menu: one opens a confirmation dialog, the other is a plain link
 * to the query analyzer page. The JWT provider and the Redis cache managers are looked up from the
 * application context when the header is built.
 */
package io.lanrara.admin.view.theme.metronic.layout;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.EntityMetadataCacheService;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.security.auth.token.JwtTokenProvider;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;

import java.io.Serializable;
import java.util.Map;

import org.springframework.data.redis.cache.RedisCacheManager;

@Tag(Tag.DIV)
public class Header extends Div {
    private static final String TEMPLATE_RESOURCE = "templates/layout/header.htm";
    protected final JwtTokenProvider jwtTokenProvider;
    protected final Map<String, RedisCacheManager> cacheManagers;

    /**
     * Beans are fetched through the static context holder because the header is created with new,
     * outside Spring injection.
     */
    public Header() {
        jwtTokenProvider = ApplicationContextHolder.getBean(JwtTokenProvider.class);
        cacheManagers = ApplicationContextHolder.getBeansOfType(RedisCacheManager.class);

        TemplateResourceParser resolver = new TemplateResourceParser(TEMPLATE_RESOURCE, true);

        addClassNames("header", "align-items-stretch");
        // All top-level template nodes are appended as direct children, so the template ids
        // searched below must be inside them.
        getElement().appendChild(resolver.getContents().toArray(new Element[0]));

        Element cacheClearButton = resolver.getElementByTemplateId("button_metadata_cache_clear");
        // The lambda is cast to an intersection with Serializable so the listener can be
        // serialized with the session.
        cacheClearButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            EntityMetadataCacheService.clearCache();
            Notification success = ComponentHelper.createSuccessNotification("메타데이터 캐시가 갱신되었습니다.");
            success.setPosition(Notification.Position.TOP_END);
            // Shows at the top end corner for 3000 ms.
            success.setDuration(3000);
            success.open();
        });

        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        // Both extra menu items exist only for this role. Other users get the template's settings
        // items unchanged.
        if (authentication.hasRole("ROLE_ADMIN")) {
            Element settingItems = resolver.getElementByTemplateId("header_setting_items");

            // Builds the item from inline markup rather than a template file path, so the
            // template-id lookup works on this fragment alone.
            TemplateResourceParser itemParser = new TemplateResourceParser("<div class=\"menu-item px-3\"><a class=\"menu-link px-5\" template-id=\"button_cache_evict\">Evict REDIS</a></div>", false);
            Element evictButton = itemParser.getElementByTemplateId("button_cache_evict");
            // Each click creates and opens a new confirm dialog.
            evictButton.addEventListener("click", (DomEventListener & Serializable) e -> {
                ConfirmDialog dialog = new ConfirmDialog(
                        AlertType.DANGER,
                        "REDIS Cache 를 초기화 하시겠습니까?",
                        "Cache 를 삭제한 직후 어플리케이션 성능이 다소 하락할 수 있습니다. 캐시 정보로 인해 어플리케이션이 의도하지 않게 동작하는 경우에만 캐시 정보를 삭제 하시기 바랍니다.",
                        new ModalAction() {
                            // On confirm, this only shows a success state on the dialog's progress
                            // button.
                            @Override
                            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                                dialog.showSuccessProgressButton("캐시 정보가 초기화 되었습니다.");
                            }
                        }
                );
                dialog.createDialog().open();
            });
            settingItems.appendChild(itemParser.getContents().toArray(new Element[0]));

            // No listener here: the href itself does the navigation, as a normal page load.
            TemplateResourceParser itemParser2 = new TemplateResourceParser("<div class=\"menu-item px-3\"><a class=\"menu-link px-5\" template-id=\"button_query_analyzer\" href='/query-analyzer'>Query Analyzer</a></div>", false);
            settingItems.appendChild(itemParser2.getContents().toArray(new Element[0]));
        }
    }
}
