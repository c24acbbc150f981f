/*
 * Admin page in MainLayout at "article" with an optional articleId segment that lists and edits
 * ArticleDTO records through a list grid. When the request carries a non-blank boardId parameter,
 * entry narrows the search to that board under service "GENERAL" and hides the board columns. It
 * also pre-fills new articles' boardName with that id. Without the parameter the inherited search
 * and create form are left as they are.
 */
package io.lanrara.admin.router.cms.board;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@Route(value = "article/:articleId?", layout = MainLayout.class)
public class ArticleView extends AbstractMainView {

    @Override
    protected Class getTargetEntityClass() {
        return ArticleDTO.class;
    }

    /**
     * Returning true selects the list grid layout for this page.
     */
    @Override
    protected boolean setUseListGrid() {
        return true;
    }


    protected String getIdPropertyName() {
        return "articleId";
    }

    @Override
    protected void view() {
    }

    /**
     * The entity service is looked up by section type here, not by entity class as in the other
     * views.
     */
    public AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(SectionType.ARTICLE);
    }

    /**
     * Filled during entry and handed to the create form; entries from earlier entries of this
     * instance stay in the map.
     */
    protected Map<String, String> defaultValues = new HashMap<>();

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        // Read from the request parameters, not from the route template.
        String boardId = CurrentRequestHelper.getRequestParameter("boardId");
        if( StringUtils.isNotBlank(boardId) )
        {
            // With a board given, its columns are redundant, so they are excluded from both the
            // search and the page.
            excludeFields = ArrayUtil.make("boardId", "boardName");
            ArticleSearchForm searchForm = new ArticleSearchForm()
                    .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                    .withServiceId("GENERAL")
                    .withServiceEntityId(boardId)
                    .withExcludedFields(excludeFields);

            // The raw request value becomes the default, e.g. ?boardId=7 pre-fills boardName with
            // "7".
            defaultValues.put("boardName" , boardId );
            this.searchForm = searchForm;
        }
        return true;
    }

    /**
     * Builds the inherited form, then applies defaultValues, which is empty unless entry saw a
     * boardId.
     */
    @Override
    protected CreateForm getCreateForm(BeforeEnterEvent event) {
        CreateForm createForm = super.getCreateForm(event);
        createForm.setDefaultValues(defaultValues);
        return createForm;
    }
}
