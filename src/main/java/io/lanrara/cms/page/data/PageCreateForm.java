package io.lanrara.cms.page.data;

import io.lanrara.cms.page.service.type.PageType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A new page of a tenant's site: its input values, and the field groups it shows.
 */
@Getter
@Setter
public class PageCreateForm extends PageInputForm {

    private String tenantAlias;
    private String siteAlias;
    private PageType pageType;
    private String url;
    private List<Long> fieldGroups;
}
