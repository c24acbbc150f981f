/*
 * Maps the route "blocked-user/:id?" inside MainLayout onto the shared main view. It supplies the
 * entity class published by the blocked-user entity service and "id" as the name of the optional
 * identifier parameter.
 */
package io.lanrara.admin.router.customer;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.customer.BlockedUserEntityService;

@Route(value = "blocked-user/:id?", layout = MainLayout.class)
public class BlockedUserView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return BlockedUserEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getIdPropertyName() {
        return "id";
    }
}
