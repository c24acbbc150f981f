/*
 * Serializable form for creating a campaign, built by chaining with* methods that each set one
 * field and return this. Most fields are boxed, so any not set stay null rather than taking a
 * primitive default. Attributes live in an insertion-ordered map that withAttributes replaces with
 * a copy and addAttribute extends one pair at a time.
 */
package io.lanrara.cms.campaign.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * CampaignCreateForm
 */
@Getter
@Setter
public class CampaignCreateForm implements Serializable {

    /**
     * Starts as an empty LinkedHashMap, so addAttribute works on a fresh form and iteration
     * follows insertion order.
     */
    private Map<String, String> attributes = new LinkedHashMap<>();

    /**
     * dailyCampaign and useBoard are Boolean here, while CampaignDTO keeps useBoard as a primitive
     * boolean.
     */
    private Boolean dailyCampaign;
    private Integer maxAttemptCountPerDay;
    private Integer maxCountPerUser;
    private Integer participateCount;
    private Integer maxParticipateCount;
    private Integer maxParticipateCountPerDay;
    private String alias;
    private AttachAsset asset;
    private List<AttachAsset> assets;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;
    private String description;
    private String longDescription;
    private String externalId;
    private String name;
    /**
     * priority is an Integer here but a BigDecimal in CampaignDTO.
     */
    private Integer priority;
    private String tenantAlias;
    private String categoryType;
    private Boolean useBoard;

    public CampaignCreateForm withDailyCampaign(Boolean dailyCampaign) {
        this.dailyCampaign = dailyCampaign;
        return this;
    }

    public CampaignCreateForm withMaxAttemptCountPerDay(Integer maxAttemptCountPerDay) {
        this.maxAttemptCountPerDay = maxAttemptCountPerDay;
        return this;
    }

    public CampaignCreateForm withMaxCountPerUser(Integer maxCountPerUser) {
        this.maxCountPerUser = maxCountPerUser;
        return this;
    }

    public CampaignCreateForm withParticipateCount(Integer participateCount) {
        this.participateCount = participateCount;
        return this;
    }

    public CampaignCreateForm withMaxParticipateCount(Integer maxParticipateCount) {
        this.maxParticipateCount = maxParticipateCount;
        return this;
    }

    public CampaignCreateForm withMaxParticipateCountPerDay(Integer maxParticipateCountPerDay) {
        this.maxParticipateCountPerDay = maxParticipateCountPerDay;
        return this;
    }

    public CampaignCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public CampaignCreateForm withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    /**
     * Stores the caller's list itself, unlike withAttributes, so later changes to that list show
     * in the form.
     */
    public CampaignCreateForm withAssets(List<AttachAsset> assets) {
        this.assets = assets;
        return this;
    }

    public CampaignCreateForm withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public CampaignCreateForm withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public CampaignCreateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public CampaignCreateForm withLongDescription(String longDescription) {
        this.longDescription = longDescription;
        return this;
    }

    public CampaignCreateForm withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public CampaignCreateForm withName(String name) {
        this.name = name;
        return this;
    }

    public CampaignCreateForm withPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public CampaignCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public CampaignCreateForm withCategoryType(String categoryType) {
        this.categoryType = categoryType;
        return this;
    }

    public CampaignCreateForm withUseBoard(Boolean useBoard) {
        this.useBoard = useBoard;
        return this;
    }

    /**
     * Copies the given map into a new LinkedHashMap, so later edits to the caller's map do not
     * reach the form, and null yields an empty map; the Lombok setter, by contrast, stores the map
     * as given.
     */
    public CampaignCreateForm withAttributes(Map<String, String> attributes) {
        this.attributes = attributes == null ? new LinkedHashMap<>() : new LinkedHashMap<>(attributes);
        return this;
    }

    /**
     * Puts one pair into the current map; a repeated name replaces the value but keeps its first
     * position, e.g. a=1, b=2, then a=3 gives {a=3, b=2}.
     */
    public CampaignCreateForm addAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }
}
