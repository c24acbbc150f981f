/*
 * Sets up the admin view of a popular-word ranking statistic by filling in the hooks of
 * AbstractPopularWordStatisticEntityService. It passes the injected managers and event client to
 * the base class. It supplies a seven-day default search for suggestion type "WORD",
 * PopularWordStatDTO as the metadata class, the section type and the stat name.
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

import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 인기어 랭킹 통계 서비스
 * </pre>
 *
 */
@Service
public class PopularWordStatisticEntityService extends AbstractPopularWordStatisticEntityService {

    /**
     * The qualifiers match those in PopularTagStatisticEntityService, so both statistic services
     * are built from the same beans.
     */
    public PopularWordStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmEventClientService") EventClientService service) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, service);
    }

    @Override
    public PopularWordStatSearchForm initializeSearchForm() {
        // Same window as the tag service: from seven days before today through today, with
        // LocalDate.now() read twice. Only the suggestion type "WORD" differs.
        return (PopularWordStatSearchForm) new PopularWordStatSearchForm()
            .withDateAt(LocalDate.now().minusDays(7L))
            .withDateAtUntil(LocalDate.now())
            .withSearchSuggestionType("WORD");
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        // The DTO is used directly here, while the tag service uses a member-less subclass of it.
        return PopularWordStatDTO.class;
    }

    @Override
    public SectionType getSectionType() {
        // Links this service to the popular-word ranking section.
        return SectionType.RANK_STAT_POPULAR_WORD;
    }

    @Override
    protected String getStatName() {
        // This name separates the word statistic from "popularTagStat" when the base class asks
        // for it.
        return "popularWordStat";
    }
}
