/*
 * Builds five customer statistics for the previous day: age, gender, registration, registration
 * device and hourly registration device. It makes one stat client call per kind, in a fixed order,
 * and logs a line before each call; no results are read.
 */
package io.lanrara.admin.batch.customer;

import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class CustomerStatisticJob {
    private static final Logger log = LoggerFactory.getLogger(CustomerStatisticJob.class);
    protected final CustomerStatClientService service;

    /**
     * Because the minute field is a wildcard, this fires every minute from 05:00 to 05:59, so the
     * same five calls repeat sixty times with identical dates.
     */
    @Scheduled(cron = "0 * 5 * * *")
    public void syncData() {
        // The range runs from yesterday to today as ISO yyyy-MM-dd strings. Each end comes from
        // its own LocalDate.now() call.
        String dateAt = LocalDate.now().minusDays(1l).toString();
        String dateAtUntil = LocalDate.now().toString();
        log.info("Create " + dateAt + " Age Stat");
        // Every call gets the same true flag and a two-element array holding the start and end
        // dates.
        service.createAgeStatIfAbsent(true, new String[] { dateAt, dateAtUntil });
        log.info("Create " + dateAt + " Gender Stat");
        service.createGenderStatIfAbsent(true, new String[] { dateAt, dateAtUntil });
        log.info("Create " + dateAt + " Register Stat");
        service.createRegisterStatIfAbsent(true, new String[] { dateAt, dateAtUntil });
        log.info("Create " + dateAt + " RegisterDevice Stat");
        service.createRegisterDeviceStatIfAbsent(true, new String[] { dateAt, dateAtUntil });
        log.info("Create " + dateAt + " RegisterDeviceHourly Stat");
        service.createRegisterDeviceHourStatIfAbsent(true, new String[] { dateAt, dateAtUntil });
    }
}
