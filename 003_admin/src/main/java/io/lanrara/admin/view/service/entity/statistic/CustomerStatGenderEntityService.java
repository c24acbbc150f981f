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
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerGenderStatDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Admin list view of customer counts by gender per date. It uses the inherited client and search
 * form.
 */
@Service
public class CustomerStatGenderEntityService extends AbstractCustomerDailyStatEntityService {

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
        CustomerDailyStatSearchForm customerDailyStatSearchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
        ResponseListWrapper<CustomerGenderStatDTO, CustomerDailyStatSearchForm> data = clientService.statCustomerGenders(customerDailyStatSearchForm);
        // The early return leaves the requested search form and count in place when the client
        // reports an error.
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

            // x and y0..y3 are parallel per row. Skipping an append for one list would misalign
            // every later point.
            List<String> x = new ArrayList<>();
            List<Integer> y0 = new ArrayList<>();
            List<Integer> y1 = new ArrayList<>();
            List<Integer> y2 = new ArrayList<>();
            List<Integer> y3 = new ArrayList<>();

            for (CustomerGenderStatDTO represent : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(represent, propertyNames.toArray(new String[0]));

                x.add(represent.getDateAt());
                y0.add(represent.getAll());
                y1.add(represent.getMale());
                y2.add(represent.getFemale());
                y3.add(represent.getUnidentified());

                entityList.addRecord(record);
            }

            // The series are all, male, female and unidentified, in that order, each paired with
            // its own y list. The whole builder chain is cast back to LineChartField.
            LineChartField chartField = new LineChartField("chart")
                    .withLineChartType(LineChartType.line)
                    .withEnableZoom(true)
                    .withEnableDataLabel(false)
                    .withName("customerGenderStat")
                    .withItemLabels(x)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerGender_All"), y0.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerGender_Male"), y1.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerGender_Female"), y2.toArray(new Integer[0])))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerGender_Unidentified"), y3.toArray(new Integer[0])))
                    .withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center);

            // The chart is added only when rows exist. An empty result adds no chart and no
            // records.
            entityList.addProperty("chart", chartField);
        }
        return entityList;
    }
}
