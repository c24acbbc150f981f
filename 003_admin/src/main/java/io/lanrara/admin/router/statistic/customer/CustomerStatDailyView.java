/*
 * Maps "customer-stat-daily" to a statistics page for CustomerDailyStatDTO with no id segment, and
 * keeps the base class's section type and service.
 */
package io.lanrara.admin.router.statistic.customer;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.customer.statistics.data.CustomerDailyStatDTO;

@Route(value = "customer-stat-daily", layout = MainLayout.class)
public class CustomerStatDailyView extends AbstractMainView {


    @Override
    protected Class getTargetEntityClass() {
        return CustomerDailyStatDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        // null because the route has no id segment.
        return null;
    }
}
