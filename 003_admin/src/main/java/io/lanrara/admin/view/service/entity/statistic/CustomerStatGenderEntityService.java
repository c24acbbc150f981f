/*
 * Builds the admin list view for customer gender statistics. The rows come from the inherited
 * client service's gender call for the current search form. Each row is added as a table record
 * and contributes one point to four line series: all, male, female and unidentified. Before
 * binding, the list's search form and total count are replaced with those in the response. On a
 * service error only the error message is set and the list is returned.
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
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerGenderStatDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Spring bean for the gender-statistics section. It relies on the base class for clientService and
 * the header property names.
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
        // The search form must be a CustomerDailyStatSearchForm; any other type makes this cast
        // throw.
        CustomerDailyStatSearchForm customerDailyStatSearchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
        ResponseListWrapper<CustomerGenderStatDTO, CustomerDailyStatSearchForm> data = clientService.statCustomerGenders(customerDailyStatSearchForm);
        if (data.isError()) {
            // The early return skips every later step, so an error response never shows a partial
            // table or chart.
            return entityList.withError(data.getError().getMessage());
        }

        // set search form
        entityList.setSearchForm(data.getSearchForm());

        // set total count
        entityList.withTotalCount(data.getTotalCount());

        // bind data
        if (CollectionUtils.isNotEmpty(data.getList())) {
            // The same header names are applied to every row, so all records have identical
            // columns.
            List<String> propertyNames = getHeaderFieldPropertyNames();

            // dates and the four count lists are parallel per row. Skipping an append for one list would misalign
            // every later point.
            List<String> dates = new ArrayList<>();
            List<Integer> all = new ArrayList<>();
            List<Integer> male = new ArrayList<>();
            List<Integer> female = new ArrayList<>();
            List<Integer> unidentified = new ArrayList<>();

            // Each iteration appends exactly one value to dates and to each of the four count
            // lists. With four rows, every series has four points under four date labels.
            for (CustomerGenderStatDTO represent : data.getList()) {
                // Copies into the record only the DTO properties named by the header fields.
                CollectionRecord record = new CollectionRecord().addFields(represent, propertyNames.toArray(new String[0]));

                // The dateAt string is the category label under which this row's four values are
                // plotted.
                dates.add(represent.getDateAt());
                all.add(represent.getAll());
                male.add(represent.getMale());
                female.add(represent.getFemale());
                unidentified.add(represent.getUnidentified());

                // Added in loop order, so table rows line up with chart points.
                entityList.addRecord(record);
            }

            // The series are all, male, female and unidentified, in that order, each paired with
            // its own count list.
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
                    .withLegendAlignType(LegendAlignType.center);

            // Skipped when the list is empty, so no chart property exists without data.
            entityList.addProperty("chart", chartField);
        }
        // The returned object is the argument itself, changed in place.
        return entityList;
    }
}
