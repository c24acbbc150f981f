/*
 * Stores and reads revision and status history records through the repositories held by
 * EntityHistoryDao. Each handler method answers by filling the supplied ExtensionResultHolder and
 * returning HANDLED_STOP. The create methods save an entity built from the form inside a
 * transaction opened here, then report the new id. Lookups and searches turn exceptions into error
 * results in the holder, while the two count methods let them propagate. Entities become DTOs
 * through the overloaded build methods, and searches run as SimpleSearchContext queries on the
 * repositories.
 */
package io.lanrara.admin.revision.service.extension;

import io.lanrara.admin.revision.dao.EntityHistoryDao;
import io.lanrara.admin.revision.data.RevisionCreateForm;
import io.lanrara.admin.revision.data.RevisionDTO;
import io.lanrara.admin.revision.data.RevisionSearchForm;
import io.lanrara.admin.revision.data.StatusCreateForm;
import io.lanrara.admin.revision.data.StatusDTO;
import io.lanrara.admin.revision.data.StatusSearchForm;
import io.lanrara.admin.revision.domain.RevisionHistory;
import io.lanrara.admin.revision.domain.StatusHistory;
import io.lanrara.admin.revision.service.exception.RevisionErrorType;
import io.lanrara.admin.revision.service.exception.RevisionException;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.query.type.ConditionOperatorType;
import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.jpa.transaction.TransactionHelper;
import io.lanrara.common.search.data.SimpleSearchContext;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.data.domain.Page;
import org.springframework.transaction.TransactionStatus;

/**
 * Spring applies this handler only when platform.config.provider.mongo resolves to false. With the
 * property absent it defaults to true, the expression becomes !true, and the handler is left out.
 * The registration annotation ties it to the manager named by EntityHistoryExtensionManager.NAME.
 */
@ConditionalOnExpression("!${platform.config.provider.mongo:true}")
@RegisterExtensionHandler(priority = 100, manager = EntityHistoryExtensionManager.NAME)
public class DefaultEntityHistoryExtensionHandler implements EntityHistoryExtensionHandler {
    /**
     * The only source of both repositories; every read, write and count in this class goes through
     * it.
     */
    private final EntityHistoryDao dao;

    public DefaultEntityHistoryExtensionHandler(EntityHistoryDao dao) {

        this.dao = dao;
    }

