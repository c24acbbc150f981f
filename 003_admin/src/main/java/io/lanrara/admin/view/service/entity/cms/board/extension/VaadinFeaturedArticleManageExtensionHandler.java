/*
 * On the article manage screen, shows the featured-article selector for the article's current
 * featured entries. It registers a dirty check that compares the selector's values with a snapshot
 * taken when the form was built. It does nothing when the form has no "featuredArticles" field.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.DirtyCheck;

import java.io.Serializable;
import java.util.Map;

/**
 * Article Manage 화면에서 Feature Article를 변경할 수 있도록 설정한다.
 */
@RegisterExtensionHandler(manager = "rcmArticleManageExtensionManager", priority = 120)
public class VaadinFeaturedArticleManageExtensionHandler extends AbstractArticleManageExtensionHandler {

    @Override
    public ExtensionResultStatusType overrideArticleEntityForm(ArticleDTO article, EntityForm entityForm) {
        if (entityForm.getFields().containsKey("featuredArticles")) {
            ComponentField featuredArticles = (ComponentField)entityForm.getFields().get("featuredArticles");
            featuredArticles.setShowLabel(true);
            VaadinFeaturedArticleSelector selector = new VaadinFeaturedArticleSelector(article.getFeaturedArticles());
            featuredArticles.setComponent(selector);
            // The snapshot is taken right after construction, so it holds only the checked types
            // that already have a priority.
            Map<String, String> previousValues = selector.getValues();
            featuredArticles.setComponent(selector);
            // The intersection cast makes the lambda serializable along with the field. The check
            // reads the selector still set on the field at call time.
            featuredArticles.setDirtyCheck((DirtyCheck & Serializable) () -> {
                Map<String, String> currentValues = ((VaadinFeaturedArticleSelector)featuredArticles.getComponent()).getValues();
                // A different size means a type was checked or unchecked. With equal sizes, a
                // changed key makes the current lookup return null, which fails equals. For
                // example, snapshot {A:"1"} against current {A:"2"} or {B:"1"} both report dirty.
                if (previousValues.size() != currentValues.size()) {
                    return true;
                }
                for (String key : previousValues.keySet()) {
                    if (!previousValues.get(key).equals(currentValues.get(key))) {
                        return true;
                    }
                }
                return false;
            });
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
