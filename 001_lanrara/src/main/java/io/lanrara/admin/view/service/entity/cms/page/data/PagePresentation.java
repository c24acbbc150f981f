/*
 * Describes how a page appears in the admin view. It combines shared presentation traits (id, site
 * alias, alias, name and description, content, audit data, availability window, active flag) with
 * page-specific fields. The annotation on `fieldGroups` tells the admin UI to show the page's
 * field groups as an editable collection of `FieldGroupPresentation` entries, which the page
 * extension handlers fill and change.
 */
package io.lanrara.admin.view.service.entity.cms.page.data;

import io.lanrara.cms.page.service.type.PageType;
import io.lanrara.common.jpa.domain.template.presentation.HasActive;
import io.lanrara.common.jpa.domain.template.presentation.HasAlias;
import io.lanrara.common.jpa.domain.template.presentation.HasAudit;
import io.lanrara.common.jpa.domain.template.presentation.HasAvailableDateTime;
import io.lanrara.common.jpa.domain.template.presentation.HasContentOnly;
import io.lanrara.common.jpa.domain.template.presentation.HasId;
import io.lanrara.common.jpa.domain.template.presentation.HasNameDescription;
import io.lanrara.common.jpa.domain.template.presentation.HasSiteAlias;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;

/**
 * Each `Has*` interface is parameterised with this class itself, so its members are typed to
 * `PagePresentation`.
 */
public class PagePresentation implements Serializable, HasId<PagePresentation>, HasSiteAlias<PagePresentation>, HasAlias<PagePresentation>,
                                         HasNameDescription<PagePresentation>, HasContentOnly<PagePresentation>, HasAudit<PagePresentation>,
                                         HasAvailableDateTime<PagePresentation>, HasActive<PagePresentation> {

  protected PageType pageType;
  protected String optionKey;
  protected String url;
  protected String metaTitle;
  protected String metaDescription;

  /**
   * Typed as `Object`, so this class puts no constraint on the shape of the meta header data.
   */
  protected Object metaHeaders;

  protected Object groupFields;

  /**
   * Shown on the advanced tab in the custom-field group at order 100. Entries are added by
   * cross-reference (`XREF`) to existing field groups rather than created inline. The records for
   * this property are supplied by `PageEntityServiceExtensionHandler` under the property name
   * `fieldGroups`.
   */
  @AdminCollectionField(name = "Page_FieldGroups",
      order = 100,
      tab = @ViewTab(type = TabEnumType.ADVANCED),
      group = @ViewFieldGroup(type = GroupEnumType.CUSTOM_FIELD),
      addType = CollectionFieldAddType.XREF,
      mappedBy = "io.lanrara.admin.view.service.entity.cms.page.data.PagePresentation",
      targetEntity = "io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation")
  protected Object fieldGroups;
}
