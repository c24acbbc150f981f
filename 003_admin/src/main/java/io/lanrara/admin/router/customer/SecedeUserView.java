/*
 * Maps "secede-user/:userId?" inside MainLayout onto the shared main view. It gives it
 * SecedeUserDTO as the target class and "userId" as the name of the optional identifier parameter.
 */
package io.lanrara.admin.router.customer;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.customer.data.SecedeUserDTO;

@Route(value = "secede-user/:userId?", layout = MainLayout.class)
public class SecedeUserView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return SecedeUserDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        return "userId";
    }
}
