/*
 * Routes menu, with an optional menuId path parameter, to the shared main view inside MainLayout.
 * That view manages the entity class held in MenuEntityService.ENTITY_CLASS and reads record ids
 * from the menuId property.
 */
package io.lanrara.admin.router.cms.display;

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
