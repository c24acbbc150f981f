/*
 * Sets up the admin view of a popular-tag ranking statistic by filling in the hooks of
 * AbstractPopularWordStatisticEntityService with tag-specific values. The injected managers and
 * event client pass straight to the base class. This class supplies only the presentation type, a
 * default search form covering the last seven days for suggestion type "TAG", the section type and
 * the stat name.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.statistic.data.PopularWordStatDTO;
import io.lanrara.event.statistic.data.PopularWordStatSearchForm;

import java.io.Serializable;
import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 인기 태그 랭킹 통계 서비스
 * </pre>
 *
 */
@Service
public class PopularTagStatisticEntityService extends AbstractPopularWordStatisticEntityService {

    /**
     * Each qualifier selects the same named beans that PopularWordStatisticEntityService injects,
     * so both statistic sections share one set of managers and one event client.
     */
    public PopularTagStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmEventClientService") EventClientService service) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, service);
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        // The tag section reports PopularTagPresentation as its metadata class, while the word
        // section reports PopularWordStatDTO directly.
        return PopularTagPresentation.class;
    }

    @Override
    public PopularWordStatSearchForm initializeSearchForm() {
        // If today is day N, the default window runs from day N minus 7 through day N.
        // LocalDate.now() is read twice, in the system default time zone.
        return (PopularWordStatSearchForm) new PopularWordStatSearchForm()
            .withDateAt(LocalDate.now().minusDays(7L))
            .withDateAtUntil(LocalDate.now())
            .withSearchSuggestionType("TAG");
    }

    @Override
    public SectionType getSectionType() {
        // This section type ties the service to the popular-tag ranking page and keeps it apart
        // from RANK_STAT_POPULAR_WORD.
        return SectionType.RANK_STAT_POPULAR_TAG;
    }

    @Override
    protected String getStatName() {
        // The base class receives this name through getStatName; it differs from the word
        // service's "popularWordStat".
        return "popularTagStat";
    }

    /**
     * Declares no members, so it carries exactly the fields of PopularWordStatDTO and adds
     * Serializable.
     */
    public static class PopularTagPresentation extends PopularWordStatDTO implements Serializable {
    }
}
