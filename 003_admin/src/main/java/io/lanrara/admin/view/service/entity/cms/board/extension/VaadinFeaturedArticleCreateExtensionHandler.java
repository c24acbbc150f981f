/*
 * Hooks into the admin entity service for articles and makes sure the "featuredArticles" form
 * field holds a featured-article selector. When an existing article is viewed, it loads that
 * article's featured entries and builds the selector from them. Before create or update, it reads
 * the selector back and stores its values as JSON in the field's input value. The create form gets
 * an empty selector through the same path. Each hook first checks that the entity class is the
 * article entity and otherwise reports NOT_HANDLED.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.FeaturedArticleDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 신규 게시글 생성시 추천 게시글 등록
 * 전시 영역 선택을 위한 확장 컴포넌트 지원
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
public class VaadinFeaturedArticleCreateExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(VaadinFeaturedArticleCreateExtensionHandler.class);

    private final ArticleClientService articleClientService;

    protected VaadinFeaturedArticleCreateExtensionHandler(AdminModuleExtensionManager moduleManager,
                                                          ArticleClientService articleClientService) {
        this.articleClientService = articleClientService;
    }

    /**
     * Limits this handler to requests handled by the article entity service.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return ArticleEntityService.class;
    }

    /**
     * Runs before an article is created, turning the selector state the user edited into the
     * field's submitted value.
     */
    @Override
    public ExtensionResultStatusType preCreateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityCreateForm entityCreateForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        if (entityMetadata.getClassName().equals(ArticleEntityService.ENTITY_CLASS.getName())) {
            this.setFeaturedArticleValues((EntityFieldForm) entityCreateForm);
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The update path does the same conversion, reading the selector that postViewEntityForm
     * placed on the form.
     */
    @Override
    public ExtensionResultStatusType preUpdateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        if (entityMetadata.getClassName().equals(ArticleEntityService.ENTITY_CLASS.getName())) {
            this.setFeaturedArticleValues((EntityFieldForm) entityForm);
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
    /**
     * Reuses the selector already on the field so the user's edits are kept. When none exists, a
     * selector built from an empty list shows every type unchecked and yields an empty map.
     */
    private void setFeaturedArticleValues(EntityFieldForm entityForm) {
        if (this.hasFeaturedArticleField(entityForm)) {
            ComponentField featuredArticles = (ComponentField) entityForm.getFields().get("featuredArticles");
            VaadinFeaturedArticleSelector selector;
            if (featuredArticles.getComponent() == null) {
                selector = new VaadinFeaturedArticleSelector(new ArrayList<>());
            } else {
                selector = (VaadinFeaturedArticleSelector) featuredArticles.getComponent();
            }
            // The input value is the JSON form of the selector map, keyed by featured type code
            // and holding the priority text. For example, one checked type with priority "3" gives
            // a single entry mapping that type code to "3".
            featuredArticles.setInputValue(StringUtil.toJson(selector.getValues()));
            featuredArticles.setComponent(selector);
            featuredArticles.setShowLabel(true);
        }
    }

    /**
     * Guards the cast in setFeaturedArticleValues. Forms without the field, or with a field of
     * another kind, are left alone.
     */
    private boolean hasFeaturedArticleField(EntityFieldForm entityForm) {
        return entityForm.getFields().containsKey("featuredArticles") && entityForm.getFields().get("featuredArticles") instanceof ComponentField;
    }


    /**
     * The created form is taken from the result holder, so this must run after the base create
     * form exists; it gives that form an empty selector.
     */
    @Override
    public ExtensionResultStatusType postGetEntityCreateForm(EntityMetadata entityMetadata, ExtensionResultHolder<EntityCreateForm> resultHolder) {
        if (entityMetadata.getClassName().equals(ArticleEntityService.ENTITY_CLASS.getName())) {
            EntityCreateForm form = resultHolder.getResult();
            this.setFeaturedArticleValues((EntityFieldForm) form);
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The featured entries are searched with the article's numeric id as parent id, which is taken
     * from the identifier parsed from the form id.
     */
    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        if (entityMetadata.getClassName().equals(ArticleEntityService.ENTITY_CLASS.getName())) {
            EntityForm form = resultHolder.getResult();
            ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(form.getId());
            ResponseListWrapper<FeaturedArticleDTO, DefaultSearchForm> response = articleClientService.searchFeaturedArticles(new DefaultSearchForm().withParentId(identifier.getId()));
            // On a search error nothing is changed and NOT_HANDLED is returned, so the field keeps
            // whatever component it had.
            if (!response.isError()) {
                List<FeaturedArticleDTO> featuredArticles = response.getList();
                Map<String, Integer> featuredArticleValues = new HashMap<>();
                for (FeaturedArticleDTO featuredArticle : CollectionUtils.emptyIfNull(featuredArticles)) {
                    featuredArticleValues.put(featuredArticle.getArticleFeaturedType().getType(), featuredArticle.getPriority().intValue());
                }
                ComponentField field = (ComponentField) form.getFields().get("featuredArticles");
                // The selector is built from the raw search list; a null list yields all types
                // unchecked.
                field.setComponent(new VaadinFeaturedArticleSelector(featuredArticles));
                field.setShowLabel(true);
                return ExtensionResultStatusType.HANDLED_CONTINUE;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
