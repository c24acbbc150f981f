/*
 * Routes the Welcafe location list and detail pages to the shared main view, supplying the entity
 * class, the CERAGEM_WELCAFE section and the "cafeId" key. Unlike the board and comment views,
 * entry does no extra setup, and the entity service is not overridden here.
 */
package io.lanrara.admin.router.ceragem;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.ceragem.CeragemWelcafeEntityService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The route prefix equals WELCAFE_URL, and the optional parameter name matches getIdPropertyName.
 */
@Route(value = "welcafe/:cafeId?", layout = MainLayout.class)
public class CeragemWelcafeView extends AbstractMainView {

	private static final Logger log = LoggerFactory.getLogger(CeragemWelcafeView.class);

	/*************************************************************************************************************************
	 * Abstract Methods Exposure
	 ************************************************************************************************************************/
	@Override
	protected Class getTargetEntityClass() {
		// The class comes from the Welcafe entity service rather than a DTO named here.
		return CeragemWelcafeEntityService.ENTITY_CLASS;
	}

	@Override
	protected SectionType getSectionType() {
		return CeragemSectionType.CERAGEM_WELCAFE;
	}

	/*************************************************************************************************************************
	 * Override Methods Exposure
	 ************************************************************************************************************************/
	@Override
	protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) throws Exception {
		// It returns true without replacing the search form or adding reference parameters, unlike
		// the board and comment views.
		return true;
	}

	@Override
	protected String getIdPropertyName() {
		return "cafeId";
	}

}
