/*
 * Triggers a daily dormant-customer lookup on the customer client service. Beyond the injected
 * client, the class holds no state that carries from one run to the next.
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
public class DormantCustomerWithdrawal {

    private static final Logger log = LoggerFactory.getLogger(DormantCustomerWithdrawal.class);

    private final CustomerClientService customerClientService;

    /**
     * Once daily at 03:00; the returned response is not read or logged.
     */
    @Scheduled(cron = "0 0 3 * * *")
    public void syncData() {
        // A new, unmodified DefaultSearchForm is built for each run, so the request carries only
        // the form's default values.
        customerClientService.getDormantCustomer(new DefaultSearchForm());
    }

}
