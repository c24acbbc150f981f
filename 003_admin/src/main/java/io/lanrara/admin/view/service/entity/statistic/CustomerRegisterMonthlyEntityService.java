/*
 * Shows monthly customer registration counts, relying on the shared base for the rows and the
 * chart. Unlike the daily and hourly services, it uses a month-based search form whose default
 * range is a pair of year-month strings. It also swaps the metadata class for
 * MonthlyMetadataClass, so the date column is described as a year-month field.
 * collectEntityListData fetches the monthly statistics and passes them to
 * getRegisterStatEntityList.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;

import java.io.Serializable;
import java.time.YearMonth;

import org.springframework.stereotype.Service;

@Service
public class CustomerRegisterMonthlyEntityService extends AbstractCustomerRegisterStatEntityService<CustomerMonthlyStatSearchForm> {

  @Override
  public CustomerMonthlyStatSearchForm initializeSearchForm() {
    // YearMonth.toString gives the four-digit year, a hyphen and a two-digit month, and
    // minusMonths rolls the year back when needed, so a January current month gives an October
    // start in the year before.
    return new CustomerMonthlyStatSearchForm()
      .withDateAt(YearMonth.now().minusMonths(3).toString())
      .withDateAtUntil(YearMonth.now().toString());
  }

  @Override
  public Class<?> getMetadataEntityClass() {
    // Replaces the DTO metadata from the base so that the dateAt field's monthly annotations
    // apply.
    return MonthlyMetadataClass.class;
  }

  @Override
  public EntityList getEntityList(CustomerMonthlyStatSearchForm searchForm) {
    EntityList entityList = super.getEntityList(searchForm);
    entityList.setFilterCollapsed(false);
    entityList.setEnablePaging(false);
    entityList.setTitle("customerRegisterMonthly");
    return entityList;
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.CUSTOMER_REGISTER_MONTHLY;
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The cast expects a CustomerMonthlyStatSearchForm; any other type throws ClassCastException.
    CustomerMonthlyStatSearchForm searchForm = (CustomerMonthlyStatSearchForm) entityList.getSearchForm();
    ResponseListWrapper<CustomerRegisterStatDTO, CustomerMonthlyStatSearchForm> data = this.clientService.statCustomerRegisterMonthly(searchForm);
    return this.getRegisterStatEntityList(entityList, data);
  }

  @AdminEntity(name = "customerRegisterMonthly", overrideMainActions = {})
  public static class MonthlyMetadataClass extends CustomerRegisterStatDTO implements Serializable {
    // Marks dateAt as a year-month field, first in field order and first in the header without
    // sorting, with search presets of 3, 6, 9 and 12 months and a year value given as minLength.
    @AdminField(name = "CustomerMonthlyStat_DateAt", order = 1,
      fieldType = PresentationFieldType.YEAR_MONTH,
      headerField = @HeaderField(order = 1, sortable = false),
      minLength = "2022",
      dateSearchPreset = {DateSearchPreset.MONTH_3, DateSearchPreset.MONTH_6, DateSearchPreset.MONTH_9, DateSearchPreset.MONTH_12})
    protected String dateAt;
  }
}
