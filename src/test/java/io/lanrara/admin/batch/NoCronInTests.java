package io.lanrara.admin.batch;

import java.util.concurrent.ScheduledFuture;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * The tests call the batch jobs on their beans (BatchJobsTest); their crons don't fire beside them, so a test run in
 * the hour of a job (its cron fires every minute of that hour) sees only what the tests did.
 */
@Configuration
public class NoCronInTests {
    @Bean
    public TaskScheduler taskScheduler() {
        return new ThreadPoolTaskScheduler() {
            private static final long serialVersionUID = 1L;

            @Override
            public ScheduledFuture<?> schedule(Runnable task, Trigger trigger) {
                return null;
            }
        };
    }
}
