/*
 * Records and shows change history for admin entities. After an update, postUpdateEntityProcess
 * turns the submitted EntityForm into JSON and stores it as a revision. Each revision is keyed by
 * tenant, section type, decoded entity id, current user id and entity class name. When an entity
 * form is viewed and its metadata enables revision history, postViewEntityForm merges a read-only
 * revisionHistories collection field into the form and seeds its RevisionSearchForm with the
 * section type and raw entity id. getSubCollectionRecords later uses that search form to fetch
 * revisions and fill the field's records and paging. Section types come from the admin entity
 * service looked up for the metadata class.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.revision.data.RevisionCreateForm;
import io.lanrara.admin.revision.data.RevisionDTO;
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
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Registered on the admin entity service extension manager with priority Integer.MAX_VALUE, the
 * largest int value.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = Integer.MAX_VALUE)
public class RevisionHistoryExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    private static final Logger log = LoggerFactory.getLogger(RevisionHistoryExtensionHandler.class);
    /**
     * Name of the collection field merged into the view form; it equals the field name in
     * RevisionCollectionClass, which is how the merged field is found again after the merge.
     */
    public static final String COLLECTION_PROPERTY_NAME = "revisionHistories";

    /**
     * Revision store used by both the update hook, which creates revisions, and the sub-collection
     * lookup, which searches them.
     */
    protected final EntityHistoryManageService entityHistoryManageService;

    public RevisionHistoryExtensionHandler(
            @Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
            @Qualifier("rcmEntityHistoryManageService") EntityHistoryManageService entityHistoryManageService) {
        this.entityHistoryManageService = entityHistoryManageService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        return RevisionHistory.class;
    }

    /**
     * 항상 사용되도록 하고 각각의 모듈에서 이 기능을 사용할려면 엔티티 메타데이터에서 설정
     */
    public boolean isEnabled() {
        // Returns true unconditionally; whether a view form gets the history field is decided by
        // the isRevisionHistory flag checked in postViewEntityForm.
        return true;
    }

    /**
     * 하위 컬렉션 레코드 조회
     * 하위 컬렉션 필드 조회 시 호출
     * 1. 부모 엔티티의 ID 와 SectionType 을 사용하여 하위 컬렉션 레코드 조회
     */
    @Override
    public ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder) {
        CollectionFieldHolder holder = resultHolder.getResult();
        // Only the revisionHistories property is answered; any other collection returns
        // NOT_HANDLED. The search form here is the RevisionSearchForm placed on the field by
        // postViewEntityForm.
        if (StringUtils.equals(holder.getPropertyName(), "revisionHistories")) {
            RevisionSearchForm searchForm = (RevisionSearchForm) holder.getCollectionField().getSearchForm();
            // Page and total count stay 0 when the search errors or has no body, so the field ends
            // up with an empty first page.
            int page = 0;
            int totalCount = 0;

            CollectionField collectionField = ((CollectionFieldHolder) resultHolder.getResult()).getCollectionField();
            collectionField.setViewLink("role");

            // id가 이미 url formatted 엔티티 id 이므로 decode 해서 넘겨줌
            searchForm.setEntityId(URLDecoder.decode(searchForm.getEntityId(), StandardCharsets.UTF_8));
            // Records are built only from a successful response with a body; the collection
            // field's header names choose which DTO properties each record carries.
            ResponseListData<RevisionDTO, RevisionSearchForm> result = entityHistoryManageService.searchRevisions(searchForm);
            if (!result.isError() && result.hasBody()) {
                List<String> headerFields = new ArrayList<>(collectionField.getHeaderFieldMap().keySet());
                for (RevisionDTO dto : result.getData()) {
                    // After the header properties are copied, createdAt is replaced by the text
                    // from LocalDateTimeUtil.getTimeAgo called with the pattern yyyy-MM-dd
                    // HH:mm:ss.
                    CollectionRecord record = new CollectionRecord()
                            .addFields(dto, headerFields.toArray(new String[0]))
                            .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                    collectionField.addRecord(record);
                }
                // Paging values are read from the response body cast to ResponseListWrapper.
                page = ((ResponseListWrapper) result.getBody()).getPage();
                totalCount = ((ResponseListWrapper) result.getBody()).getTotalCount();
            }
            searchForm.setPage(page);
            searchForm.setTotalCount(totalCount);
            // The search form, now holding the decoded id and the page and count, is put back on
            // the field.
            collectionField.setSearchForm(searchForm);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        // Forms whose metadata doesn't enable revision history are left unchanged.
        if (!entityMetadata.isRevisionHistory()) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        SectionType sectionType = getSectionType(metadataEntityClass);
        EntityForm entityForm = resultHolder.getResult();

        // RevisionCollectionClass is analysed only for its revisionHistories field; merging its
        // form adds that collection to the entity form, so the lookup below depends on the names
        // matching.
        EntityMetadata revisionMetadata = EntityMetadataAnalyzer.analyze(RevisionCollectionClass.class);
        entityForm.mergeEntityForm(revisionMetadata.getEntityForm());

        CollectionField revisionHistories = (CollectionField) entityForm.getFields().get(COLLECTION_PROPERTY_NAME);
        // History is shown read-only: no filter, no delete-all and no action column.
        revisionHistories.setFilterEnabled(false);
        revisionHistories.setSupportDeleteAll(false);
        revisionHistories.setShowActionField(false);

        // Only the parent id is decoded here; the search form keeps the raw id because
        // getSubCollectionRecords decodes it. Decoding it here as well would decode twice and turn
        // an id holding an escaped percent sign into a different value.
        revisionHistories.setParentId(URLDecoder.decode(entityForm.getId(), StandardCharsets.UTF_8));
        revisionHistories.setSearchForm(new RevisionSearchForm()
                .withSectionType(sectionType)
                .withEntityId(entityForm.getId()));
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public ExtensionResultStatusType postUpdateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityForm entityForm) {
        // Any exception while recording history is logged as a warning and swallowed, so the
        // history step never fails the update; HANDLED_CONTINUE is returned either way.
        try {
            // The whole form, field values included, is stored as JSON; the id is decoded because
            // EntityForm ids are URL-formatted.
            String data = StringUtil.toJson(entityForm);
            String entityClass = entityMetadata.getClassName();
            String entityId = URLDecoder.decode(entityForm.getId(), StandardCharsets.UTF_8);
            SectionType sectionType = getSectionType(metadataEntityClass);

            // Tenant comes from the current web request and the user from the current user data;
            // if either lookup throws, the catch logs it and no revision is stored.
            RevisionCreateForm form = new RevisionCreateForm(TenantHelper.getTenantAliasFromWebRequestContext(),
                    sectionType,
                    entityId,
                    UserServiceHelper.getCurrentUserData().getId(),
                    entityClass,
                    data);
            entityHistoryManageService.createRevision(form);
        } catch (Exception e) {
            log.warn("error occurred during logging entity history", e);
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    protected SectionType getSectionType(Class<?> metadataEntityClass) {
        // Looks up the admin entity service for the metadata class on each call; its section type
        // ties revisions to one admin section.
        return getAdminEntityService(metadataEntityClass).getSectionType();
    }

    protected AdminEntityService getAdminEntityService(Class<?> metadataEntityClass) {
        return AdminEntityServiceHelper.getService(metadataEntityClass);
    }

    /**
     * Exists only to be analysed for metadata; its revisionHistories field name must stay equal to
     * COLLECTION_PROPERTY_NAME.
     */
    public static class RevisionCollectionClass implements Serializable {
        protected List<RevisionDTO> revisionHistories;
    }
}
