/*
 * Manages popular tags on the popular-tag-management route and shares PopularWordEntityService's
 * entity class with PopularWordView. The SearchSuggestionType TAG value is the only thing that
 * sets tags apart from words. getSearchForm filters the list by that value and getCreateForm
 * presets it on new entries, so the two must change together.
 */
package io.lanrara.admin.router.common;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.event.PopularWordEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.event.search.data.PopularWordSearchForm;
import io.lanrara.event.search.service.type.SearchSuggestionType;

@Route(value = "popular-tag-management/:popularTagId?", layout = MainLayout.class)
public class PopularTagView extends AbstractMainView {

  @Override
  protected Class getTargetEntityClass() {
    return PopularWordEntityService.ENTITY_CLASS;
  }

  @Override
  protected String getIdPropertyName() {
    return "popularTagId";
  }

  @Override
  protected SectionType getSectionType() {
    return SectionType.POPULAR_TAG;
  }

  /**
   * Each call builds a fresh form limited to TAG suggestions, asking for page 0 with 10 rows per
   * page.
   */
  @Override
  public FieldsSearchForm<?> getSearchForm() {
    return new PopularWordSearchForm()
        .withSearchSuggestionType(SearchSuggestionType.TAG)
        .withPage(0)
        .withPageSize(10);
  }

  @Override
  protected CreateForm getCreateForm(BeforeEnterEvent event) {
    // Builds the form from the service's create-form definition; the title is then replaced with
    // the translated POPULAR_TAG section name.
    EntityCreateForm entityCreateForm = getAdminEntityService().getEntityCreateForm();
    CreateForm createForm = CreateForm.createEntityCreateForm(getAdminEntityService(),
        entityCreateForm, getTargetEntityClass());
    // Pre-fills searchSuggestionType with TAG's stored value, matching the TAG filter used by
    // getSearchForm for this list.
    createForm.getEntityForm().setFieldValue("searchSuggestionType",
        SearchSuggestionType.TAG.getType());
    createForm.setTitle(SectionType.POPULAR_TAG.getTranslatedType());
    return createForm;
  }
}
