/*
 * Builds the customer age statistics screen as both a table and a line chart.
 * collectEntityListData reads the CustomerDailyStatSearchForm stored on the list and calls
 * statCustomerAges; on an error response it returns the list carrying only the error message.
 * Otherwise it copies the response's search form and total count onto the list and adds one table
 * record per returned row. It also gathers each age band into its own list in row order. These
 * lists become the series of a single LineChartField stored under the chart property, with the
 * rows' dateAt values as x-axis categories.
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
import io.lanrara.customer.statistics.data.CustomerAgeStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CustomerStatAgeEntityService extends AbstractCustomerDailyStatEntityService {
    public CustomerStatAgeEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                        @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                        @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                        @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                                        @Qualifier("rcmCustomerStatClientService") CustomerStatClientService clientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, clientService);
    }


    @Override
    public Class<?> getMetadataEntityClass() {
        // The metadata class is the same CustomerAgeStatDTO type whose rows are read in
        // collectEntityListData.
        return CustomerAgeStatDTO.class;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER_STAT_AGE;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast assumes the list carries a CustomerDailyStatSearchForm, and throws
        // ClassCastException for any other form.
        CustomerDailyStatSearchForm searchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
        ResponseListWrapper<CustomerAgeStatDTO, CustomerDailyStatSearchForm> data =clientService.statCustomerAges(searchForm);
        // An error response stops here, before the search form, total count or any records are
        // set. The returned list then holds only the error message.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The list's form is replaced with the one returned in the response, so the screen next
        // shows whatever values the endpoint sent back.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // If the list is null or empty, no records are added and no chart property is set. The
        // list still keeps the search form and total count set above.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            // Fetched once before the loop, so every record copies the same set of properties from
            // its row.
            List<String> headerFieldPropertyNames = getHeaderFieldPropertyNames();
            // There are eleven parallel lists: one for x-axis labels and ten for series. Each gets
            // one entry per row in the same order, so position i in every series lines up with
            // dateAtList position i. For example, three rows give three labels and three values in
            // each of the ten series.
            List<String> dateAtList = new ArrayList<>();
            List<Integer> allList = new ArrayList<>();
            List<Integer> under10List = new ArrayList<>();
            List<Integer> above10List = new ArrayList<>();
            List<Integer> above20List = new ArrayList<>();
            List<Integer> above30List = new ArrayList<>();
            List<Integer> above40List = new ArrayList<>();
            List<Integer> above50List = new ArrayList<>();
            List<Integer> above60List = new ArrayList<>();
            List<Integer> above70List = new ArrayList<>();
            List<Integer> unidentifiedList = new ArrayList<>();
            for (CustomerAgeStatDTO dto : data.getList()) {
                // Copies the header-named properties of this row into a table record. The record
                // is added to the list only after the same row's chart values have been collected.
                CollectionRecord record = new CollectionRecord().addFields(dto, headerFieldPropertyNames.toArray(new String[]{}));
                dateAtList.add(dto.getDateAt());
                allList.add(dto.getAll());
                under10List.add(dto.getUnder10());
                above10List.add(dto.getAbove10());
                above20List.add(dto.getAbove20());
                above30List.add(dto.getAbove30());
                above40List.add(dto.getAbove40());
                above50List.add(dto.getAbove50());
                above60List.add(dto.getAbove60());
                above70List.add(dto.getAbove70());
                unidentifiedList.add(dto.getUnidentified());
                // Records are added in the order of the response list, the same order as the chart
                // labels.
                entityList.addRecord(record);
            }
            // Series names are message keys resolved through MessageSourceHelper, and series
            // appear in the order added, starting with the all-ages total. Zoom is on and
            // per-point data labels are off. The x-axis uses categories, so dates are shown as
            // given label strings, not placed on a time scale.
            LineChartField lineChartField = new LineChartField("chart")
                    .withLineChartType(LineChartType.line)
                    .withEnableZoom(true)
                    .withEnableDataLabel(false)
                    .withName("customerAgeStat")
                    .withItemLabels(dateAtList)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_All"), allList.toArray(new Integer[]{})))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Under10"), under10List.toArray(new Integer[]{})))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above10"), above10List.toArray(new Integer[]{})))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above20"), above20List.toArray(new Integer[]{})))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above30"), above30List.toArray(new Integer[]{})))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above40"), above40List.toArray(new Integer[]{})))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above50"), above50List.toArray(new Integer[]{})))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above60"), above60List.toArray(new Integer[]{})))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Above70"), above70List.toArray(new Integer[]{})))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerAge_Unidentified"), unidentifiedList.toArray(new Integer[]{})))
                    .withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center)
                    ;
            // Stored under the same chart key as the field's id. This line is reached only when
            // the response has rows.
            entityList.addProperty("chart", lineChartField);
        }
        // Returns the same list instance it was given, now holding the records and, when rows
        // existed, the chart.
        return entityList;
    }
}
