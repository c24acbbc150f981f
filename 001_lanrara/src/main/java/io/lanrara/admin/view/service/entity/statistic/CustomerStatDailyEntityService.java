/*
 * Builds the admin view of daily customer statistics. collectEntityListData sends the list's
 * search form to the customer statistics client and copies each returned row into the list as a
 * table record. It also turns the same rows into a five-series line chart, stored under the
 * "chart" property. An error response stops the work at once and returns the list carrying only
 * the error message. The search form and total count shown afterwards come from the response; the
 * default search form and the clientService field are inherited.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CustomerStatDailyEntityService extends AbstractCustomerDailyStatEntityService {

    /**
     * All five beans, the statistics client among them, go to the parent constructor; the
     * clientService used below is the parent's field, not one declared here.
     */
    public CustomerStatDailyEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmCustomerStatClientService") CustomerStatClientService clientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, clientService);
    }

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
        // The cast requires the list to hold a CustomerDailyStatSearchForm; any other form type
        // fails here with ClassCastException before the client is called.
        final CustomerDailyStatSearchForm searchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();

        final ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm> data = clientService.statCustomerDaily(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The form echoed back in the response replaces the submitted one. The total count is the
        // response's figure, not the number of records added below.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // A null or empty row list leaves the list with no records and no chart, while the form
        // and count set above still stand.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            final List<String> propertyNames = getHeaderFieldPropertyNames();

            // Six parallel lists indexed by row position. With two rows, dates becomes [date1,
            // date2] and all becomes [all1, all2], so the i-th x-axis label lines up with the i-th
            // point of every series.
            List<String> dates = new ArrayList<>();
            List<Integer> all = new ArrayList<>();
            List<Integer> active = new ArrayList<>();
            List<Integer> register = new ArrayList<>();
            List<Integer> dormant = new ArrayList<>();
            List<Integer> secede = new ArrayList<>();
            for (CustomerDailyStatDTO dto : data.getList()) {
                // The header property names are turned into an array again for every row, and each
                // record copies exactly those properties from its DTO.
                CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));
                dates.add(dto.getDateAt());
                all.add(dto.getAll());
                active.add(dto.getActive());
                register.add(dto.getRegister());
                dormant.add(dto.getDormant());
                secede.add(dto.getSecede());

                entityList.addRecord(record);
            }

            // The x axis is categorical, so each date string is its own evenly spaced label in
            // response order. Series are added in the order all, active, register, dormant,
            // secede, each named by a localized message.
            LineChartField chartField = new LineChartField("chart")
                    .withLineChartType(LineChartType.line)
                    .withEnableZoom(true)
                    .withEnableDataLabel(false)
                    .withName("customerDailyStat")
                    .withItemLabels(dates)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_All"), all.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Active"), active.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Register"), register.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Dormant"), dormant.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerStat_Secede"), secede.toArray(new Integer[0])))
                    .withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center)
            ;

            entityList.addProperty("chart", chartField);
        }

        return entityList;
    }
}
