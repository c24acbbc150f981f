package io.lanrara.event.reward.data;

import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.presentation.annotation.AdditionalAttribute;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.event.reward.service.type.RewardProcessType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A reward: the credit a user gets for an action (writing an article, voting, taking part...) in
 * a board, survey or campaign. The reward screen creates, lists, shows (read only: its service changes none) and
 * deletes rewards; the rewards collection of a board, survey or campaign also edits them (the options of the rewarded
 * action are then those of that section).
 */
@Getter
@Setter
@AdminEntity(name = "Reward", headerProperty = "name", readOnly = true)
public class RewardDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "Reward_Name", helpText = "Reward_Name_HelpText", order = 100, required = true,
            fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String name;

    /** The section the reward belongs to (BOARD, SURVEY or CAMPAIGN). */
    @AdminField(name = "Reward_RewardProcessType", order = 200, required = true, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(options = {@AdditionalAttribute(key = "BOARD", value = "global.type.reward.process.board"),
                    @AdditionalAttribute(key = "SURVEY", value = "global.type.reward.process.survey"),
                    @AdditionalAttribute(key = "CAMPAIGN", value = "global.type.reward.process.campaign")}),
            headerField = @HeaderField(order = 200))
    private RewardProcessType rewardProcessType;

    /** The rewarded action, one of the sub types of the process type (ARTICLE, COMMENT, VOTE...). */
    @AdminField(name = "Reward_RewardProcessSubType", order = 300, required = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(options = {@AdditionalAttribute(key = "ARTICLE", value = "global.type.reward.process.article"),
                    @AdditionalAttribute(key = "COMMENT", value = "global.type.reward.process.comment"),
                    @AdditionalAttribute(key = "VOTE", value = "global.type.reward.process.vote"),
                    @AdditionalAttribute(key = "PARTICIPATE", value = "global.type.reward.process.participate")}),
            headerField = @HeaderField(order = 300))
    private String rewardProcessSubType;

    /** Service of the rewarded entity (the board's service id, SURVEY or CAMPAIGN). */
    @AdminField(order = 400, fieldType = PresentationFieldType.STRING, hidden = true)
    private String serviceId;

    /** Id of the board, survey or campaign. */
    @AdminField(name = "Reward_ServiceEntityId", order = 500, required = true, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 400))
    private String serviceEntityId;

    @AdminField(name = "Reward_CreditType", order = 600, required = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.CreditType"), headerField = @HeaderField(order = 500))
    private CreditType creditType;

    @AdminField(name = "Reward_Amount", helpText = "Reward_Amount_HelpText", order = 700, required = true,
            fieldType = PresentationFieldType.DECIMAL, headerField = @HeaderField(order = 600))
    private BigDecimal amount;

    @AdminField(name = "Reward_Description", order = 800, fieldType = PresentationFieldType.TEXT)
    private String description;

    @AdminField(name = "Reward_Active", order = 900, fieldType = PresentationFieldType.BOOLEAN, tab = @ViewTab(type = TabEnumType.STATUS),
            headerField = @HeaderField(order = 700))
    private boolean active;

    @AdminField(name = "Reward_CreatedBy", order = 1000, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.STRING)
    private String createdBy;

    @AdminField(name = "Reward_UpdatedBy", order = 1100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.STRING)
    private String updatedBy;

    @AdminField(name = "Reward_CreatedAt", order = 1200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 800))
    private LocalDateTime createdAt;

    @AdminField(name = "Reward_UpdatedAt", order = 1300, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
