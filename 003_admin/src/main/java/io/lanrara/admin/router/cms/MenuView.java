/*
 * Routes menu/ with an optional menuId to an admin page whose entity class comes from
 * MenuEntityService.ENTITY_CLASS. view() adds nothing, and AbstractMainView builds the page.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.cms.menu.MenuEntityService;

@Route(value = "menu/:menuId?", layout = MainLayout.class)
public class MenuView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return MenuEntityService.ENTITY_CLASS;
    }

    @Override
    protected void view() {

    }

    @Override
    protected String getIdPropertyName() {
        return "menuId";
    }
}
