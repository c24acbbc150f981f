/*
 * Makes a daily dormant-customer request through the customer client service. No input comes from
 * this class apart from a default search form.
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
public class ExpiredCustomerCreditNotification {

    private static final Logger log = LoggerFactory.getLogger(ExpiredCustomerCreditNotification.class);

    private final CustomerClientService customerClientService;

    /**
     * Runs once daily at 03:00, ignoring whatever the call returns.
     */
    @Scheduled(cron = "0 0 3 * * *")
    public void syncData() {
        // A new DefaultSearchForm is created for every run and left unchanged, so only its
        // defaults are sent.
        customerClientService.getDormantCustomer(new DefaultSearchForm());
    }

}
