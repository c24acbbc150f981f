/*
 * Triggers deletion of past article-view data through the article client service, then logs
 * whether the wrapped response reported an error.
 */
package io.lanrara.admin.batch.cms.board;

import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DeleteArticleViewJob {
    private static final Logger log = LoggerFactory.getLogger(DeleteArticleViewJob.class);
    protected final ArticleClientService articleClientService;

    /**
     * Spring's cron starts with seconds, so this fires at second 0 of every minute from 04:00 to
     * 04:59, sixty calls a day.
     */
    @Scheduled(cron = "0 * 4 * * *")
    public void deletePast() {
        ResponseWrapper<Boolean> response = articleClientService.deletePastArticleView();
        // An error response is only logged at warn level with its detail message; nothing is
        // thrown or retried.
        if (response.isError()) {
            log.warn(response.getError().getDetailMessage());
        } else {
            log.info("Past article view data has deleted successfully.");
        }
    }
}
