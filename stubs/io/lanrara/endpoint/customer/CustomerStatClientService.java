// Stand-in for the platform's customer statistics client service (io.lanrara.endpoint.customer.CustomerStatClientService),
// which production reaches over HTTP: customer counts by day, month, age, gender and register
// device, computed from the customers (and seceded users) in the in-memory store.
package io.lanrara.endpoint.customer;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.data.SecedeUserDTO;
import io.lanrara.customer.service.type.GenderType;
import io.lanrara.customer.statistics.data.CustomerAgeStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerGenderStatDTO;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatDTO;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.stub.MemoryStore;
import io.lanrara.stub.platform.PlatformRecords;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Customer statistics client, answered from the in-memory store. A day counts the customers there
 * at its end. The statistics job keeps a snapshot of each finished day (all tenants), which later
 * answers for that day, so the counts of a past day stay as they were; a day without a snapshot,
 * or a search of one tenant, is counted from the stored customers as they are now.
 */
@Slf4j
@Service("rcmCustomerStatClientService")
@RequiredArgsConstructor
public class CustomerStatClientService {
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH");
    /** Days shown where the search gives no range. */
    private static final int DEFAULT_DAYS = 7;

    private final PlatformRecords records;

    //<editor-fold desc="statistics">

    /** Per day: registered and seceded that day; all, active (not dormant) and dormant customers at its end. */
    public ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm> statCustomerDaily(CustomerDailyStatSearchForm searchForm) {
        return perDay(searchForm, CustomerDailyStatDTO.class, day -> daily(day, tenant(searchForm)));
    }

    /** Per month (yyyy-MM): as the daily statistics, over the month. */
    public ResponseListWrapper<CustomerMonthlyStatDTO, CustomerMonthlyStatSearchForm> statCustomerMonthly(CustomerMonthlyStatSearchForm searchForm) {
        List<CustomerMonthlyStatDTO> stats = new ArrayList<>();
        for (YearMonth month : months(searchForm)) {
            LocalDate last = lastDay(month);
            CustomerDailyStatDTO end = daily(last, tenant(searchForm));
            CustomerMonthlyStatDTO stat = new CustomerMonthlyStatDTO();
            stat.setDateAt(month.toString());
            stat.setAll(end.getAll());
            stat.setActive(end.getActive());
            stat.setDormant(end.getDormant());
            stat.setRegister(count(customers(tenant(searchForm), c -> within(c.getCreatedAt(), month.atDay(1), last))));
            stat.setSecede(count(secededUsers(tenant(searchForm), u -> within(u.getCreatedAt(), month.atDay(1), last))));
            stats.add(stat);
        }
        return PlatformRecords.toList(searchForm, new PageImpl<>(stats));
    }

    /** Per day: the customers at its end by age (in ten-year bands) on that day. */
    public ResponseListWrapper<CustomerAgeStatDTO, CustomerDailyStatSearchForm> statCustomerAges(CustomerDailyStatSearchForm searchForm) {
        return perDay(searchForm, CustomerAgeStatDTO.class, day -> ages(day, tenant(searchForm)));
    }

    /** Per day: the customers at its end by gender. */
    public ResponseListWrapper<CustomerGenderStatDTO, CustomerDailyStatSearchForm> statCustomerGenders(CustomerDailyStatSearchForm searchForm) {
        return perDay(searchForm, CustomerGenderStatDTO.class, day -> genders(day, tenant(searchForm)));
    }

    /** Per day: the customers registered that day by the device they registered on. */
    public ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> statCustomerRegisterDailys(CustomerDailyStatSearchForm searchForm) {
        return perDay(searchForm, CustomerRegisterStatDTO.class, day -> devices(day.toString(), tenant(searchForm),
                c -> within(c.getCreatedAt(), day, day)));
    }

