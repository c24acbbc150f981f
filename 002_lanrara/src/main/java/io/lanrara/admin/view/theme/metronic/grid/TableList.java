/*
 * Builds the list-grid table inside a form element from an HTML template and exposes its parts for
 * a caller to fill. The constructor detaches the first and last header cells and clears the header
 * and the row template, so a caller rebuilds the columns and adds those two cells back where it
 * wants them. It keeps the id and action column elements so either can be dropped later, and it
 * puts a new check-all checkbox into its template container. Every id comes from the given
 * templateId: for "user", the form gets "user_form", the table "user" and the checkbox
 * "user_check_all".
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.configuration.AdminThemeSetting;
import io.lanrara.admin.view.resolver.TemplateResourceParser;

/**
 * A DOM element with tag "form", not a Vaadin component, so it is attached through element APIs
 * and the template's table is its only child.
 */
public class TableList extends Element {

    private static final String TEMPLATE_RESOURCE = "templates/listgrid/list_table.htm";
    private static final String TABLE_LIST_HEADER_ID = "table-list-header";
    private static final String TABLE_LIST_ROW_ID = "table-list-row";
    private static final String TABLE_FORM = "table_form";
    private static final String CHECK_ALL = "table-list-check-all";
    private static final String ID_COLUMN = "table-list-id-column";
    private static final String ACTION_COLUMN = "table-list-action-field";

    private Element tableHeader;
    private Element tableRow;
    private Element tableHeaderFirst;
    private Element tableHeaderEnd;
    private Element idField;
    private Checkbox checkAll;
    private Element actionField;

    public TableList(String templateId) {
        super("form");
        setAttribute("id", templateId + "_form");

        TemplateResourceParser parser = new TemplateResourceParser(TEMPLATE_RESOURCE, true);
        tableHeader = parser.getElementByTemplateId(TABLE_LIST_HEADER_ID);

        // The header needs at least one child. If it has exactly one, the first and end cells are
        // the same element.
        tableHeaderFirst = tableHeader.getChild(0);
        tableHeaderEnd = tableHeader.getChild(tableHeader.getChildCount() - 1);
        // The two edge cells are detached before removeAllChildren, so they stay usable as loose
        // elements that the getters hand out.
        tableHeaderFirst.removeFromParent();
        tableHeaderEnd.removeFromParent();
        tableHeader.removeAllChildren();

        idField = parser.getElementByTemplateId(ID_COLUMN);
        actionField = parser.getElementByTemplateId(ACTION_COLUMN);

        // The cast holds only if the parser maps this template node to a Div. The checkbox is
        // created in code, not in the template, so the same template can serve several tables with
        // distinct ids.
        Div checkAllContainer = (Div) parser.getComponentByTemplateId(CHECK_ALL + "-container");
        Checkbox checkbox = new Checkbox();
        checkbox.setId(templateId + "_check_all");
        checkbox.setClassName("cursor-pointer");
        checkAllContainer.add(checkbox);
        checkAll = checkbox;

        tableRow = parser.getElementByTemplateId(TABLE_LIST_ROW_ID);
        // Only the emptied row element is kept, for a caller to use when building each data row.
        tableRow.removeAllChildren();

        Element table = parser.getElementByTemplateId("table-list-container");
        // The theme's row classes go on the table container itself, so changing the list-grid
        // theme setting restyles every table built after that.
        table.getClassList().addAll(AdminThemeSetting.theme().getListGridSet().getTableRowClasses());
        table.setAttribute("template-id", templateId);
        table.setAttribute("id", templateId);
        // Appended through the plain element of this node: the child's parent comes back as a plain
        // Element, which Flow's parent check (an assertion) does not take as equal to this subclass.
        Element.get(getNode()).appendChild(table);
    }

    /**
     * Detaches the id column element from the parsed template. Call it before the header is
     * rendered, or the column still shows.
     */
    public void removeIdField() {
        idField.removeFromParent();
    }

    public void removeActionField() {
        actionField.removeFromParent();
    }

    public Element getTableHeader() {
        return tableHeader;
    }

    public Element getTableRow() {
        return tableRow;
    }

    public Element getTableHeaderFirst() {
        return tableHeaderFirst;
    }

    public Element getTableHeaderEnd() {
        return tableHeaderEnd;
    }

    public Element getIdField() {
        return idField;
    }

    public Checkbox getCheckAll() {
        return checkAll;
    }

    public Element getActionField() {
        return actionField;
    }
}
