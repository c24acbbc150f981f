package io.lanrara.event.reward.service.type;

import io.lanrara.common.enumeration.EnumType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a reward is given for. A process type belongs to the admin section of the same key (BOARD,
 * SURVEY, CAMPAIGN) and lists its sub types (the actions rewarded there) as subtypes.
 */
public class RewardProcessType extends EnumType<RewardProcessType> {
    /**
     * Section key to process type. Declared above the constants, which fill it while the class
     * initialises.
     */
    private static final Map<String, RewardProcessType> BY_SECTION_KEY = new ConcurrentHashMap<>();

    public static final RewardProcessType ARTICLE = new RewardProcessType(110, "ARTICLE", "Article", "게시글 작성", "global.type.reward.process.article", null);
    public static final RewardProcessType COMMENT = new RewardProcessType(120, "COMMENT", "Comment", "댓글 작성", "global.type.reward.process.comment", null);
    public static final RewardProcessType VOTE = new RewardProcessType(210, "VOTE", "Vote", "설문 참여", "global.type.reward.process.vote", null);
    public static final RewardProcessType PARTICIPATE = new RewardProcessType(310, "PARTICIPATE", "Participate", "캠페인 참여", "global.type.reward.process.participate", null);

    public static final RewardProcessType BOARD = new RewardProcessType(100, "BOARD", "Board", "게시판", "global.type.reward.process.board", "BOARD")
            .addSubTypes(ARTICLE, COMMENT);
    public static final RewardProcessType SURVEY = new RewardProcessType(200, "SURVEY", "Survey", "설문", "global.type.reward.process.survey", "SURVEY")
            .addSubTypes(VOTE);
    public static final RewardProcessType CAMPAIGN = new RewardProcessType(300, "CAMPAIGN", "Campaign", "캠페인", "global.type.reward.process.campaign", "CAMPAIGN")
            .addSubTypes(PARTICIPATE, ARTICLE, COMMENT);

    /**
     * Type of the admin section this process type belongs to, or null for a sub type.
     */
    private String sectionKey;

    public RewardProcessType(int order, String type, String friendlyType, String description, String messageKey, String sectionKey) {
        super(order, type, friendlyType, description, messageKey);
        this.sectionKey = sectionKey;
        if (sectionKey != null) {
            BY_SECTION_KEY.put(sectionKey, this);
        }
    }

    private RewardProcessType() {
    }

    public String getSectionKey() {
        return sectionKey;
    }

    /**
     * True when the admin section of this key (a SectionType type) takes rewards.
     */
    public static boolean hasSectionKey(String sectionKey) {
        return sectionKey != null && BY_SECTION_KEY.containsKey(sectionKey);
    }

    /**
     * The process type of the admin section of this key, or null.
     */
    public static RewardProcessType getRewardProcessTypeBySectionKey(String sectionKey) {
        return sectionKey == null ? null : BY_SECTION_KEY.get(sectionKey);
    }
}
