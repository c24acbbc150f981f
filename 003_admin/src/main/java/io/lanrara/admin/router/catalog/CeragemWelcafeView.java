/*
 * Admin view for the Welcafe branches, routed at "welcafe" with an optional cafeId. It supplies
 * the branch entity class and the CERAGEM_WELCAFE section. Unlike the board and comment views, its
 * before-enter hook sets no search form or reference parameters.
 */
package io.lanrara.admin.router.catalog;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.catalog.CeragemWelcafeEntityService;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@Route(value = CeragemSectionType.WELCAFE_URL + "/:cafeId?", layout = MainLayout.class)
public class CeragemWelcafeView extends AbstractMainView {

    @Override
    protected Class getTargetEntityClass() {
        return CeragemWelcafeEntityService.ENTITY_CLASS;
    }

    @Override
    protected SectionType getSectionType() {
        return CeragemSectionType.CERAGEM_WELCAFE;
    }

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) throws Exception {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        return "cafeId";
    }

}
