/*
 * Calls the customer client service's dormant-customer lookup once a day. It uses the injected
 * client and no other state, so runs are independent.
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
public class MarketingAcceptanceNotification {

    private static final Logger log = LoggerFactory.getLogger(MarketingAcceptanceNotification.class);

    private final CustomerClientService customerClientService;

    /**
     * Once daily at 03:00; the call's response is dropped without logging.
     */
    @Scheduled(cron = "0 0 3 * * *")
    public void syncData() {
        // Each run constructs a new DefaultSearchForm and sets none of its fields before passing
        // it on.
        customerClientService.getDormantCustomer(new DefaultSearchForm());
    }

}
