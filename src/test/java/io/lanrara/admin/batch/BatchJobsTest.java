/*
 * Runs each scheduled batch job once by calling its bean method directly in the Spring Boot test
 * context, then checks what the job leaves in the record store or writes to standard output. Test
 * data goes in through CustomerClientService as an admin would create it. PlatformRecords then
 * rewrites creation times, so each job sees customers, secessions and article views of the age it
 * acts on. Logged lines are read from the captured output and sliced per job where several jobs
 * run in one test. The bjt1 prefix marks this class's login names and email domain.
 */
package io.lanrara.admin.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.admin.batch.cms.board.DeleteArticleViewJob;
import io.lanrara.admin.batch.customer.CustomerStatisticJob;
import io.lanrara.admin.batch.customer.RemoveSecedeUserInformationJob;
import io.lanrara.admin.batch.service.DormantCustomerNotification;
import io.lanrara.admin.batch.service.DormantCustomerWithdrawal;
import io.lanrara.admin.batch.service.ExpiredCustomerCreditNotification;
import io.lanrara.admin.batch.service.MarketingAcceptanceNotification;
import io.lanrara.admin.batch.service.PrivacyPolicyNotification;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.data.CustomerDormantForm;
import io.lanrara.customer.data.SecedeUserCreateForm;
import io.lanrara.customer.data.SecedeUserDTO;
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.customer.statistics.data.CustomerDailyStatDTO;
import io.lanrara.endpoint.cms.ArticleClientService.ArticleView;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.stub.platform.PlatformRecords;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The scheduled batch jobs, each called on its bean as its cron would: the day's customer statistics, the removal of
 * seceded users' information, the removal of past article views and the five 03:00 customer jobs.
 */
@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class BatchJobsTest {
    @Autowired
    private ApplicationContext context;

    @Autowired
    private CustomerClientService customers;

    @Autowired
    private PlatformRecords records;

    private CustomerDTO signUp(String loginName, LocalDateTime createdAt) {
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        AdminCustomerCreateForm form = new AdminCustomerCreateForm();
        form.setLoginName(loginName);
        form.setName(new Name().withFirstName(loginName + " name"));
        form.setEmailAddress(loginName + "@bjt1.example");
        CustomerDTO customer = customers.getCustomerEntity(null, customers.createCustomerByAdmin(form).getData()).getData();
        customer.setCreatedAt(createdAt);
        return records.save(customer);
    }

    @Test
    void customerStatisticJobKeepsYesterdaysFigures() {
        // ISO yyyy-MM-dd text of the day before, the form that getDateAt is compared against.
        String yesterday = LocalDate.now().minusDays(1).toString();
        signUp("bjt1-stat", LocalDateTime.now().minusDays(1));
        context.getBean(CustomerStatisticJob.class).syncData();
        CustomerDailyStatDTO kept = records.first(CustomerDailyStatDTO.class, s -> yesterday.equals(s.getDateAt())).orElseThrow();
        // Only lower bounds are checked, because the store may hold other customers of that day:
        // register counts at least this one, and all is at least register.
        assertTrue(kept.getRegister() >= 1 && kept.getAll() >= kept.getRegister());

        // a customer who comes later does not change the kept day
        signUp("bjt1-stat-late", LocalDateTime.now().minusDays(1));
        context.getBean(CustomerStatisticJob.class).syncData();
        // Equality with a one-element list proves there is still exactly one row for the day and
        // that it equals the first run's row.
        assertEquals(List.of(kept), records.store().list(CustomerDailyStatDTO.class, s -> yesterday.equals(s.getDateAt()), null));
    }

    @Test
    void removeSecedeUserInformationJobClearsThoseWhoLeftLongAgo() {
        // Both customers sign up a year before; only the secession time set below separates them.
        CustomerDTO old = signUp("bjt1-left-old", LocalDateTime.now().minusYears(1));
        CustomerDTO recent = signUp("bjt1-left-recent", LocalDateTime.now().minusYears(1));
        customers.secedeCustomers(new SecedeUserMultiForm().addData(new SecedeUserCreateForm().withCustomerId(old.getId()).withContent("moved"))
                .addData(new SecedeUserCreateForm().withCustomerId(recent.getId()).withContent("moved")));
        SecedeUserDTO oldLeft = records.first(SecedeUserDTO.class, u -> old.getId().equals(u.getCustomerId())).orElseThrow();
        // Only this secession is backdated, by 31 days, so the job must clear it and leave the one
        // made just now.
        oldLeft.setCreatedAt(LocalDateTime.now().minusDays(31));
        records.store().save(oldLeft);

        context.getBean(RemoveSecedeUserInformationJob.class).syncData();
        SecedeUserDTO cleared = customers.viewSecedeUser(oldLeft.getId()).getData();
        assertNull(cleared.getName());
        assertNull(cleared.getEmailAddress());
        assertNotNull(cleared.getInformationRemovedAt());
        assertEquals("bjt1-left-old", cleared.getLoginName());
        SecedeUserDTO kept = records.first(SecedeUserDTO.class, u -> recent.getId().equals(u.getCustomerId())).orElseThrow();
        // This is the email signUp built, showing the recent secession was left as it was.
        assertEquals("bjt1-left-recent@bjt1.example", kept.getEmailAddress());
    }

    @Test
    void deleteArticleViewJobRemovesThePastViews(CapturedOutput output) {
        ArticleView yesterday = new ArticleView();
        yesterday.setViewedAt(LocalDateTime.now().minusDays(1));
        ArticleView today = new ArticleView();
        // Midnight of today is the earliest time of the current day; it must survive, so only
        // views before today count as past.
        today.setViewedAt(LocalDate.now().atStartOfDay());
        records.save(yesterday);
        records.save(today);
        context.getBean(DeleteArticleViewJob.class).deletePast();
        assertEquals(List.of(today), records.store().list(ArticleView.class, null, null));
        assertTrue(output.getOut().contains("Past article view data has deleted successfully."));
    }

    @Test
    void eachThreeOClockJobSelectsTheDormantCustomers(CapturedOutput output) {
        CustomerDTO sleeper = signUp("bjt1-sleeper", LocalDateTime.now().minusYears(2));
        // Marks the two-year-old customer dormant, so each job below has at least this one to
        // select.
        customers.setDormantCustomer(new CustomerDormantForm(true).withCustomerIds(sleeper.getId()));
        List<Runnable> jobs = List.of(context.getBean(DormantCustomerNotification.class)::syncData,
                context.getBean(DormantCustomerWithdrawal.class)::syncData, context.getBean(PrivacyPolicyNotification.class)::syncData,
                context.getBean(MarketingAcceptanceNotification.class)::syncData, context.getBean(ExpiredCustomerCreditNotification.class)::syncData);
        for (Runnable job : jobs) {
            // The length before the run marks where this job's output starts, so a line logged by
            // an earlier job cannot satisfy the check for the next one; the slice is also the
            // failure message.
            int before = output.getOut().length();
            job.run();
            String logged = output.getOut().substring(before);
            assertTrue(logged.contains("dormant customer(s) selected") && logged.contains(sleeper.getId()), logged);
        }
    }
}
