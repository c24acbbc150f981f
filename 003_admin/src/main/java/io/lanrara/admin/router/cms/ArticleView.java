/*
 * Routes article/ with an optional articleId segment to an admin page in MainLayout that lists and
 * edits ArticleDTO entities through the ARTICLE section service, with the list grid turned on.
 * Listing and editing come from AbstractMainView. Before entry, a non-blank boardId request
 * parameter limits the search to that board, hides the board fields and prefills the board name in
 * the create form built from the inherited one.
 */
package io.lanrara.admin.router.cms;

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

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@Route(value = "article/:articleId?", layout = MainLayout.class)
public class ArticleView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return ArticleDTO.class;
    }

    @Override
    protected boolean setUseListGrid() {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        return "articleId";
    }

    @Override
    protected void view() {
    }

    @Override
    public AdminEntityService getAdminEntityService() {
        return AdminEntityServiceHelper.getService(SectionType.ARTICLE);
    }
    
    /**
     * Prefill values for the create form, keyed by field name. Stays empty unless a boardId
     * request parameter was seen, and entries stay on this instance across later entries.
     */
    protected Map<String, String> defaultValues = new HashMap<>();

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        // Read from the request parameters, not from the route path. If it is blank or absent,
        // searchForm and excludeFields are left untouched here.
        String boardId = CurrentRequestHelper.getRequestParameter("boardId");
        if (StringUtils.isNotBlank(boardId)) {
            this.excludeFields = ArrayUtil.make("boardId", "boardName");
            ArticleSearchForm searchForm = new ArticleSearchForm()
                    .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                    .withServiceId("GENERAL")
                    .withServiceEntityId(boardId)
                    .withExcludedFields(this.excludeFields);
            // The board name field is prefilled with the id itself; for example, boardId=notice
            // puts boardName -> notice.
            this.defaultValues.put("boardName", boardId);
            this.searchForm = searchForm;
        }
        // Returns true on both branches.
        return true;
    }

    @Override
    protected CreateForm getCreateForm() {
        CreateForm createForm = super.getCreateForm();
        createForm.setDefaultValues(defaultValues);
        return createForm;
    }

}
