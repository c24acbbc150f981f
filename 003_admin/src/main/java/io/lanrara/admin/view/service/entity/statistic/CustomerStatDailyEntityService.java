/*
 * Builds the admin list view for daily customer statistics. The rows come from the inherited
 * client service for the given search form. Each row becomes a table record and also adds one
 * point to five chart series: all, active, registered, dormant and seceded. The list's search form
 * and total count are replaced by the service's before rows are bound. A service error returns the
 * list with only its message set.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.field.ChartItem;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.LineChartField;
import io.lanrara.common.presentation.component.field.chart.LegendAlignType;
import io.lanrara.common.presentation.component.field.chart.LineChartType;
import io.lanrara.common.presentation.component.field.chart.XAxisDataType;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerDailyStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Declares no client field of its own; both clientService and getHeaderFieldPropertyNames come
 * from the base class.
 */
@Service
public class CustomerStatDailyEntityService extends AbstractCustomerDailyStatEntityService {

    @Override
    public Class<?> getMetadataEntityClass() {
        return CustomerDailyStatDTO.class;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER_STAT_DAILY;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast requires the list's search form to be a CustomerDailyStatSearchForm, otherwise
        // a ClassCastException is thrown.
        CustomerDailyStatSearchForm customerDailyStatSearchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
        ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm> data = clientService.statCustomerDaily(customerDailyStatSearchForm);
        // On error nothing else is changed: no form swap, no total count, no records and no chart.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        // set search form
        entityList.setSearchForm(data.getSearchForm());

        // set total count
        entityList.withTotalCount(data.getTotalCount());

        // bind data
        if (CollectionUtils.isNotEmpty(data.getList())) {
            // Read once and reused, so every record exposes the same header columns.
            List<String> propertyNames = getHeaderFieldPropertyNames();

            // dates and the five count lists are parallel. Index i in each comes from the same row, so every list
            // must be appended once per row.
            List<String> dates = new ArrayList<>();
            List<Integer> all = new ArrayList<>();
            List<Integer> active = new ArrayList<>();
            List<Integer> registered = new ArrayList<>();
            List<Integer> dormant = new ArrayList<>();
            List<Integer> seceded = new ArrayList<>();

            // One pass fills the table and the chart together. With two rows there are two
            // records, two date labels and two values in each series, all in service order.
            for (CustomerDailyStatDTO represent : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(represent, propertyNames.toArray(new String[0]));

                dates.add(represent.getDateAt());
                all.add(represent.getAll());
                active.add(represent.getActive());
                // The list named registered is filled from getRegister, and further down seceded
                // from getSecede.
                registered.add(represent.getRegister());
                dormant.add(represent.getDormant());
                seceded.add(represent.getSecede());

                entityList.addRecord(record);
            }

            // Category x-axis: each dateAt string is a plain label placed in list order, so gaps
            // between days are not spaced out. Series order matches the addChartItems calls, and
            // each label key is paired with its own list.
            LineChartField chartField = new LineChartField("chart")
                    .withLineChartType(LineChartType.line)
                    .withEnableZoom(true)
                    .withEnableDataLabel(false)
                    .withName("customerDailyStat")
                    .withItemLabels(dates)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_All"), all.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Active"), active.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Register"), registered.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Dormant"), dormant.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Secede"), seceded.toArray(new Integer[0])))
                    .withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center);

            // Only set when rows exist, so an empty result has no "chart" property.
            entityList.addProperty("chart", chartField);
        }

        // Returns the caller's instance, changed in place.
        return entityList;
    }
}
