/*
 * Carries the values for updating a campaign as a mutable, serializable bean. Lombok supplies the
 * getters and setters, and each with-method sets one field and returns the same instance so calls
 * can be chained. The attributes map is the only field with a default: an empty insertion-ordered
 * map that withAttributes replaces with a copy and addAttribute writes into.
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
 * CampaignUpdateForm
 */
@Getter
@Setter
public class CampaignUpdateForm implements Serializable {

    /**
     * Starts as an empty LinkedHashMap, so addAttribute works without a prior withAttributes call
     * and attributes keep the order in which they were added.
     */
    private Map<String, String> attributes = new LinkedHashMap<>();

    private Long id;
    private AttachAsset asset;
    private LocalDateTime availableAt;
    private Integer priority;
    private LocalDateTime availableUntil;
    private String description;
    private String longDescription;
    private String externalId;
    private String name;
    private String categoryType;
    private List<AttachAsset> assets;
    private List<String> deletedAssets;

    public CampaignUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public CampaignUpdateForm withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    public CampaignUpdateForm withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public CampaignUpdateForm withPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public CampaignUpdateForm withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public CampaignUpdateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public CampaignUpdateForm withLongDescription(String longDescription) {
        this.longDescription = longDescription;
        return this;
    }

    public CampaignUpdateForm withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public CampaignUpdateForm withName(String name) {
        this.name = name;
        return this;
    }

    public CampaignUpdateForm withCategoryType(String categoryType) {
        this.categoryType = categoryType;
        return this;
    }

    public CampaignUpdateForm withAttributes(Map<String, String> attributes) {
        // Copies the given map rather than keeping it, so later addAttribute calls leave the
        // caller's map untouched, and null becomes a fresh empty map. For example,
        // withAttributes(null).addAttribute("k", "v") leaves a map holding only k=v.
        this.attributes = attributes == null ? new LinkedHashMap<>() : new LinkedHashMap<>(attributes);
        return this;
    }

    public CampaignUpdateForm addAttribute(String name, String value) {
        // A repeated name overwrites the earlier value but keeps that name's first position in the
        // order.
        attributes.put(name, value);
        return this;
    }
}
