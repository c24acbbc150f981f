/*
 * Carries one dashboard card's data: a link URL, a colour, the search form used, a list of daily
 * counts and a list of titled sub-counts. Lombok's @Data generates the accessors, and each
 * with-method assigns one field and returns this, so a card can be built in a single chained
 * expression.
 */
package io.lanrara.admin.router.dashboard;

import io.lanrara.common.statistic.data.ItemDailyCountDTO;
import io.lanrara.common.statistic.data.StatisticCountSearchForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DashBoardData implements Serializable {
    protected String linkUrl;
    protected String color;
    protected StatisticCountSearchForm searchForm;
    /**
     * Both lists start empty, so a card that never receives counts or items renders empty lists
     * rather than null. This holds unless withCounts or withItems is passed null.
     */
    protected List<ItemDailyCountDTO> counts = new ArrayList<>();
    protected List<DashBoardSubItem> items = new ArrayList<>();

    public DashBoardData withSearchForm(StatisticCountSearchForm searchForm){
        this.searchForm = searchForm;
        return this;
    }

    public DashBoardData withColor(String color){
        this.color = color;
        return this;
    }

    public DashBoardData withLinkUrl(String linkUrl){
        this.linkUrl = linkUrl;
        return this;
    }

    public DashBoardData withCounts(List<ItemDailyCountDTO> counts){
        this.counts = counts;
        return this;
    }

    public DashBoardData withItems(List<DashBoardSubItem> items){
        this.items = items;
        return this;
    }
}
