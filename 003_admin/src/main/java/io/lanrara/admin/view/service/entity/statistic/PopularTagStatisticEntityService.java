/*
 * Sets up the popular-word statistic list for tags. It asks for suggestion type "TAG", has its own
 * section and stat name, and uses a nested metadata class whose annotation relabels the word
 * column.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.OverrideMetadata;
import io.lanrara.event.statistic.data.PopularWordStatDTO;
import io.lanrara.event.statistic.data.PopularWordStatSearchForm;

import java.io.Serializable;
import java.time.LocalDate;

import org.springframework.stereotype.Service;

@Service
public class PopularTagStatisticEntityService extends AbstractPopularWordStatisticEntityService {

    @Override
    public Class<?> getMetadataEntityClass() {
        return PopularTagPresentation.class;
    }

    @Override
    public PopularWordStatSearchForm initializeSearchForm() {
        // Default window is the last seven days; the "TAG" suggestion type is the only thing that
        // sets this query apart from the word statistic.
        return new PopularWordStatSearchForm()
            .withDateAt(LocalDate.now().minusDays(7))
            .withDateAtUntil(LocalDate.now())
            .withSearchSuggestionType("TAG");
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.RANK_STAT_POPULAR_TAG;
    }

    @Override
    protected String getStatName() {
        return "popularTagStat";
    }

    /**
     * Has no members of its own and exists only to carry this annotation, which removes the main
     * actions and labels the "word" property with the PopularTag_Word key.
     */
    @AdminEntity(name = "popularTagStat", overrideMainActions = {}, overrideFieldMetadata = @OverrideMetadata(propertyName = "word",
            name = "PopularTag_Word"))
    public static class PopularTagPresentation extends PopularWordStatDTO implements Serializable {
    }


}
