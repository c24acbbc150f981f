package io.lanrara.cms.board.data;

import lombok.Getter;
import lombok.Setter;

/**
 * A new popular-article ranking of a service (its alias, service id and service alias are set
 * only here).
 */
@Getter
@Setter
public class PopularArticleCreateForm extends AbstractPopularArticleForm<PopularArticleCreateForm> {

    private String alias;
    private String serviceId;
    private String serviceAlias;

    public PopularArticleCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public PopularArticleCreateForm withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public PopularArticleCreateForm withServiceAlias(String serviceAlias) {
        this.serviceAlias = serviceAlias;
        return this;
    }
}
