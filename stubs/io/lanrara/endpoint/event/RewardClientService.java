// Stand-in for the platform's reward client service (io.lanrara.endpoint.event.RewardClientService),
// which production reaches over HTTP: the rewards (credits granted for writing, voting or taking
// part), kept in the in-memory store, and the platform's giving of them when an article or a comment
// is written in a board.
package io.lanrara.endpoint.event;

import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.common.money.Money;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.event.reward.data.RewardCreateForm;
import io.lanrara.event.reward.data.RewardDTO;
import io.lanrara.event.reward.data.RewardSearchForm;
import io.lanrara.event.reward.data.RewardUpdateForm;
import io.lanrara.event.reward.service.type.RewardProcessType;
import io.lanrara.payment.credit.data.CreditBalanceDTO;
import io.lanrara.payment.credit.data.RequestCheckBalance;
import io.lanrara.payment.credit.data.RequestDeposit;
import io.lanrara.stub.platform.PlatformRecords;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Reward client, answered from the in-memory store. Rewards remember the signed-in user who created
 * and last changed them. When an article or a comment is stored in a board, each active reward of that
 * board for that action deposits its amount to the writer's credit of its type (once an article or
 * comment); the writer is the comment's or article's profile user, else the signed-in user.
 */
@Slf4j
@Service("rcmRewardClientService")
@RequiredArgsConstructor
public class RewardClientService {
    private final PlatformRecords records;
    private final CreditClientService creditClientService;
    /** The articles and comments rewarded already (kind and id). */
    private final Set<String> rewarded = ConcurrentHashMap.newKeySet();

    public ResponseListWrapper<RewardDTO, RewardSearchForm> searchRewards(RewardSearchForm searchForm) {
        return records.search(RewardDTO.class, searchForm);
    }

    public ResponseWrapper<RewardDTO> viewReward(Long id) {
        return records.view(RewardDTO.class, id);
    }

    /** Creates a reward; it needs a process type and a credit type. */
    public ResponseWrapper<Long> createReward(RewardCreateForm form) {
        if (form == null || form.getRewardProcessType() == null || form.getCreditType() == null) {
            return error("The reward process type and credit type are required", 400);
        }
        RewardDTO reward = records.create(RewardDTO.class, form);
        reward.setActive(form.isActive());
        reward.setCreatedBy(currentUserId());
        return ok(records.save(reward).getId());
    }

    public ResponseWrapper<Boolean> updateReward(RewardUpdateForm form) {
        Optional<RewardDTO> reward = records.find(RewardDTO.class, form == null ? null : form.getId());
        if (reward.isEmpty()) {
            return PlatformRecords.notFound("Reward", form == null ? null : form.getId());
        }
        PlatformRecords.copy(form, reward.get(), false);
        reward.get().setActive(form.isActive());
        reward.get().setUpdatedBy(currentUserId());
        records.save(reward.get());
        return ok(true);
    }

    public ResponseWrapper<Boolean> deleteRewards(MultipleIdForm form) {
        return records.delete(RewardDTO.class, PlatformRecords.ids(form));
    }

    private static String currentUserId() {
        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        return authentication == null ? null : authentication.getUserId();
    }

    @EventListener
    public void articleStored(ArticleDTO article) {
        String boardId = article.getServiceEntityId();
        if (StringUtils.isEmpty(boardId) && article.getBoardAlias() != null) {
            boardId = records.first(BoardDTO.class, b -> article.getBoardAlias().equals(b.getAlias())).map(b -> String.valueOf(b.getId())).orElse(null);
        }
        reward(RewardProcessType.ARTICLE, article.getId(), boardId, article.getProfile() == null ? null : article.getProfile().getUserId());
    }

    @EventListener
    public void commentStored(CommentDTO comment) {
        // an article comment's parent entity is the board
        String boardId = comment.getIdentifier() == null ? null : comment.getIdentifier().getParentServiceEntityId();
        reward(RewardProcessType.COMMENT, comment.getId(), boardId, comment.getProfile() == null ? null : comment.getProfile().getUserId());
    }

    private void reward(RewardProcessType action, Long recordId, String boardId, String writerId) {
        String userId = StringUtils.defaultIfEmpty(writerId, currentUserId());
        if (recordId == null || StringUtils.isEmpty(boardId) || StringUtils.isEmpty(userId) || !rewarded.add(action.getType() + ":" + recordId)) {
            return;
        }
        for (RewardDTO reward : records.store().list(RewardDTO.class, r -> r.isActive() && r.getAmount() != null && Objects.equals(r.getRewardProcessType(), RewardProcessType.BOARD)
                && action.getType().equals(r.getRewardProcessSubType()) && boardId.equals(r.getServiceEntityId()), null)) {
            ResponseWrapper<CreditBalanceDTO> account = creditClientService.checkBalance(new RequestCheckBalance().withUserId(userId).withCreditType(reward.getCreditType()));
            ResponseWrapper<CreditBalanceDTO> deposit = account.isError() ? account : creditClientService.deposit(
                    new RequestDeposit(account.getData().getAccountNumber(), new Money(reward.getAmount(), account.getData().getCurrent().getCurrency().getCurrencyCode()))
                            .withConfirmed(true).withCause(reward.getName()).withCreditType(reward.getCreditType())
                            .withDescription(action.getType() + " " + recordId + " in board " + boardId));
            log.info("Reward {} for {} {} of user {}: {}", reward.getId(), action.getType(), recordId, userId,
                    deposit.isError() ? deposit.getError().getMessage() : deposit.getData().getCurrent());
        }
    }
}
