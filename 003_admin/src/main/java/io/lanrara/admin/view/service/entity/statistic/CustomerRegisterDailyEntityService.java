/*
 * Shows daily customer registration counts. The default search runs from seven days before today
 * through today, and getEntityList keeps the filter open, turns paging off and sets the title.
 * collectEntityListData fetches the daily statistics through the shared client and hands the
 * response to getRegisterStatEntityList, which adds the rows and the line chart.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;

import java.time.LocalDate;

import org.springframework.stereotype.Service;

@Service
public class CustomerRegisterDailyEntityService extends AbstractCustomerRegisterStatEntityService<CustomerDailyStatSearchForm> {
  @Override
  public CustomerDailyStatSearchForm initializeSearchForm() {
    return new CustomerDailyStatSearchForm()
      .withDateAt(LocalDate.now().minusDays(7))
      .withDateAtUntil(LocalDate.now());
  }

  @Override
  public EntityList getEntityList(CustomerDailyStatSearchForm searchForm) {
    EntityList entityList = super.getEntityList(searchForm);
    entityList.setFilterCollapsed(false);
    entityList.setEnablePaging(false);
    entityList.setTitle("customerRegisterDaily");
    return entityList;
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.CUSTOMER_REGISTER_DAILY;
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The cast expects the list's form to be a CustomerDailyStatSearchForm; any other type throws
    // ClassCastException.
    CustomerDailyStatSearchForm searchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
    ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> data = this.clientService.statCustomerRegisterDailys(searchForm);
    return this.getRegisterStatEntityList(entityList, data);
  }
}
