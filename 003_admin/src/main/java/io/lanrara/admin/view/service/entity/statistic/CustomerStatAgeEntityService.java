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
import io.lanrara.customer.statistics.data.CustomerAgeStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Admin list view of customer counts by age band per date. The search form handling comes from the
 * daily-stat base class.
 */
@Service
public class CustomerStatAgeEntityService extends AbstractCustomerDailyStatEntityService {

    /**
     * This class declares its own client field, so inside this class clientService resolves here
     * and not to the field the sibling views inherit.
     */
    @Resource(name = "rcmCustomerStatClientService")
    protected CustomerStatClientService clientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return CustomerAgeStatDTO.class;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER_STAT_AGE;
    }

    /**
     * Fetches age statistics, adds one table record per row and builds a line chart with one
     * series per age band.
     */
    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        CustomerDailyStatSearchForm customerDailyStatSearchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
        ResponseListWrapper<CustomerAgeStatDTO, CustomerDailyStatSearchForm> data = clientService.statCustomerAges(customerDailyStatSearchForm);
        // Returns before the search form or total count is touched, so on failure the list keeps
        // the form it was requested with.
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

            // These lists run in parallel: element i of x and of each y list comes from the i-th
            // row. Every iteration must append to all eleven, or labels and points drift apart.
            List<String> x = new ArrayList<>();
            List<Integer> y0 = new ArrayList<>();
            List<Integer> y1 = new ArrayList<>();
            List<Integer> y2 = new ArrayList<>();
            List<Integer> y3 = new ArrayList<>();
            List<Integer> y4 = new ArrayList<>();
            List<Integer> y5 = new ArrayList<>();
            List<Integer> y6 = new ArrayList<>();
            List<Integer> y7 = new ArrayList<>();
            List<Integer> y8 = new ArrayList<>();
            List<Integer> y9 = new ArrayList<>();

            // Rows are charted in the order the client returns them. Nothing here sorts by date.
            for (CustomerAgeStatDTO represent : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(represent, propertyNames.toArray(new String[0]));

                x.add(represent.getDateAt());
                y0.add(represent.getAll());
                y1.add(represent.getUnder10());
                y2.add(represent.getAbove10());
                y3.add(represent.getAbove20());
                y4.add(represent.getAbove30());
                y5.add(represent.getAbove40());
                y6.add(represent.getAbove50());
                y7.add(represent.getAbove60());
                y8.add(represent.getAbove70());
                y9.add(represent.getUnidentified());

                entityList.addRecord(record);
            }

            // Series appear in the order added: the overall count, then the bands from under ten
            // upward, then unidentified. Each ChartItem label must stay paired with its matching y
            // list.
            LineChartField chartField = new LineChartField("chart")
                    .withLineChartType(LineChartType.line)
                    .withEnableZoom(true)
                    .withEnableDataLabel(false)
                    .withName("customerAgeStat")
                    .withItemLabels(x)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_All"), y0.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Under10"), y1.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above10"), y2.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above20"), y3.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above30"), y4.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above40"), y5.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above50"), y6.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above60"), y7.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above70"), y8.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Unidentified"), y9.toArray(new Integer[0])))
                    .withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center);

            // This is reached only when rows exist. An empty result leaves the list with the total
            // count but with no records and no chart property.
            entityList.addProperty("chart", chartField);
        }

        return entityList;
    }

}
