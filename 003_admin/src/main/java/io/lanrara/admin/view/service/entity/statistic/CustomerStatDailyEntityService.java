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
 * Admin list view of daily customer counts: all, active, registered, dormant and seceded. The
 * client and search form come from the base class.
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

    /**
     * This follows the same flow as the age view, with five series instead of ten.
     */
    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        CustomerDailyStatSearchForm customerDailyStatSearchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
        ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm> data = clientService.statCustomerDaily(customerDailyStatSearchForm);
        // Returns early on error, so the search form and total count from the response are never
        // applied.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        // set search form
        entityList.setSearchForm(data.getSearchForm());

        // set total count
        entityList.withTotalCount(data.getTotalCount());

        // bind data
        if (CollectionUtils.isNotEmpty(data.getList())) {
            List<String> propertyNames = getHeaderFieldPropertyNames();

            // x and y0..y4 are parallel. Index i in each comes from the same row, so every list
            // must be appended once per row.
            List<String> x = new ArrayList<>();
            List<Integer> y0 = new ArrayList<>();
            List<Integer> y1 = new ArrayList<>();
            List<Integer> y2 = new ArrayList<>();
            List<Integer> y3 = new ArrayList<>();
            List<Integer> y4 = new ArrayList<>();

            for (CustomerDailyStatDTO represent : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(represent, propertyNames.toArray(new String[0]));

                x.add(represent.getDateAt());
                y0.add(represent.getAll());
                y1.add(represent.getActive());
                y2.add(represent.getRegister());
                y3.add(represent.getDormant());
                y4.add(represent.getSecede());

                entityList.addRecord(record);
            }

            // The categories axis treats each date label as a discrete tick, in the order
            // returned. Series order follows the addChartItems calls, and each label must match
            // its list.
            LineChartField chartField = new LineChartField("chart")
                    .withLineChartType(LineChartType.line)
                    .withEnableZoom(true)
                    .withEnableDataLabel(false)
                    .withName("customerDailyStat")
                    .withItemLabels(x)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_All"), y0.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Active"), y1.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Register"), y2.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Dormant"), y3.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Secede"), y4.toArray(new Integer[0])))
                    .withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center);

            // The chart is added only when rows exist. An empty result yields neither records nor
            // chart.
            entityList.addProperty("chart", chartField);
        }

        return entityList;
    }
}
