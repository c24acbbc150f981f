/*
 * Computes a cutoff date from the configured retention period and asks the customer client service
 * to remove individual information of seceded users up to that date.
 */
package io.lanrara.admin.batch.customer;

import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class RemoveSecedeUserInformationJob {

    private static final Logger log = LoggerFactory.getLogger(RemoveSecedeUserInformationJob.class);

    private final CustomerClientService customerClientService;

    /**
     * Fires every minute from 05:00 to 05:59, so the same cutoff is sent repeatedly within that
     * hour.
     */
    @Scheduled(cron = "0 * 5 * * *")
    public void syncData() {
        Long days = CustomerSettings.getSettings().getKeepSecedeUserInformationDays();
        // With a retention of 30 days, the cutoff is today minus 30 days. It is sent as an ISO
        // yyyy-MM-dd string.
        LocalDate dateUntil = LocalDate.now().minusDays(days);
        customerClientService.removePastIndividualInformationInSecedeUser(dateUntil.toString());
    }

}
