/*
 * Builds the admin list view for monthly customer statistics. Unlike the daily services, it
 * extends the generic admin entity service with its own monthly search form. It supplies its own
 * client, a default month range and list settings with paging turned off. collectEntityListData
 * fetches monthly rows and replaces the search form and total count with the response's. It then
 * binds each row as a table record and as one point in five line series: all, active, registered,
 * dormant and seceded. On a service error only the error message is set.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.ChartItem;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.LineChartField;
import io.lanrara.common.presentation.component.field.chart.LegendAlignType;
import io.lanrara.common.presentation.component.field.chart.LineChartType;
import io.lanrara.common.presentation.component.field.chart.XAxisDataType;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatDTO;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatSearchForm;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Typed on CustomerMonthlyStatSearchForm, so the base class passes that form type to
 * initializeSearchForm and getEntityList.
 */
@Service
public class CustomerStatMonthlyEntityService extends AbstractAdminEntityService<CustomerMonthlyStatSearchForm> {

    /**
     * Injected by bean name "rcmCustomerStatClientService"; only that bean is used.
     */
    @Resource(name = "rcmCustomerStatClientService")
    protected CustomerStatClientService clientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return CustomerMonthlyStatDTO.class;
    }

    @Override
    public CustomerMonthlyStatSearchForm initializeSearchForm() {
        // The default range is computed as month strings from the system clock in YearMonth's
        // "yyyy-MM" form. If the current month is M, dateAt is M minus 3 and dateAtUntil is M.
        return new CustomerMonthlyStatSearchForm()
                .withDateAt(YearMonth.now().minusMonths(3L).toString())
                .withDateAtUntil(YearMonth.now().toString());
    }

    @Override
    public EntityList getEntityList(CustomerMonthlyStatSearchForm searchForm) {
        // The base class builds the list first. The two setters after it then override its filter
        // and paging settings for this view.
        EntityList entityList = super.getEntityList(searchForm);
        // The filter panel starts expanded, and with paging off every returned month is listed at
        // once.
        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        return entityList;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER_STAT_MONTHLY;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast assumes the list holds the monthly form produced by initializeSearchForm or a
        // caller; any other type throws here.
        CustomerMonthlyStatSearchForm customerMonthlyStatSearchForm = (CustomerMonthlyStatSearchForm) entityList.getSearchForm();
        ResponseListWrapper<CustomerMonthlyStatDTO, CustomerMonthlyStatSearchForm> data = clientService.statCustomerMonthly(customerMonthlyStatSearchForm);
        // An error returns before the form, count, records or chart are touched.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        // set search form
        entityList.setSearchForm(data.getSearchForm());

        // set total count
        entityList.withTotalCount(data.getTotalCount());

        // bind data
        if (CollectionUtils.isNotEmpty(data.getList())) {
            // Read once per call, so every record carries the same columns.
            List<String> propertyNames = getHeaderFieldPropertyNames();

            // dates and the five count lists are parallel, one element per row, and must all be appended together.
            List<String> dates = new ArrayList<>();
            List<Integer> all = new ArrayList<>();
            List<Integer> active = new ArrayList<>();
            List<Integer> registered = new ArrayList<>();
            List<Integer> dormant = new ArrayList<>();
            List<Integer> seceded = new ArrayList<>();

            // One pass fills the table and the chart. With four monthly rows there are four
            // records, four labels and four values per series, in service order.
            for (CustomerMonthlyStatDTO represent : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(represent, propertyNames.toArray(new String[0]));

                // The list named registered is filled from getRegister, and seceded from
                // getSecede.
                dates.add(represent.getDateAt());
                all.add(represent.getAll());
                active.add(represent.getActive());
                registered.add(represent.getRegister());
                dormant.add(represent.getDormant());
                seceded.add(represent.getSecede());

                entityList.addRecord(record);
            }

            // This chart uses a datetime x-axis, while the daily view uses categories. The dateAt
            // strings are therefore passed as time values, not plain labels. Series order follows
            // the addChartItems calls, each label paired with its own list.
            LineChartField chartField = new LineChartField("chart")
                    .withLineChartType(LineChartType.line)
                    .withEnableZoom(true)
                    .withEnableDataLabel(false)
                    .withName("customerMonthlyStat")
                    .withItemLabels(dates)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_All"), all.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Active"), active.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Register"), registered.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Dormant"), dormant.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Secede"), seceded.toArray(new Integer[0])))
                    .withxAxisDataType(XAxisDataType.datetime)
                    .withLegendAlignType(LegendAlignType.center);

            // Only added when rows exist, so an empty result carries no "chart" property.
            entityList.addProperty("chart", chartField);
        }

        // The argument itself is returned, changed in place.
        return entityList;
    }

    /**
     * This hook and the view, create and remove hooks below each return null and do no work.
     * collectEntityListData is this class's only data path.
     */
    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        return null;
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

}
