/*
 * Renders the dashboard page at the root route "/". It places a DashBoard in the layout template
 * with today's date in the header, wires the refresh button to load the data, and then runs a page
 * script.
 */
package io.lanrara.admin.router.dashboard;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.resolver.TemplateResourceParser;

import java.io.Serializable;
import java.time.LocalDate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Route(value = "/", layout = MainLayout.class)
public class DashBoardView extends AbstractMainView {

    private static final Logger log = LoggerFactory.getLogger(DashBoardView.class);

    protected Element refreshButton;

    @Override
    protected Class getTargetEntityClass() {
        // The dashboard has no backing entity and no identifier parameter, so both hooks return
        // null.
        return null;
    }

    @Override
    protected boolean setUseListGrid() {
        // Turns off the list grid that the shared main view would otherwise use.
        return false;
    }

    @Override
    protected String getIdPropertyName() {
        return null;
    }

    @Override
    protected void view() {
        getElement().getClassList().add("w-100");

        TemplateResourceParser parser = new TemplateResourceParser("templates/dashboard/layout.htm");
        parser.setText("header_sub_title", LocalDate.now().toString());

        DashBoard dashBoard = new DashBoard();
        parser.appendChild("body", dashBoard.getElement());

        Div wrapper = parser.getComponent();
        refreshButton = parser.getElementByTemplateId("dashboard_refresh");

        // The DashBoard first renders only spinners. Each click on the refresh button fetches the
        // statistics and rebuilds all the cards.
        refreshButton.addEventListener("click"
                                       ,(DomEventListener & Serializable) e -> dashBoard.showContents());
        this.add(wrapper);
        // Expects a global JavaScript function named initializeDashBoard to exist on the page.
        UI.getCurrent().getPage().executeJs("initializeDashBoard();");
    }
}
