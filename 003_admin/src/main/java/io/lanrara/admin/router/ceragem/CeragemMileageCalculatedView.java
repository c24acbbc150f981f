/*
 * Sets up the optional-id route "mileage-calculated" on the shared main view. It hands the view
 * the mileage charge DTO class, the "id" key, the CERAGEM_MILEAGE_CALCULATED section and an entity
 * service that is looked up only once.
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
 * The trailing "?" makes the id segment optional, so both the bare path and a path carrying an id
 * open this view.
 */
@Route(value = "mileage-calculated/:id?", layout = MainLayout.class)
public class CeragemMileageCalculatedView extends AbstractMainView {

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
		return CeragemSectionType.CERAGEM_MILEAGE_CALCULATED;
	}

	@Override
	protected AdminEntityService getAdminEntityService() {
		if ( this.adminEntityService == null ) {
			// The service is fetched by section type on the first call and stored in the inherited
			// field, so later calls reuse it.
			this.adminEntityService = AdminEntityServiceHelper.getService(getSectionType());
		}
		return this.adminEntityService;
	}

}
