/*
 * Registers an admin route under MainLayout, with an optional contentTypeId path segment, and
 * tells the AbstractMainView base which route parameter carries the id and that the target entity
 * class is PageDTO.
 */
package io.lanrara.admin.router.cms.display;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.page.data.PageDTO;

@Route(value = "content-type-management/:contentTypeId?", layout = MainLayout.class)
public class ContentTypeView extends AbstractMainView {

    @Override
    protected String getIdPropertyName() {
        // Must equal the parameter name in the @Route template above.
        return "contentTypeId";
    }

    @Override
    protected Class getTargetEntityClass() {
        return PageDTO.class;
    }

    @Override
    protected void view() {

    }
}
