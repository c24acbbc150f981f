/*
 * Extends the form built for campaign entities after it is prepared. When the form holds a true
 * useBoard field, it analyzes CampaignArticlePresentation to obtain an articles collection field.
 * It binds that field to the campaign class, a parent title and a search form scoped to the
 * campaign. It then merges the field into the metadata's form and removes the comments field
 * there. The result is HANDLED_CONTINUE whether or not anything changed.
 */
package io.lanrara.admin.view.service.entity.cms.campaign.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldViewType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.util.List;

import lombok.SneakyThrows;
import org.apache.commons.lang3.BooleanUtils;

/**
 * Registers this handler with the manager named here at priority Integer.MAX_VALUE.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = Integer.MAX_VALUE)
public class AttachCampaignArticleCollectionHandler extends AbstractAdminEntityServiceExtensionHandler {

    @Override
    protected Class<?> getAssignableClass() {
        // Names CampaignDTO as the class this handler is tied to.
        return CampaignDTO.class;
    }

    @Override
    @SneakyThrows
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {

        EntityForm entityForm = (EntityForm)resultHolder.getResult();

        // The containsKey test skips forms without the field. BooleanUtils.toBoolean turns a null
        // or false value into false, which leaves the form untouched.
        if(entityForm.getFields().containsKey("useBoard") && BooleanUtils.toBoolean(entityForm.getFieldValue("useBoard"))) {
            // The metadata comes from the annotation on CampaignArticlePresentation.articles, and
            // this analysis runs again on every call.
            EntityMetadata articleMetadata = EntityMetadataAnalyzer.analyze(CampaignArticlePresentation.class);

            // The key "articles" must match the field name in CampaignArticlePresentation. The
            // cast assumes the analyzer turns that annotated field into a CollectionField.
            CollectionField articles = (CollectionField) articleMetadata.getEntityForm().getFields().get("articles");

            // The class named in entityMetadata must be loadable, or Class.forName throws out of
            // this method.
            articles.setMappedBy(Class.forName(entityMetadata.getClassName()));

            // Fields are merged into entityMetadata's form, while values such as useBoard, id and
            // title are read from the form in resultHolder.
            entityMetadata.getEntityForm().mergeEntityForm(articleMetadata.getEntityForm());

            // With serviceId "S" and campaign form id "42", the articles list is limited to
            // articles whose serviceId is "S" and serviceEntityId is "42".
            ArticleSearchForm searchForm = new ArticleSearchForm().withServiceId(entityMetadata.getServiceId()).withServiceEntityId(entityForm.getId());

            articles.setSearchForm(searchForm);

            // Passes the campaign's title to the collection under the property key "parentTitle".
            articles.addProperty("parentTitle",entityForm.getTitle());

            CollectionField comments = (CollectionField)entityForm.getFields().get("comments");

            // The comments field is looked up in the result form but removed from entityMetadata's
            // form. The cast value itself serves only as a presence check.
            if(comments != null) {
                entityMetadata.getEntityForm().removeFields("comments");
            }

        }

        // Returned on every path, including when useBoard is absent or false.
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }


    /**
     * Holds only the annotated articles field; it exists to be passed to
     * EntityMetadataAnalyzer.analyze.
     */
    public static class CampaignArticlePresentation {

        /**
         * Shows articles as a list grid at order 100 on the ARTICLE tab and group, adds entries
         * through an entity form, and names ArticleDTO as the target entity.
         */
        @AdminCollectionField(name = "Campaign_Articles", order = 100,viewType = CollectionFieldViewType.LIST_GRID, tab = @ViewTab(type = TabEnumType.ARTICLE), group = @ViewFieldGroup(type = GroupEnumType.ARTICLE),addType = CollectionFieldAddType.ENTITY_FORM,targetEntity = "io.lanrara.cms.board.data.ArticleDTO")
        protected List<ArticleDTO> articles;
    }
}
