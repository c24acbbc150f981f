/*
 * Sets up the popular-word statistic list for plain words, using suggestion type "WORD" and the
 * shared DTO directly as its metadata class.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.event.statistic.data.PopularWordStatDTO;
import io.lanrara.event.statistic.data.PopularWordStatSearchForm;

import java.time.LocalDate;

import org.springframework.stereotype.Service;

@Service
public class PopularWordStatisticEntityService extends AbstractPopularWordStatisticEntityService {

    @Override
    public PopularWordStatSearchForm initializeSearchForm() {
        // Same seven-day default window as the tag statistic, but filtered to suggestion type
        // "WORD".
        return new PopularWordStatSearchForm()
            .withDateAt(LocalDate.now().minusDays(7))
            .withDateAtUntil(LocalDate.now())
            .withSearchSuggestionType("WORD");
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return PopularWordStatDTO.class;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.RANK_STAT_POPULAR_WORD;
    }

    @Override
    protected String getStatName() {
        // Stat name kept separate from the tag statistic's "popularTagStat".
        return "popularWordStat";
    }
}
