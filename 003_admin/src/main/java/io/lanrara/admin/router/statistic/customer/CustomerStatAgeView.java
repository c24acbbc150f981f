/*
 * Maps "customer-stat-age" to a statistics page for CustomerAgeStatDTO, with no id segment, and
 * gives it the CUSTOMER_STAT_AGE section instead of the inherited one.
 */
package io.lanrara.admin.router.statistic.customer;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.customer.statistics.data.CustomerAgeStatDTO;

@Route(value = "customer-stat-age", layout = MainLayout.class)
public class CustomerStatAgeView extends AbstractMainView {

    @Override
    protected Class getTargetEntityClass() {
        return CustomerAgeStatDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        return null;
    }

    @Override
    protected SectionType getSectionType() {
        // The section type is the source of the role names used for this page's permissions.
        return SectionType.CUSTOMER_STAT_AGE;
    }
}
