/*
 * Builds the admin view of monthly customer statistics. It extends the generic admin entity
 * service directly, so it declares its own client field, default search range and list layout.
 * getEntityList adjusts the list the parent builds, showing it unpaged with the filter expanded.
 * collectEntityListData queries the customer statistics client, turns each monthly row into a
 * table record and draws a five-series line chart from the same rows. The chart is stored under
 * the "chart" property. An error response returns the list with only its error message.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CustomerStatMonthlyEntityService extends AbstractAdminEntityService<CustomerMonthlyStatSearchForm> {

    /**
     * Field injection means this is not set inside the constructor; Spring fills it after
     * construction. Only collectEntityListData reads it.
     */
    @Autowired
    @Qualifier("rcmCustomerStatClientService")
    protected CustomerStatClientService clientService;

    /**
     * Unlike the daily services, the client is not a constructor argument here; only the four
     * shared beans go to the parent.
     */
    public CustomerStatMonthlyEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return CustomerMonthlyStatDTO.class;
    }

    @Override
    public CustomerMonthlyStatSearchForm initializeSearchForm() {
        // YearMonth.now() reads the system clock, and toString gives yyyy-MM text. So the default
        // range runs from the month three months before the current one to the current month,
        // recomputed each time a form is initialized.
        return new CustomerMonthlyStatSearchForm()
                .withDateAt(YearMonth.now().minusMonths(3).toString())
                .withDateAtUntil(YearMonth.now().toString());
    }

    @Override
    public EntityList getEntityList(CustomerMonthlyStatSearchForm searchForm) {
        final EntityList entityList = super.getEntityList(searchForm);
        // Filter panel starts expanded and paging is turned off, so every returned month is shown
        // on one list.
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
        // The cast requires a CustomerMonthlyStatSearchForm, the same type this service
        // initializes; another form type fails here.
        final CustomerMonthlyStatSearchForm searchForm = (CustomerMonthlyStatSearchForm) entityList.getSearchForm();

        final ResponseListWrapper<CustomerMonthlyStatDTO, CustomerMonthlyStatSearchForm> data = clientService.statCustomerMonthly(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The echoed search form and the response's total count are applied before rows are
        // examined, so they stand even when no rows come back.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // Null or empty rows leave the list with no records and no chart property.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            final List<String> propertyNames = getHeaderFieldPropertyNames();

            // Six parallel lists by row position. With three months returned, dates holds three
            // month strings and each series three values, so label i pairs with point i in every
            // series.
            List<String> dates = new ArrayList<>();
            List<Integer> all = new ArrayList<>();
            List<Integer> active = new ArrayList<>();
            List<Integer> register = new ArrayList<>();
            List<Integer> dormant = new ArrayList<>();
            List<Integer> secede = new ArrayList<>();
            for (CustomerMonthlyStatDTO dto : data.getList()) {
                // Each record copies only the header property names from its DTO.
                CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));
                dates.add(dto.getDateAt());
                all.add(dto.getAll());
                active.add(dto.getActive());
                register.add(dto.getRegister());
                dormant.add(dto.getDormant());
                secede.add(dto.getSecede());

                entityList.addRecord(record);
            }

            // The series order and message keys match the daily chart. Here the x axis is typed
            // datetime instead of categories, so the month strings are handed over as time values
            // and the chart is named customerMonthlyStat.
            LineChartField chartField = new LineChartField("chart")
                    .withLineChartType(LineChartType.line)
                    .withEnableZoom(true)
                    .withEnableDataLabel(false)
                    .withName("customerMonthlyStat")
                    .withItemLabels(dates)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_All"), all.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Active"), active.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Register"), register.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Dormant"), dormant.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Secede"), secede.toArray(new Integer[0])))
                    .withxAxisDataType(XAxisDataType.datetime)
                    .withLegendAlignType(LegendAlignType.center)
            ;

            entityList.addProperty("chart", chartField);
        }

        return entityList;
    }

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
