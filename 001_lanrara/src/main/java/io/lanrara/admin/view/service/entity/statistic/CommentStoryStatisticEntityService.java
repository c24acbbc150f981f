/*
 * Sets up the story-comment ranking statistic screen. It provides a default search, a section key
 * and a stat name, and AbstractCommentStatisticEntityService does the rest, using the
 * rcm-qualified collaborators that Spring injects here and that go straight to the parent
 * constructor.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.CommentStatSearchForm;
import io.lanrara.cms.statistic.type.CommentStatType;
import io.lanrara.endpoint.cms.CmsBoardStatisticClientService;

import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CommentStoryStatisticEntityService extends AbstractCommentStatisticEntityService {
    /**
     * Each qualifier selects one named bean. The four managers and the board statistic client are
     * passed to the parent in the order its constructor takes them.
     */
    public CommentStoryStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                              @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                              @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                              @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                                              @Qualifier("rcmCmsBoardStatisticClientService") CmsBoardStatisticClientService service) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, service);
    }

    @Override
    public CommentStatSearchForm initializeSearchForm() {
        // The default filter covers the GENERAL service from seven days before today through
        // today. The FEEDBACK stat type is passed as its enum name string, not the enum itself.
        return new CommentStatSearchForm().withServiceId("GENERAL")
                .withDateAt(LocalDate.now().minusDays(7))
                .withDateAtUntil(LocalDate.now())
                .withCommentStatType(CommentStatType.FEEDBACK.name());
    }

    @Override
    public SectionType getSectionType() {
        // This key must differ from the ones returned by the other statistic services, since it is
        // what tells this screen apart.
        return SectionType.RANK_STAT_STORY_COMMENT;
    }


    @Override
    protected String getStatName() {
        // This is a plain string returned to the parent, separate from the section enum, so
        // renaming one does not change the other.
        return "RankStatStoryComment";
    }
}
