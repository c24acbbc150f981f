/*
 * Adds a read-only, paged revision-history collection to entity forms and records a revision each
 * time an entity is updated. postViewEntityForm merges the collection field into the form and
 * gives it a search form scoped to the entity's section and id. getSubCollectionRecords later
 * reads that search form back, loads one page of revisions and rebuilds the field's records.
 * postUpdateEntityProcess serializes the updated form to JSON and stores it as a new revision
 * through the same history service.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.revision.data.RevisionCreateForm;
import io.lanrara.admin.revision.data.RevisionDTO;
import io.lanrara.admin.revision.data.RevisionDTO_;
import io.lanrara.admin.revision.data.RevisionSearchForm;
import io.lanrara.admin.revision.domain.RevisionHistory;
import io.lanrara.admin.revision.service.EntityHistoryManageService;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 2147483647)
public class RevisionHistoryExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(RevisionHistoryExtensionHandler.class);

    /**
     * This name must match the field name in RevisionCollectionClass. It selects the collection in
     * getSubCollectionRecords and finds the merged field in postViewEntityForm.
     */
    public static final String COLLECTION_PROPERTY_NAME = "revisionHistories";

    @Resource(name = "rcmEntityHistoryManageService")
    protected EntityHistoryManageService entityHistoryManageService;

    @Override
    protected Class<?> getAssignableClass() {
        return RevisionHistory.class;
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder) {
        CollectionFieldHolder holder = resultHolder.getResult();
        // Only the revisionHistories collection is served; any other property returns NOT_HANDLED.
        if (StringUtils.equals(holder.getPropertyName(), COLLECTION_PROPERTY_NAME)) {
            // The cast relies on the RevisionSearchForm set in postViewEntityForm.
            RevisionSearchForm searchForm = (RevisionSearchForm) holder.getCollectionField().getSearchForm();
            // These defaults remain when the search fails or has no body, so the form then reports
            // page 0 with a total of 0.
            int page = 0;
            int totalCount = 0;

            // reset records of the collection field
            CollectionField collectionField = resultHolder.getResult().getCollectionField();
            // Existing records are cleared first, so repeated loads replace the records instead of
            // appending to them.
            collectionField.getRecords().clear();
            collectionField.setViewLink("role");

            ResponseListData<RevisionDTO, RevisionSearchForm> result = entityHistoryManageService.searchRevisions(searchForm);

            if (!result.isError() && result.hasBody()) {
                // list records
                List<String> headerFields = new ArrayList<>(collectionField.getHeaderFieldMap().keySet());
                for (RevisionDTO dto : result.getData()) {
                    CollectionRecord record = new CollectionRecord().addFields(dto, headerFields.toArray(new String[0]));
                    collectionField.addRecord(record);
                }
                // Both casts assume the response body is a ResponseListWrapper.
                page = ((ResponseListWrapper) result.getBody()).getPage();
                totalCount = ((ResponseListWrapper) result.getBody()).getTotalCount();
            }
            // bind record and paging data
            searchForm.setPage(page);
            searchForm.setTotalCount(totalCount);

            collectionField.setSearchForm(searchForm);

            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        SectionType sectionType = getSectionType(metadataEntityClass);

        EntityForm entityForm = resultHolder.getResult();

        // Analyzing the nested class yields a form whose only field is the revisionHistories
        // collection; merging it into the entity form adds the history tab. The analysis runs
        // again on every view.
        EntityMetadata revisionMetadata = EntityMetadataAnalyzer.analyze(RevisionCollectionClass.class);
        entityForm.mergeEntityForm(revisionMetadata.getEntityForm());

        // This lookup depends on the merge above having added the field under
        // COLLECTION_PROPERTY_NAME.
        CollectionField revisionHistories = (CollectionField) entityForm.getFields().get(COLLECTION_PROPERTY_NAME);
        revisionHistories.setFilterEnabled(false);
        revisionHistories.setSupportDeleteAll(false);
        revisionHistories.setShowActionField(false);
        // The section type and entity id stored here are what getSubCollectionRecords later passes
        // to searchRevisions.
        revisionHistories.setSearchForm(new RevisionSearchForm().withSectionType(sectionType).withEntityId(entityForm.getId()));

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public ExtensionResultStatusType postUpdateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityForm entityForm) {
        try {
            // The whole submitted form becomes the JSON snapshot that is stored with the revision.
            String data = StringUtil.toJson(entityForm);
            String entityClass = entityMetadata.getClassName();
            String entityId = entityForm.getId();
            SectionType sectionType = getSectionType(metadataEntityClass);
            // The tenant alias comes from the current web request and the author is the current
            // user's id.
            RevisionCreateForm form = new RevisionCreateForm(TenantHelper.getTenantAliasFromWebRequestContext(), sectionType, entityId,
                UserServiceHelper.getCurrentUserData().getId(), entityClass, data);
            entityHistoryManageService.createRevision(form);
        } catch (Exception e) {
            log.warn("error occurred during logging entity history", e);
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    protected SectionType getSectionType(Class<?> metadataEntityClass) {
        // The section type comes from the AdminEntityService registered for the metadata class.
        SectionType sectionType = getAdminEntityService(metadataEntityClass).getSectionType();
        return sectionType;
    }

    protected AdminEntityService getAdminEntityService(Class<?> metadataEntityClass) {
        return AdminEntityServiceHelper.getService(metadataEntityClass);
    }

    /**
     * This class exists only to be analyzed for metadata, and its field is never assigned. The
     * annotation declares four columns, forbids adding and deleting, enables search and paging,
     * and places the field at order 10 on the user tab.
     */
    public static class RevisionCollectionClass implements Serializable {

        @AdminCollectionField(columnFields = { RevisionDTO_.REVISION_NUMBER, RevisionDTO_.EVENT_TYPE, RevisionDTO_.REVISED_BY, RevisionDTO_.REVISED_AT },
                                       canDelete = false, canAdd = false, enableSearch = true, supportPaging = true,
                                       formClassName = RevisionDTO.class,
                                       viewFieldGroup = @ViewFieldGroup(label = "label.revision-history", columnSize = 1, order = 0),
                                       viewTab = @ViewTab(tab = TabEnumType.TAB_USER, order = 10, group = GroupEnumType.GROUP_INFO))
        protected List<RevisionDTO> revisionHistories;
    }
}
