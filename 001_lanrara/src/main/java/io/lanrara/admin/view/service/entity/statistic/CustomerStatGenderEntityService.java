/*
 * Builds the admin view of daily customer counts split by gender. The list's search form goes to
 * the customer statistics client, and each returned row becomes a table record. The same rows feed
 * a four-series line chart stored under the "chart" property. An error response ends the call
 * early, leaving only the error message on the list. The response's echoed search form and total
 * count replace what the list held before any rows are added.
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
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerGenderStatDTO;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CustomerStatGenderEntityService extends AbstractCustomerDailyStatEntityService {

    /**
     * The statistics client is handed to the parent constructor with the other beans;
     * clientService below refers to the parent's field.
     */
    public CustomerStatGenderEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmCustomerStatClientService") CustomerStatClientService clientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, clientService);
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return CustomerGenderStatDTO.class;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER_STAT_GENDER;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The list must carry a CustomerDailyStatSearchForm; the gender query takes the same
        // search form type as the daily one, so another type fails on this cast.
        final CustomerDailyStatSearchForm searchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();

        final ResponseListWrapper<CustomerGenderStatDTO, CustomerDailyStatSearchForm> data = clientService.statCustomerGenders(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The echoed form replaces the submitted one, and the total count is the response's own
        // figure, set even when no rows follow.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // Null or empty rows produce no records and no chart property.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            final List<String> propertyNames = getHeaderFieldPropertyNames();

            // Five parallel lists indexed by row position. With rows for two dates, male becomes
            // [male1, male2], matching dates [date1, date2] point for point.
            List<String> dates = new ArrayList<>();
            List<Integer> all = new ArrayList<>();
            List<Integer> male = new ArrayList<>();
            List<Integer> female = new ArrayList<>();
            List<Integer> unidentified = new ArrayList<>();

            for (CustomerGenderStatDTO dto : data.getList()) {
                // Each record copies only the header property names from its DTO, in the same
                // column set for every row.
                CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));
                dates.add(dto.getDateAt());
                all.add(dto.getAll());
                male.add(dto.getMale());
                female.add(dto.getFemale());
                unidentified.add(dto.getUnidentified());

                entityList.addRecord(record);
            }

            // Categorical x axis with zoom on and data labels off. Series order all, male, female,
            // unidentified sets the legend order, and the chart name customerGenderStat keeps it
            // apart from the daily chart.
            LineChartField chartField = new LineChartField("chart")
                    .withLineChartType(LineChartType.line)
                    .withEnableZoom(true)
                    .withEnableDataLabel(false)
                    .withName("customerGenderStat")
                    .withItemLabels(dates)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerGender_All"), all.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerGender_Male"), male.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerGender_Female"), female.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerGender_Unidentified"), unidentified.toArray(new Integer[0])))
                    .withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center)
            ;

            // Stored under the same "chart" key the field was created with, and only when rows
            // exist.
            entityList.addProperty("chart", chartField);
        }

        return entityList;
    }
}
