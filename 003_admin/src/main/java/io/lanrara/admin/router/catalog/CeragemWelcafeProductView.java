/*
 * Routes "welcafe-product" with an optional productId. It overrides only the entity class,
 * CeragemProductDTO, and the id property name. Everything else comes from AbstractMainView.
 */
package io.lanrara.admin.router.catalog;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.commerce.catalog.location.data.CeragemProductDTO;

@Route(value = CeragemSectionType.WELCAFE_PRODUCT_URL + "/:productId?", layout = MainLayout.class)
public class CeragemWelcafeProductView extends AbstractMainView  {

    @Override
    protected Class getTargetEntityClass() {
        return CeragemProductDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        return "productId";
    }

}
