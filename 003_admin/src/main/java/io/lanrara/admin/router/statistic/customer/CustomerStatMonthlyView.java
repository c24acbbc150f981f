/*
 * Maps "customer-stat-monthly" to a statistics page for CustomerMonthlyStatDTO with no id segment,
 * and keeps the base class's section type and service.
 */
package io.lanrara.admin.router.statistic.customer;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatDTO;

@Route(value = "customer-stat-monthly", layout = MainLayout.class)
public class CustomerStatMonthlyView extends AbstractMainView {


    @Override
    protected Class getTargetEntityClass() {
        return CustomerMonthlyStatDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        // null because the route has no id segment.
        return null;
    }
}
