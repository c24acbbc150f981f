/*
 * Admin page at data-import with an optional dataImportId parameter, named by getIdPropertyName,
 * for DataImport records; view() adds nothing.
 */
package io.lanrara.admin.router.tenant;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.tenant.management.domain.DataImport;

@SuppressWarnings("unused")
@Route(value = "data-import/:dataImportId?", layout = MainLayout.class)
public class DataImportView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return DataImport.class;
    }

    @Override
    protected void view() {
        // Nothing to do
    }

    @Override
    protected String getIdPropertyName() {
        // Matches the :dataImportId placeholder in the route path.
        return "dataImportId";
    }
}
