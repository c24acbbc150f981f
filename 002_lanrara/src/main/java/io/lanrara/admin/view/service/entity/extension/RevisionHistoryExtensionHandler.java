/*
 * Adds a revision-history sub-collection to entity view forms, pages that collection from
 * EntityHistoryManageService, and stores a revision on every update. postViewEntityForm runs only
 * when the metadata enables revision history. It merges a revisionHistories collection field,
 * built from the metadata of RevisionCollectionClass, into the form and seeds the field's search
 * form with the section type and entity id. getSubCollectionRecords later answers for that same
 * property by searching revisions and adding one record per result. postUpdateEntityProcess stores
 * the form as JSON in a new revision and logs any failure instead of throwing it. Subclasses
 * supply the current user id.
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
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListData;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

import static io.lanrara.common.extension.ExtensionResultStatusType.HANDLED;
import static io.lanrara.common.extension.ExtensionResultStatusType.HANDLED_CONTINUE;
import static io.lanrara.common.extension.ExtensionResultStatusType.NOT_HANDLED;

@SuppressWarnings("rawtypes")
@RegisterExtensionHandler(manager = AdminEntityServiceExtensionManager.NAME, priority = Integer.MAX_VALUE)
public abstract class RevisionHistoryExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    private static final Logger                        log = LoggerFactory.getLogger(RevisionHistoryExtensionHandler.class);
    /**
     * This must equal the field name in RevisionCollectionClass, because the merged form field and
     * the sub-collection request are both matched on this key.
     */
    public static final  String                        COLLECTION_PROPERTY_NAME = "revisionHistories";
    protected final      EntityHistoryManageService    entityHistoryManageService;

	public RevisionHistoryExtensionHandler(@Qualifier(AdminModuleExtensionManager.NAME) final AdminModuleExtensionManager moduleManager,
                                           @Qualifier("rcmEntityHistoryManageService") final EntityHistoryManageService entityHistoryManageService) {
        this.entityHistoryManageService = entityHistoryManageService;
	}

	/**
	 * The returned id is stored as the author of each revision created in postUpdateEntityProcess.
	 */
	abstract protected String getCurrentUserId();

    @Override
    protected Class<?> getAssignableClass() {
		return RevisionHistory.class;
	}

    public boolean isEnabled() {
        return true;
    }

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder) {
		final CollectionFieldHolder holder = resultHolder.getResult();
		// Only the revisionHistories property is served here. For any other property the holder is
		// left untouched and NOT_HANDLED is returned.
		if(StringUtils.equals(holder.getPropertyName(), COLLECTION_PROPERTY_NAME)) {
			// The cast relies on the search form being the RevisionSearchForm that
			// postViewEntityForm put on this collection field.
			final RevisionSearchForm searchForm = (RevisionSearchForm) holder.getCollectionField().getSearchForm();

			// Page and total count stay 0 when the search reports an error or has no body, so the
			// client still receives paging values.
			int page = 0;
			int totalCount = 0;

			final CollectionField collectionField = resultHolder.getResult().getCollectionField();
            // The view link is set to the fixed value "role" on every call.
            collectionField.setViewLink("role");

            // The entity id was stored still URL-encoded by postViewEntityForm, so it is decoded
            // before the search; for example, "a%2Fb" becomes "a/b".
            searchForm.setEntityId(URLDecoder.decode(searchForm.getEntityId(), StandardCharsets.UTF_8));

			final ResponseListData<RevisionDTO, RevisionSearchForm> result = entityHistoryManageService.searchRevisions(searchForm);

			if(!result.isError() && result.hasBody()) {
				// The collection's header field names decide which RevisionDTO properties are
				// copied into each record.
				final List<String> headerFields = new ArrayList<>(collectionField.getHeaderFieldMap().keySet());
				for (final RevisionDTO dto : result.getData()) {
					// After the header fields are copied, a createdAt entry is added. It holds the
					// creation time formatted through getTimeAgo with the pattern yyyy-MM-dd
					// HH:mm:ss.
					final CollectionRecord record = new CollectionRecord()
							.addFields(dto, headerFields.toArray(new String[]{}))
                            .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
					collectionField.addRecord(record);
				}
				// Paging values are read from the response body only on success, matching the
				// guard above.
				page = result.getBody().getPage();
				totalCount = result.getBody().getTotalCount();
			}

			searchForm.setPage(page);
			searchForm.setTotalCount(totalCount);
			// The updated search form is written back so that the page and total count travel with
			// the collection field.
			collectionField.setSearchForm(searchForm);
			// This returns HANDLED, not HANDLED_CONTINUE as the other hooks here do.
			return HANDLED;
		} else {
			return NOT_HANDLED;
		}
	}

	@Override
	public ExtensionResultStatusType postViewEntityForm(final Class<?> metadataEntityClass, final EntityMetadata entityMetadata, final EntityRequest request, final ExtensionResultHolder<EntityForm> resultHolder) {
		// Entities whose metadata does not enable revision history get no revision collection and
		// keep their form unchanged.
		if(!entityMetadata.isRevisionHistory()) {
			return NOT_HANDLED;
		}

		// The section type comes from the AdminEntityService found for the entity class.
		final SectionType sectionType = getSectionType(metadataEntityClass);
		final EntityForm entityForm = resultHolder.getResult();

		// The metadata is analysed from RevisionCollectionClass on each call. Its form contributes
		// the single revisionHistories field that is merged below.
		final EntityMetadata revisionMetadata =
				EntityMetadataAnalyzer.analyze(RevisionCollectionClass.class);

        entityForm.mergeEntityForm(revisionMetadata.getEntityForm());

		final CollectionField revisionHistories = (CollectionField) entityForm.getFields().get(COLLECTION_PROPERTY_NAME);
		// Filtering, delete-all and the action column are switched off, so the history shows as a
		// read-only list.
		revisionHistories.setFilterEnabled(false);
        revisionHistories.setSupportDeleteAll(false);
        revisionHistories.setShowActionField(false);
		// The parent id is decoded here, whereas the search form below gets the raw id, which
		// getSubCollectionRecords decodes before searching.
		revisionHistories.setParentId(URLDecoder.decode(entityForm.getId(), StandardCharsets.UTF_8));
		revisionHistories.setSearchForm(
				new RevisionSearchForm()
						.withSectionType(sectionType)
						.withEntityId(entityForm.getId())
		);

		return HANDLED_CONTINUE;
	}

	@Override
	public ExtensionResultStatusType postUpdateEntityProcess(final Class<?> metadataEntityClass, final EntityMetadata entityMetadata, final EntityForm entityForm) {
		try {
			// The whole updated form is serialised to JSON and kept as the revision data.
			final String data = StringUtil.toJson(entityForm);
			final String entityClass = entityMetadata.getClassName();
			// The stored entity id is URL-decoded; for example, "1%2F2" is stored as "1/2".
			final String entityId = URLDecoder.decode(entityForm.getId(), StandardCharsets.UTF_8);
			final SectionType sectionType = getSectionType(metadataEntityClass);

			// The tenant alias is read from the current web request context, so this runs within a
			// request.
			final RevisionCreateForm form = new RevisionCreateForm(
                    TenantHelper.getTenantAliasFromWebRequestContext(),
                    sectionType, entityId, getCurrentUserId(), entityClass, data);
			entityHistoryManageService.createRevision(form);
		} catch (Exception e) {
			log.warn("error occurred during logging entity history", e);
		}

		return HANDLED_CONTINUE;
	}

    /**
     * This delegates to getAdminEntityService, so overriding that method changes where the section
     * type comes from.
     */
    protected SectionType getSectionType(final Class<?> metadataEntityClass) {
		return getAdminEntityService(metadataEntityClass)
				.getSectionType();
	}

    /**
     * Override if return null
     */
    protected AdminEntityService getAdminEntityService(final Class<?> metadataEntityClass) {
		// The default looks up the service for the entity class through AdminEntityServiceHelper.
		return AdminEntityServiceHelper.getService(metadataEntityClass);
	}

	/**
	 * This class serves only as a metadata source. Its one field, a List of RevisionDTO, is named
	 * like COLLECTION_PROPERTY_NAME so that the analysed form yields the revisionHistories
	 * collection.
	 */
	public static class RevisionCollectionClass implements Serializable {
		protected List<RevisionDTO> revisionHistories;
	}
}
