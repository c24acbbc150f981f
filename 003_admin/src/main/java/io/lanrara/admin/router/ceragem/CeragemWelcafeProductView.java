/*
 * Gives Welcafe products a route on the shared main view, supplying only the DTO class and the
 * "productId" key. Section type and entity service come from the base class.
 */
package io.lanrara.admin.router.ceragem;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.commerce.catalog.location.data.CeragemProductDTO;

/**
 * The "productId" parameter is optional, and its name matches getIdPropertyName.
 */
@Route(value = "welcafe-product/:productId?", layout = MainLayout.class)
public class CeragemWelcafeProductView extends AbstractMainView {

	/*************************************************************************************************************************
	 * Abstract Methods Exposure
	 ************************************************************************************************************************/
	@Override
	protected Class getTargetEntityClass() {
		return CeragemProductDTO.class;
	}

	@Override
	protected String getIdPropertyName() {
		return "productId";
	}

}
