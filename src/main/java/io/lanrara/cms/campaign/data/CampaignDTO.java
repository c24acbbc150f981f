/*
 * Holds one campaign as a serializable bean with Lombok getters and setters, and carries
 * presentation metadata in annotations. @AdminEntity ties the type to service id CAMPAIGN, takes
 * name as its header property and sets data transfer to EXPORT_ONLY. Each @AdminField gives a name
 * key, an order, a field type and, where needed, a header column, a view group or tab, a
 * create-form requirement and a modifiable type. Orders climb in blocks of a hundred per section,
 * leaving gaps for new fields. The fields mirror CampaignCreateForm, adding id, timestamps and
 * presentation detail.
 */
package io.lanrara.cms.campaign.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A campaign of the CAMPAIGN service, as the campaign screen lists, creates and shows it: its
 * period, texts, images, participation limits and whether it has a board of its own.
 */
@Getter
@Setter
@AdminEntity(name = "Campaign", headerProperty = "name", serviceId = "CAMPAIGN", dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY))
public class CampaignDTO implements Serializable {

    /**
     * The id is the first field in order and the first header column; it is marked MODIFY_ONLY, as
     * are the two timestamps.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "Campaign_Name", order = 100, required = true, headerField = @HeaderField(order = 100),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String name;

    /**
     * alias is required on create and marked ADD_ONLY, unlike name, which carries no
     * modifiableType.
     */
    @AdminField(name = "Campaign_Alias", order = 200, required = true, modifiableType = ModifiableType.ADD_ONLY,
            headerField = @HeaderField(order = 200), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String alias;

    /**
     * categoryType is a plain String shown as an ENUMERATION field whose option set is named by
     * the custom key campaignCategoryType.
     */
    @AdminField(name = "Campaign_CategoryType", order = 300, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(customOptionKey = "campaignCategoryType"), headerField = @HeaderField(order = 300),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String categoryType;

    /**
     * availableAt and availableUntil, at orders 400 and 410, are both required DATETIME fields
     * with header columns.
     */
    @AdminField(name = "Campaign_AvailableAt", order = 400, fieldType = PresentationFieldType.DATETIME, required = true,
            headerField = @HeaderField(order = 400), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private LocalDateTime availableAt;

    @AdminField(name = "Campaign_AvailableUntil", order = 410, fieldType = PresentationFieldType.DATETIME, required = true,
            headerField = @HeaderField(order = 410), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private LocalDateTime availableUntil;

    /**
     * Whether the campaign gets a board of its own ("campaign_" and its alias) when it is made.
     */
    @AdminField(name = "Campaign_UseBoard", order = 500, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            modifiableType = ModifiableType.ADD_ONLY, headerField = @HeaderField(order = 500), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private boolean useBoard;

    /**
     * description and longDescription share the DESCRIPTION group; the long form is typed HTML
     * rather than TEXT.
     */
    @AdminField(name = "Campaign_Description", order = 600, fieldType = PresentationFieldType.TEXT,
            group = @ViewFieldGroup(type = GroupEnumType.DESCRIPTION), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String description;

    @AdminField(name = "Campaign_LongDescription", order = 610, fieldType = PresentationFieldType.HTML,
            group = @ViewFieldGroup(type = GroupEnumType.DESCRIPTION), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String longDescription;

    /**
     * The single asset is an IMAGE field and assets an UPLOAD_MULTIPLE one, both in the PROPERTY
     * group with priority, externalId and attributes.
     */
    @AdminField(name = "Campaign_Asset", order = 700, fieldType = PresentationFieldType.IMAGE,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private AttachAsset asset;

    @AdminField(name = "Campaign_Assets", order = 710, fieldType = PresentationFieldType.UPLOAD_MULTIPLE,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private List<AttachAsset> assets;

    /**
     * priority has a default value of 100 and, alone in the PROPERTY group, a header column at
     * 720.
     */
    @AdminField(name = "Campaign_Priority", order = 720, fieldType = PresentationFieldType.INTEGER, defaultValue = "100",
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), headerField = @HeaderField(order = 720),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private BigDecimal priority;

    @AdminField(name = "Campaign_ExternalId", order = 730, group = @ViewFieldGroup(type = GroupEnumType.PROPERTY),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String externalId;

    /**
     * attributes is an INLINE_MAP field; CampaignCreateForm builds the same map through
     * withAttributes and addAttribute.
     */
    @AdminField(name = "Campaign_Attributes", order = 740, fieldType = PresentationFieldType.INLINE_MAP,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Map<String, String> attributes;

    /**
     * How often a user may take part, set when the campaign is made.
     */
    @AdminField(name = "Campaign_DailyCampaign", order = 800, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            modifiableType = ModifiableType.ADD_ONLY, group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Boolean dailyCampaign;

    /**
     * The participation limits at orders 810 to 850 are all optional, ADD_ONLY and in the
     * PARTICIPANT group with dailyCampaign, and none has a header column.
     */
    @AdminField(name = "Campaign_MaxAttemptCountPerDay", order = 810, fieldType = PresentationFieldType.INTEGER, modifiableType = ModifiableType.ADD_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer maxAttemptCountPerDay;

    @AdminField(name = "Campaign_MaxCountPerUser", order = 820, fieldType = PresentationFieldType.INTEGER, modifiableType = ModifiableType.ADD_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer maxCountPerUser;

    @AdminField(name = "Campaign_ParticipateCount", order = 830, fieldType = PresentationFieldType.INTEGER, modifiableType = ModifiableType.ADD_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer participateCount;

    @AdminField(name = "Campaign_MaxParticipateCount", order = 840, fieldType = PresentationFieldType.INTEGER, modifiableType = ModifiableType.ADD_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer maxParticipateCount;

    @AdminField(name = "Campaign_MaxParticipateCountPerDay", order = 850, fieldType = PresentationFieldType.INTEGER, modifiableType = ModifiableType.ADD_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer maxParticipateCountPerDay;

    /**
     * createdAt and updatedAt are read-only, sit on the STATUS tab and come last at orders 9000
     * and 9100; only createdAt gets a header column.
     */
    @AdminField(name = "Campaign_CreatedAt", order = 9000, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 9000))
    private LocalDateTime createdAt;

    @AdminField(name = "Campaign_UpdatedAt", order = 9100, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS))
    private LocalDateTime updatedAt;

    private String tenantAlias;
}