    /** Per hour of the day (00 to 23): the customers registered in that hour over the days searched, by device. */
    public ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> statCustomerRegisterHourly(CustomerDailyStatSearchForm searchForm) {
        List<CustomerRegisterStatDTO> stats = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            CustomerRegisterStatDTO sum = empty(String.format("%02d", hour));
            for (LocalDate day : days(searchForm)) {
                CustomerRegisterStatDTO one = stored(CustomerRegisterStatDTO.class, day.atTime(hour, 0).format(HOUR), day, searchForm)
                        .orElseGet(hourly(day, hour, tenant(searchForm)));
                add(sum, one);
            }
            stats.add(sum);
        }
        return PlatformRecords.toList(searchForm, new PageImpl<>(stats));
    }

    /** Per month (yyyy-MM): the customers registered in the month by device. */
    public ResponseListWrapper<CustomerRegisterStatDTO, CustomerMonthlyStatSearchForm> statCustomerRegisterMonthly(CustomerMonthlyStatSearchForm searchForm) {
        List<CustomerRegisterStatDTO> stats = new ArrayList<>();
        for (YearMonth month : months(searchForm)) {
            stats.add(devices(month.toString(), tenant(searchForm), c -> within(c.getCreatedAt(), month.atDay(1), lastDay(month))));
        }
        return PlatformRecords.toList(searchForm, new PageImpl<>(stats));
    }
    //</editor-fold>

    //<editor-fold desc="snapshots (statistics job)">

    /**
     * Keeps the age statistics of each finished day of the dates (all tenants) that has none yet.
     *
     * @param range  whether the dates are a range (first and last day, yyyy-MM-dd) rather than single days
     * @return how many days were kept
     */
    public ResponseWrapper<Integer> createAgeStatIfAbsent(boolean range, String[] dates) {
        return snapshot(CustomerAgeStatDTO.class, range, dates, day -> List.of(ages(day, null)));
    }

    /** Keeps the gender statistics of each finished day that has none yet; see {@link #createAgeStatIfAbsent}. */
    public ResponseWrapper<Integer> createGenderStatIfAbsent(boolean range, String[] dates) {
        return snapshot(CustomerGenderStatDTO.class, range, dates, day -> List.of(genders(day, null)));
    }

    /** Keeps the daily statistics (registered, seceded, ...) of each finished day that has none yet. */
    public ResponseWrapper<Integer> createRegisterStatIfAbsent(boolean range, String[] dates) {
        return snapshot(CustomerDailyStatDTO.class, range, dates, day -> List.of(daily(day, null)));
    }

    /** Keeps the register device statistics of each finished day that has none yet. */
    public ResponseWrapper<Integer> createRegisterDeviceStatIfAbsent(boolean range, String[] dates) {
        return snapshot(CustomerRegisterStatDTO.class, range, dates, day -> List.of(devices(day.toString(), null, c -> within(c.getCreatedAt(), day, day))));
    }

    /** Keeps the register device statistics of each hour (yyyy-MM-dd HH) of each finished day that has none yet. */
    public ResponseWrapper<Integer> createRegisterDeviceHourStatIfAbsent(boolean range, String[] dates) {
        return snapshot(CustomerRegisterStatDTO.class, range, dates, day -> {
            List<CustomerRegisterStatDTO> hours = new ArrayList<>();
            for (int hour = 0; hour < 24; hour++) {
                CustomerRegisterStatDTO stat = hourly(day, hour, null).get();
                stat.setDateAt(day.atTime(hour, 0).format(HOUR));
                hours.add(stat);
            }
            return hours;
        });
    }

    private <T> ResponseWrapper<Integer> snapshot(Class<T> type, boolean range, String[] dates, Function<LocalDate, List<T>> compute) {
        List<LocalDate> days = new ArrayList<>();
        try {
            for (String date : dates == null ? new String[0] : dates) {
                if (StringUtils.isNotBlank(date)) {
                    days.add(LocalDate.parse(date.trim()));
                }
            }
        } catch (RuntimeException e) {
            return error("The dates must be yyyy-MM-dd: " + e.getMessage(), 400);
        }
        if (range && days.size() >= 2) {
            List<LocalDate> all = new ArrayList<>();
            for (LocalDate day = days.get(0); !day.isAfter(days.get(days.size() - 1)); day = day.plusDays(1)) {
                all.add(day);
            }
            days = all;
        }
        int kept = 0;
        for (LocalDate day : days) {
            // Only finished days: the counts of today still change.
            if (!day.isBefore(LocalDate.now())) {
                continue;
            }
            for (T stat : compute.apply(day)) {
                Object key = MemoryStore.property(stat, "dateAt");
                if (records.first(type, s -> Objects.equals(MemoryStore.property(s, "dateAt"), key)).isEmpty()) {
                    records.store().save(stat);
                    kept++;
                }
            }
        }
        log.info("{} {} snapshot(s) kept", kept, type.getSimpleName());
        return ok(kept);
    }
    //</editor-fold>

    //<editor-fold desc="counting">

    private CustomerDailyStatDTO daily(LocalDate day, String tenantAlias) {
        List<CustomerDTO> present = customers(tenantAlias, c -> until(c.getCreatedAt(), day));
        CustomerDailyStatDTO stat = new CustomerDailyStatDTO();
        stat.setDateAt(day.toString());
        stat.setAll(present.size());
        stat.setDormant(count(present, c -> dormant(c, day)));
        stat.setActive(count(present, c -> c.isActive() && !dormant(c, day)));
        stat.setRegister(count(present, c -> within(c.getCreatedAt(), day, day)));
        stat.setSecede(count(secededUsers(tenantAlias, u -> within(u.getCreatedAt(), day, day))));
        return stat;
    }

    /** @return whether the customer was dormant at the end of the day. */
    private static boolean dormant(CustomerDTO customer, LocalDate day) {
        return customer.isDormant() && (customer.getDormantAt() == null || until(customer.getDormantAt(), day));
    }

    private CustomerAgeStatDTO ages(LocalDate day, String tenantAlias) {
        int[] bands = new int[9];
        int unidentified = 0;
        List<CustomerDTO> present = customers(tenantAlias, c -> until(c.getCreatedAt(), day));
        for (CustomerDTO customer : present) {
            LocalDate birthDay = birthDay(customer.getBirthDay());
            if (birthDay == null || birthDay.isAfter(day)) {
                unidentified++;
            } else {
                bands[Math.min(Period.between(birthDay, day).getYears() / 10, 8)]++;
            }
        }
        CustomerAgeStatDTO stat = new CustomerAgeStatDTO();
        stat.setDateAt(day.toString());
        stat.setAll(present.size());
        stat.setUnder10(bands[0]);
        stat.setAbove10(bands[1]);
        stat.setAbove20(bands[2]);
        stat.setAbove30(bands[3]);
        stat.setAbove40(bands[4]);
        stat.setAbove50(bands[5]);
        stat.setAbove60(bands[6]);
        stat.setAbove70(bands[7] + bands[8]);
        stat.setUnidentified(unidentified);
        return stat;
    }

    private CustomerGenderStatDTO genders(LocalDate day, String tenantAlias) {
        List<CustomerDTO> present = customers(tenantAlias, c -> until(c.getCreatedAt(), day));
        CustomerGenderStatDTO stat = new CustomerGenderStatDTO();
        stat.setDateAt(day.toString());
        stat.setAll(present.size());
        stat.setMale(count(present, c -> GenderType.MALE.equals(c.getGender())));
        stat.setFemale(count(present, c -> GenderType.FEMALE.equals(c.getGender())));
        stat.setUnidentified(present.size() - stat.getMale() - stat.getFemale());
        return stat;
    }

    private Supplier<CustomerRegisterStatDTO> hourly(LocalDate day, int hour, String tenantAlias) {
        return () -> devices(String.format("%02d", hour), tenantAlias,
                c -> within(c.getCreatedAt(), day, day) && c.getCreatedAt().getHour() == hour);
    }

    private CustomerRegisterStatDTO devices(String dateAt, String tenantAlias, Predicate<CustomerDTO> registered) {
        List<CustomerDTO> customers = customers(tenantAlias, registered);
        CustomerRegisterStatDTO stat = empty(dateAt);
        stat.setAll(customers.size());
        stat.setPc(count(customers, c -> c.getRegisterDeviceType() == DeviceType.PC));
        stat.setMobile(count(customers, c -> c.getRegisterDeviceType() == DeviceType.MOBILE));
        stat.setMobileApp(count(customers, c -> c.getRegisterDeviceType() == DeviceType.MOBILE_APP));
        stat.setUnidentified(count(customers, c -> c.getRegisterDeviceType() == null));
        return stat;
    }

    private static CustomerRegisterStatDTO empty(String dateAt) {
        CustomerRegisterStatDTO stat = new CustomerRegisterStatDTO();
        stat.setDateAt(dateAt);
        stat.setAll(0);
        stat.setPc(0);
        stat.setMobile(0);
        stat.setMobileApp(0);
        stat.setUnidentified(0);
        return stat;
    }

    private static void add(CustomerRegisterStatDTO sum, CustomerRegisterStatDTO one) {
        sum.setAll(sum.getAll() + zero(one.getAll()));
        sum.setPc(sum.getPc() + zero(one.getPc()));
        sum.setMobile(sum.getMobile() + zero(one.getMobile()));
        sum.setMobileApp(sum.getMobileApp() + zero(one.getMobileApp()));
        sum.setUnidentified(sum.getUnidentified() + zero(one.getUnidentified()));
    }

    private List<CustomerDTO> customers(String tenantAlias, Predicate<CustomerDTO> filter) {
        return records.store().list(CustomerDTO.class, c -> (tenantAlias == null || tenantAlias.equals(c.getTenantAlias())) && filter.test(c), null);
    }

    private List<SecedeUserDTO> secededUsers(String tenantAlias, Predicate<SecedeUserDTO> filter) {
        return records.store().list(SecedeUserDTO.class, u -> (tenantAlias == null || tenantAlias.equals(u.getTenantAlias())) && filter.test(u), null);
    }
    //</editor-fold>

    /** @return the stored row of each day searched, or the counted one, oldest day first. */
    private <T> ResponseListWrapper<T, CustomerDailyStatSearchForm> perDay(CustomerDailyStatSearchForm searchForm, Class<T> type, Function<LocalDate, T> compute) {
        List<T> stats = new ArrayList<>();
        for (LocalDate day : days(searchForm)) {
            stats.add(stored(type, day.toString(), day, searchForm).orElseGet(() -> compute.apply(day)));
        }
        return PlatformRecords.toList(searchForm, new PageImpl<>(stats));
    }

    /** @return the snapshot of the key, where the search is over all tenants and the day is finished. */
    private <T> Optional<T> stored(Class<T> type, String key, LocalDate day, SearchForm<?> searchForm) {
        if (tenant(searchForm) != null || !day.isBefore(LocalDate.now())) {
            return Optional.empty();
        }
        return records.first(type, s -> key.equals(MemoryStore.property(s, "dateAt")));
    }

    private static List<LocalDate> days(CustomerDailyStatSearchForm searchForm) {
        LocalDate until = searchForm == null || searchForm.getDateAtUntil() == null ? LocalDate.now() : searchForm.getDateAtUntil();
        LocalDate from = searchForm == null || searchForm.getDateAt() == null ? until.minusDays(DEFAULT_DAYS) : searchForm.getDateAt();
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate day = from; !day.isAfter(until); day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }

    private static List<YearMonth> months(CustomerMonthlyStatSearchForm searchForm) {
        YearMonth until = month(searchForm == null ? null : searchForm.getDateAtUntil(), YearMonth.now());
        YearMonth from = month(searchForm == null ? null : searchForm.getDateAt(), until.minusMonths(3));
        List<YearMonth> months = new ArrayList<>();
        for (YearMonth month = from; !month.isAfter(until); month = month.plusMonths(1)) {
            months.add(month);
        }
        return months;
    }

    private static YearMonth month(String text, YearMonth fallback) {
        try {
            return StringUtils.isBlank(text) ? fallback : YearMonth.parse(text.trim().substring(0, 7));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static LocalDate lastDay(YearMonth month) {
        LocalDate last = month.atEndOfMonth();
        return last.isAfter(LocalDate.now()) ? LocalDate.now() : last;
    }

    /** @return the birthday given as digits (yyyyMMdd, separators allowed), or null. */
    private static LocalDate birthDay(String text) {
        String digits = StringUtils.getDigits(text);
        try {
            return digits.length() < 8 ? null : LocalDate.parse(digits.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String tenant(SearchForm<?> searchForm) {
        return searchForm == null ? null : StringUtils.trimToNull(searchForm.getTenantAlias());
    }

    /** @return whether the time is known and falls on the day or before (a customer without a registration time is on no day). */
    private static boolean until(LocalDateTime time, LocalDate day) {
        return time != null && !time.toLocalDate().isAfter(day);
    }

    private static boolean within(LocalDateTime time, LocalDate from, LocalDate until) {
        return time != null && !time.toLocalDate().isBefore(from) && !time.toLocalDate().isAfter(until);
    }

    private static <T> int count(List<T> list, Predicate<T> filter) {
        return (int) list.stream().filter(filter).count();
    }

    private static int count(List<?> list) {
        return list.size();
    }

    private static int zero(Integer value) {
        return value == null ? 0 : value;
    }
}
