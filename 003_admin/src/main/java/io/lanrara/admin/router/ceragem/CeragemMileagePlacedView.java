/*
 * Registers the "mileage-placed" route, with an optional id, on the shared main view. It supplies
 * the mileage DTO class, the "id" key, the CERAGEM_MILEAGE_PLACED section and a lazily cached
 * entity service.
 */
package io.lanrara.admin.router.ceragem;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.commerce.order.data.CeragemMileageDTO;

/**
 * The path prefix matches MILEAGE_PLACED_VIEW in CeragemSectionType, so a change to one needs the
 * same change to the other.
 */
@Route(value = "mileage-placed/:id?", layout = MainLayout.class)
public class CeragemMileagePlacedView extends AbstractMainView {

	/*************************************************************************************************************************
	 * Abstract Methods Exposure
	 ************************************************************************************************************************/
	@Override
	protected Class getTargetEntityClass() {
		return CeragemMileageDTO.class;
	}

	@Override
	protected String getIdPropertyName() {
		return "id";
	}

	@Override
	protected SectionType getSectionType() {
		return CeragemSectionType.CERAGEM_MILEAGE_PLACED;
	}

	@Override
	protected AdminEntityService getAdminEntityService() {
		if ( this.adminEntityService == null ) {
			// The field is null only before the first call; after that the stored service is
			// returned and the section lookup runs once per view instance.
			this.adminEntityService = AdminEntityServiceHelper.getService(getSectionType());
		}
		return this.adminEntityService;
	}

}
