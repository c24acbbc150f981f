/*
 * Maps the cms-page route, with an optional pageId segment, to an AbstractMainView inside
 * MainLayout. The view targets PageDTO, names pageId as its id parameter, and its view() step adds
 * nothing.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.page.data.PageDTO;

@Route(value = "cms-page/:pageId?", layout = MainLayout.class)
public class PageView extends AbstractMainView {

    @Override
    protected Class getTargetEntityClass() {
        return PageDTO.class;
    }

    @Override
    protected void view() {

    }

    @Override
    protected String getIdPropertyName() {
        return "pageId";
    }
}
