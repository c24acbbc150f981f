// Stand-in support for the platform's CMS back end (reached over HTTP in production): static access
// to the in-memory CMS client services for code outside Spring injection.
package io.lanrara.endpoint.cms;

import io.lanrara.common.configuration.ApplicationContextHolder;

/**
 * Looks the CMS client services up in the application context.
 */
public final class CmsClientHelper {

    private CmsClientHelper() {
    }

    public static BoardClientService getBoardClientService() {
        return ApplicationContextHolder.getBean(BoardClientService.class);
    }

    public static ArticleClientService getArticleClientService() {
        return ApplicationContextHolder.getBean(ArticleClientService.class);
    }
}
