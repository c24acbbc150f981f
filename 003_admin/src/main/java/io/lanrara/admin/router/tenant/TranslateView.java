/*
 * Admin page at translation for Translate records, with an optional translateId parameter named by
 * getIdPropertyName. It reports true from setUseListGrid and leaves view() empty.
 */
package io.lanrara.admin.router.tenant;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.common.i18n.domain.Translate;

@SuppressWarnings("unused")
@Route(value = "translation/:translateId?", layout = MainLayout.class)
public class TranslateView extends AbstractMainView {
    @Override
    protected boolean setUseListGrid() {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        // Matches the :translateId placeholder in the route path.
        return "translateId";
    }

    @Override
    protected Class getTargetEntityClass() {
        return Translate.class;
    }

    @Override
    protected void view() {
        // Nothing to do
    }
}
