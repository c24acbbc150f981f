/*
 * Maps "credit-reward-management", with an optional id segment, to the shared main view for the
 * reward entity class that RewardEntityService exposes.
 */
package io.lanrara.admin.router.event;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.event.RewardEntityService;

@Route(value = "credit-reward-management/:id?", layout = MainLayout.class)
public class RewardView extends AbstractMainView {

    @Override
    protected Class getTargetEntityClass() {
        return RewardEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getIdPropertyName() {
        // Same name as the :id? placeholder in @Route.
        return "id";
    }

}