    @Override
    public ExtensionResultStatusType createRevisionHistory(RevisionCreateForm form,
            ExtensionResultHolder<ResponseData<String>> resultHolder) {

        // Opened before the try so the catch can still finalize it. The second argument of
        // finalizeTransaction is false on the success path and true on the failure path.
        TransactionStatus status = TransactionHelper.createTransaction("createRevision",
                0); // TransactionDefinition.PROPAGATION_REQUIRED

        try {
            RevisionHistory history = create(form);
            // Finalized before the result is set, so the id is reported only once both the save
            // and the finalization ran without throwing; an exception from either goes to the
            // catch.
            TransactionHelper.finalizeTransaction(status, false);

            resultHolder.setResult(ResponseHelper.result(history.getId()));
        } catch (Exception e) {
            // Any exception, including one raised while building the entity from the form, becomes
            // an error response instead of leaving the method.
            resultHolder.setResult(ResponseHelper.result(e));
            TransactionHelper.finalizeTransaction(status, true);
        }

        // Returned on success and on failure alike; the outcome travels in the holder.
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType getRevision(String id,
            ExtensionResultHolder<ResponseData<RevisionDTO>> resultHolder) {
        try {
            Optional<RevisionHistory> optional = findRevisionHistoryById(id);

            // A missing id becomes a NOT_FOUND RevisionException, which the catch below converts
            // into an error result, so the caller gets an error response rather than an exception.
            if (optional.isEmpty())
                throw new RevisionException(RevisionErrorType.NOT_FOUND);

            RevisionDTO dto = build(optional.get());
            resultHolder.setResult(ResponseHelper.result(dto));
        } catch (Exception e) {
            resultHolder.setResult(ResponseHelper.result(e));
        }

        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType searchRevisions(RevisionSearchForm searchForm,
            ExtensionResultHolder<ResponseListData<RevisionDTO, RevisionSearchForm>> resultHolder) {

        // Created outside the try so that a failed search still hands back a wrapper carrying the
        // search form.
        ResponseListWrapper<RevisionDTO, RevisionSearchForm> list = new ResponseListWrapper<>(searchForm);

        try {
            Page<RevisionHistory> pages = searchRevisions(searchForm);
            list.setTotalCount(pages.getTotalElements());
            list.setTotalPage(pages.getTotalPages());

            // emptyIfNull turns a null content list into an empty loop; each entity is mapped
            // through build in list order.
            for (RevisionHistory history : CollectionUtils.emptyIfNull(pages.getContent())) {
                list.addListItem(build(history));
            }
        } catch (Exception e) {
            // The wrapper is still returned below, with this error attached.
            list.setError(new ErrorDTO(e));
        }

        resultHolder.setResult(ResponseHelper.resultList(list));

        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType createStatusHistory(StatusCreateForm form,
            ExtensionResultHolder<ResponseData<String>> resultHolder) {

        // Same pattern as createRevisionHistory: save, finalize with false, report the saved id;
        // on any exception, finalize with true.
        TransactionStatus status = TransactionHelper.createTransaction("createRevision",
                0); // TransactionDefinition.PROPAGATION_REQUIRED

        try {
            StatusHistory history = create(form);
            TransactionHelper.finalizeTransaction(status, false);

            resultHolder.setResult(ResponseHelper.result(history.getId()));
        } catch (Exception e) {
            resultHolder.setResult(ResponseHelper.result(e));
            TransactionHelper.finalizeTransaction(status, true);
        }

        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType getStatus(String id,
            ExtensionResultHolder<ResponseData<StatusDTO>> resultHolder) {
        try {
            Optional<StatusHistory> optional = findStatusHistoryById(id);

            if (optional.isEmpty())
                throw new RevisionException(RevisionErrorType.NOT_FOUND);

            StatusDTO dto = build(optional.get());
            resultHolder.setResult(ResponseHelper.result(dto));
        } catch (Exception e) {
            resultHolder.setResult(ResponseHelper.result(e));
        }

        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType searchStatusHistories(StatusSearchForm searchForm,
            ExtensionResultHolder<ResponseListData<StatusDTO, StatusSearchForm>> resultHolder) {
        ResponseListWrapper<StatusDTO, StatusSearchForm> list = new ResponseListWrapper<>(searchForm);

        try {
            Page<StatusHistory> pages = searchStatusHistory(searchForm);
            list.setTotalCount(pages.getTotalElements());
            list.setTotalPage(pages.getTotalPages());

            for (StatusHistory history : CollectionUtils.emptyIfNull(pages.getContent())) {
                list.addListItem(build(history));
            }
        } catch (Exception e) {
            list.setError(new ErrorDTO(e));
        }

        resultHolder.setResult(ResponseHelper.resultList(list));

        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType getStatusCount(SectionType sectionType, StatusType statusType, String entityId,
            ExtensionResultHolder<ResponseData<Long>> resultHolder) {

        // There is no try/catch here, so a repository exception leaves the method instead of being
        // stored in the holder, unlike the lookups and searches.
        long count = dao.getStatusRepository().countStatusHistoriesBySectionTypeAndStatusTypeAndEntityId(sectionType,
                statusType, entityId);
        resultHolder.setResult(ResponseHelper.result(count));

        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType getRevisionCount(SectionType sectionType, String id,
            ExtensionResultHolder<ResponseData<Long>> resultHolder) {
        // The id parameter is matched against the entity id, not a revision id, and exceptions
        // propagate as in getStatusCount.
        long count = dao.getRevisionRepository().countRevisionHistoriesBySectionTypeAndEntityId(sectionType, id);
        resultHolder.setResult(ResponseHelper.result(count));

        return ExtensionResultStatusType.HANDLED_STOP;
    }

    /**
     * Builds a StatusHistory query from the form, passing title as an extra field name. It adds
     * three AND-joined equality predicates on sectionType, statusType and entityId, all taken from
     * the form.
     */
    protected Page<StatusHistory> searchStatusHistory(StatusSearchForm searchForm) {

        var simpleSearchContext = new SimpleSearchContext<>(StatusHistory.class, searchForm, "title");

        simpleSearchContext.addSearchPredicate(ConditionOperatorType.AND, "sectionType", QueryConditionType.EQUAL,
                searchForm.getSectionType());
        simpleSearchContext.addSearchPredicate(ConditionOperatorType.AND, "statusType", QueryConditionType.EQUAL,
                searchForm.getStatusType());
        simpleSearchContext.addSearchPredicate(ConditionOperatorType.AND, "entityId", QueryConditionType.EQUAL,
                searchForm.getEntityId());

        return dao.getStatusRepository().findAll(simpleSearchContext);
    }

    /**
     * Entity construction, along with any RevisionException it raises, happens in
     * StatusHistory.create; the value returned by save is what the caller reads the id from.
     */
    protected StatusHistory create(StatusCreateForm form) throws RevisionException {
        StatusHistory history = StatusHistory.create(form);
        return dao.getStatusRepository().save(history);
    }

    protected Optional<StatusHistory> findStatusHistoryById(String id) {
        return dao.getStatusRepository().findById(id);
    }

    /**
     * Unlike the status search, no predicates are added here; sectionType and entityId are passed
     * to the context only as field names alongside the form.
     */
    protected Page<RevisionHistory> searchRevisions(RevisionSearchForm searchForm) {

        var simpleSearchContext = new SimpleSearchContext<>(RevisionHistory.class, searchForm, "sectionType", "entityId");
        return dao.getRevisionRepository().findAll(simpleSearchContext);
    }

    protected RevisionHistory create(RevisionCreateForm form) throws RevisionException {
        RevisionHistory history = RevisionHistory.create(form);
        return dao.getRevisionRepository().save(history);
    }

    protected Optional<RevisionHistory> findRevisionHistoryById(String id) {
        return dao.getRevisionRepository().findById(id);
    }

    /**
     * The overload used is picked by the static type of the argument, so revision and status
     * entities each map to their own DTO.
     */
    protected RevisionDTO build(RevisionHistory history) {
        RevisionDTO dto = new RevisionDTO(history.getId(), history.getSectionType(), history.getEntityId(),
                history.getEntityClass(), history.getEntityData(), history.getCreatedAt(), history.getCreatedBy());

        return dto;
    }

    /**
     * StatusDTO takes its values by position, so this order must match its constructor: createdAt
     * comes before title and description, and loginName before createdBy.
     */
    protected StatusDTO build(StatusHistory history) {

        StatusDTO dto = new StatusDTO(history.getId(), history.getSectionType(), history.getStatusType(),
                history.getEntityId(), history.getStatus(), history.getCreatedAt(), history.getTitle(),
                history.getDescription(), history.getLoginName(), history.getCreatedBy());

        return dto;
    }

}
