/*
 * Builds the admin list view for customer age statistics. It asks the customer statistics client
 * for rows matching the current search form and turns each row into a table record. It then
 * gathers the same rows into one line chart with a series for the overall count, each age band and
 * unidentified customers. collectEntityListData does all of this on the list it is given. It first
 * replaces the list's search form and total count with the ones the service returned, then binds
 * rows. On a service error it returns the list with only the error message set.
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
import io.lanrara.customer.statistics.data.CustomerAgeStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean. getSectionType ties it to the age-statistics section and
 * getMetadataEntityClass names the age DTO as the metadata type. getHeaderFieldPropertyNames is
 * inherited, not defined here.
 */
@Service
public class CustomerStatAgeEntityService extends AbstractCustomerDailyStatEntityService {

    /**
     * Injected by bean name, so only the bean registered as "rcmCustomerStatClientService" is
     * used, even if other beans of this type exist.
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

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast assumes the list was built with a CustomerDailyStatSearchForm; a list carrying
        // any other form type fails here with a ClassCastException.
        CustomerDailyStatSearchForm customerDailyStatSearchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
        ResponseListWrapper<CustomerAgeStatDTO, CustomerDailyStatSearchForm> data = clientService.statCustomerAges(customerDailyStatSearchForm);
        // Returning early leaves the search form, total count, records and chart as they were;
        // only the error message is added.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        // set search form
        entityList.setSearchForm(data.getSearchForm());

        // set total count
        entityList.withTotalCount(data.getTotalCount());

        // bind data
        if (CollectionUtils.isNotEmpty(data.getList())) {
            // Fetched once per call and reused for every row, so each record gets the same columns
            // in the same order.
            List<String> propertyNames = getHeaderFieldPropertyNames();

            // These lists run in parallel: element i of dates and of each count list comes from the i-th
            // row. Every iteration must append to all eleven, or labels and points drift apart.
            List<String> dates = new ArrayList<>();
            List<Integer> all = new ArrayList<>();
            List<Integer> under10 = new ArrayList<>();
            List<Integer> above10 = new ArrayList<>();
            List<Integer> above20 = new ArrayList<>();
            List<Integer> above30 = new ArrayList<>();
            List<Integer> above40 = new ArrayList<>();
            List<Integer> above50 = new ArrayList<>();
            List<Integer> above60 = new ArrayList<>();
            List<Integer> above70 = new ArrayList<>();
            List<Integer> unidentified = new ArrayList<>();

            // Rows are walked in the order the service returned them. With three rows, dates gets
            // three labels, each count list gets three values, and three records are added, all in
            // matching order.
            for (CustomerAgeStatDTO represent : data.getList()) {
                // The record takes from the DTO only the properties named by the header fields, so
                // a DTO property without a header column never reaches the table.
                CollectionRecord record = new CollectionRecord().addFields(represent, propertyNames.toArray(new String[0]));

                // The row's dateAt string becomes this point's x-axis label, shared by all eleven
                // series at the same index.
                dates.add(represent.getDateAt());
                all.add(represent.getAll());
                under10.add(represent.getUnder10());
                above10.add(represent.getAbove10());
                above20.add(represent.getAbove20());
                above30.add(represent.getAbove30());
                above40.add(represent.getAbove40());
                above50.add(represent.getAbove50());
                above60.add(represent.getAbove60());
                above70.add(represent.getAbove70());
                unidentified.add(represent.getUnidentified());

                // Records are added inside the loop, so table rows keep the same order as the
                // chart points.
                entityList.addRecord(record);
            }

            // Series appear in the order added: the overall count, then the bands from under ten
            // upward, then unidentified. Each ChartItem label must stay paired with its matching count
            // list.
            LineChartField chartField = new LineChartField("chart")
                    .withLineChartType(LineChartType.line)
                    .withEnableZoom(true)
                    .withEnableDataLabel(false)
                    .withName("customerAgeStat")
                    .withItemLabels(dates)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_All"), all.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Under10"), under10.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above10"), above10.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above20"), above20.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above30"), above30.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above40"), above40.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above50"), above50.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above60"), above60.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above70"), above70.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Unidentified"), unidentified.toArray(new Integer[0])))
                    .withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center);

            // Stored under the key "chart" only when at least one row came back, so an empty
            // result leaves the list with no chart property at all.
            entityList.addProperty("chart", chartField);
        }

        // The same instance that was passed in is returned after being changed in place.
        return entityList;
    }

}
