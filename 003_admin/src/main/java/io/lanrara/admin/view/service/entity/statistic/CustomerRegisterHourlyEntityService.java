/*
 * Shows hourly customer registration counts, reusing the daily search form with a default range
 * from seven days before today through today. getEntityList keeps the filter open, turns paging
 * off, sets the title and renames the dateAt column. collectEntityListData fetches the hourly
 * statistics and passes them to the shared getRegisterStatEntityList for rows and chart.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;

import java.time.LocalDate;

import org.springframework.stereotype.Service;

@Service
public class CustomerRegisterHourlyEntityService extends AbstractCustomerRegisterStatEntityService<CustomerDailyStatSearchForm> {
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
    entityList.setTitle("customerRegisterHourly");
    // The dateAt header is renamed with an hour label, since here that column holds hours. If the
    // header map has no dateAt entry, get returns null and setName throws NullPointerException.
    HeaderField headerField = entityList.getHeaderFieldMap().get("dateAt");
    headerField.setName("CustomerRegisterHourly_Hour");
    return entityList;
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.CUSTOMER_REGISTER_HOURLY;
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The cast expects a CustomerDailyStatSearchForm, the same form type the daily service uses.
    CustomerDailyStatSearchForm searchForm = (CustomerDailyStatSearchForm) entityList.getSearchForm();
    ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> data = this.clientService.statCustomerRegisterHourly(searchForm);
    return this.getRegisterStatEntityList(entityList, data);
  }
}
