/*
 * Schedules a daily request to the customer client service for dormant customers. The class only
 * triggers the remote call and keeps no state between runs.
 */
package io.lanrara.admin.batch.service;

import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.endpoint.customer.CustomerClientService;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DormantCustomerNotification {

    private static final Logger log = LoggerFactory.getLogger(DormantCustomerNotification.class);

    private final CustomerClientService customerClientService;

    /**
     * Fires once daily at 03:00; the response is discarded and nothing is logged.
     */
    @Scheduled(cron = "0 0 3 * * *")
    public void syncData() {
        // A fresh default-constructed search form is passed on each run, so this class sets no
        // filter values on the query.
        customerClientService.getDormantCustomer(new DefaultSearchForm());
    }

}
