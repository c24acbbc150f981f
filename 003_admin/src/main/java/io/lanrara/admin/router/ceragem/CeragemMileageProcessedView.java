/*
 * Binds the "mileage-processed" route to the shared main view. It uses the same charge DTO as the
 * calculated view but the CERAGEM_MILEAGE_PROCESSED section, so the service found by section
 * lookup is the one that tells the two apart.
 */
package io.lanrara.admin.router.ceragem;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.commerce.order.data.CeragemMileageChargeDTO;

/**
 * The route prefix equals MILEAGE_PROCESSED_VIEW, and the optional ":id" segment lets one view
 * serve both list and detail paths.
 */
@Route(value = "mileage-processed/:id?", layout = MainLayout.class)
public class CeragemMileageProcessedView extends AbstractMainView {

	/*************************************************************************************************************************
	 * Abstract Methods Exposure
	 ************************************************************************************************************************/
	@Override
	protected Class getTargetEntityClass() {
		return CeragemMileageChargeDTO.class;
	}

	@Override
	protected String getIdPropertyName() {
		return "id";
	}

	@Override
	protected SectionType getSectionType() {
		return CeragemSectionType.CERAGEM_MILEAGE_PROCESSED;
	}

	@Override
	protected AdminEntityService getAdminEntityService() {
		if ( this.adminEntityService == null ) {
			// The lookup runs only while the inherited field is still null; the result is cached
			// for every later call on this instance.
			this.adminEntityService = AdminEntityServiceHelper.getService(getSectionType());
		}
		return this.adminEntityService;
	}

}
