/*
 * Sends a dormant-customer request to the customer client service on a daily schedule. The class
 * keeps no state of its own between runs.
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
public class PrivacyPolicyNotification {

    private static final Logger log = LoggerFactory.getLogger(PrivacyPolicyNotification.class);

    private final CustomerClientService customerClientService;

    /**
     * One run a day, at 03:00; the response is discarded.
     */
    @Scheduled(cron = "0 0 3 * * *")
    public void syncData() {
        // A default search form is built freshly for each run and none of its fields are set, so
        // the call depends on its defaults.
        customerClientService.getDormantCustomer(new DefaultSearchForm());
    }

}
