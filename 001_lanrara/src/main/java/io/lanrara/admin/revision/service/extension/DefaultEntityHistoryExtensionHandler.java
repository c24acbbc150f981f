/*
 * Creates, looks up, searches and counts revision histories and status histories through the
 * repositories exposed by `EntityHistoryDao`. Each public handler method writes its outcome into
 * the `ExtensionResultHolder` and returns `HANDLED_STOP`, whether it succeeded or failed. The two
 * create methods open a transaction, build an entity from the form, save it and finalize the
 * transaction; they pass the flag false on success and true once an exception is caught. Lookups,
 * searches and creates turn exceptions into error responses, while the two count methods let
 * repository exceptions propagate. The protected helpers hold the repository queries and the
 * entity-to-DTO mapping, so a subclass can override them without touching the holder handling.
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
 * Active only when `platform.config.provider.mongo` is explicitly false: the default of true,
 * negated, turns this handler off when the property is absent.
 */
@ConditionalOnExpression("!${platform.config.provider.mongo:true}")
@RegisterExtensionHandler(priority = 100, manager = "rcmEntityHistoryExtensionManager")
public class DefaultEntityHistoryExtensionHandler implements EntityHistoryExtensionHandler {

    private final EntityHistoryDao dao;

    public DefaultEntityHistoryExtensionHandler(EntityHistoryDao dao) {
        this.dao = dao;
    }

    @Override
    public ExtensionResultStatusType createRevisionHistory(RevisionCreateForm form, ExtensionResultHolder<ResponseData<String>> resultHolder) {
        // The save runs inside this transaction. The id goes into the holder only after finalizing
        // succeeds, so an exception from building, saving or finalizing ends in the catch and
        // yields an error response instead.
        TransactionStatus status = TransactionHelper.createTransaction("createRevision", 0);
        try {
            RevisionHistory history = create(form);
            TransactionHelper.finalizeTransaction(status, false);
            resultHolder.setResult(ResponseHelper.result(history.getId()));
        } catch (Exception e) {
            // The error response is stored before the transaction is finalized with true.
            resultHolder.setResult(ResponseHelper.result(e));
            TransactionHelper.finalizeTransaction(status, true);
        }
        // Returned on failure as well; callers find errors in the response held by `resultHolder`,
        // not in the status.
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType getRevision(String id, ExtensionResultHolder<ResponseData<RevisionDTO>> resultHolder) {
        try {
            Optional<RevisionHistory> optional = findRevisionHistoryById(id);
            // A missing id becomes a `RevisionException` with `NOT_FOUND`, which the catch below
            // turns into an error response rather than letting it escape.
            if (optional.isEmpty()) {
                throw new RevisionException(RevisionErrorType.NOT_FOUND);
            }
            RevisionDTO dto = build(optional.get());
            resultHolder.setResult(ResponseHelper.result(dto));
        } catch (Exception e) {
            resultHolder.setResult(ResponseHelper.result(e));
        }
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType searchRevisions(RevisionSearchForm searchForm, ExtensionResultHolder<ResponseListData<RevisionDTO, RevisionSearchForm>> resultHolder) {
        // The wrapper is created outside the try so that it is always returned. On failure it
        // carries the error together with whatever was set before the throw. For example, if the
        // third `build` call fails, the totals and two items stay in the list alongside the error.
        var list = new ResponseListWrapper<RevisionDTO, RevisionSearchForm>(searchForm);
        try {
            Page<RevisionHistory> pages = searchRevisions(searchForm);
            list.setTotalCount(pages.getTotalElements());
            list.setTotalPage(pages.getTotalPages());
            // `emptyIfNull` makes a null page content loop zero times instead of throwing.
            for (RevisionHistory history : CollectionUtils.emptyIfNull(pages.getContent())) {
                list.addListItem(build(history));
            }
        } catch (Exception e) {
            list.setError(new ErrorDTO(e));
        }
        resultHolder.setResult(ResponseHelper.resultList(list));
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType createStatusHistory(StatusCreateForm form, ExtensionResultHolder<ResponseData<String>> resultHolder) {
        // Uses the same transaction name as revision creation and follows the same
        // commit-then-respond order.
        TransactionStatus status = TransactionHelper.createTransaction("createRevision", 0);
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
    public ExtensionResultStatusType getStatus(String id, ExtensionResultHolder<ResponseData<StatusDTO>> resultHolder) {
        try {
            Optional<StatusHistory> optional = findStatusHistoryById(id);
            if (optional.isEmpty()) {
                // As with revisions, an unknown id is reported through the holder as `NOT_FOUND`.
                throw new RevisionException(RevisionErrorType.NOT_FOUND);
            }
            StatusDTO dto = build(optional.get());
            resultHolder.setResult(ResponseHelper.result(dto));
        } catch (Exception e) {
            resultHolder.setResult(ResponseHelper.result(e));
        }
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType searchStatusHistories(StatusSearchForm searchForm, ExtensionResultHolder<ResponseListData<StatusDTO, StatusSearchForm>> resultHolder) {
        // Built outside the try for the same reason as in `searchRevisions`: partial results and
        // the error share one response.
        var list = new ResponseListWrapper<StatusDTO, StatusSearchForm>(searchForm);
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
    public ExtensionResultStatusType getStatusCount(SectionType sectionType, StatusType statusType, String entityId, ExtensionResultHolder<ResponseData<Long>> resultHolder) {
        // No try or transaction here, so a repository exception reaches the caller instead of
        // being wrapped in the holder.
        long count = dao.getStatusRepository().countStatusHistoriesBySectionTypeAndStatusTypeAndEntityId(sectionType, statusType, entityId);
        resultHolder.setResult(ResponseHelper.result(count));
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType getRevisionCount(SectionType sectionType, String id, ExtensionResultHolder<ResponseData<Long>> resultHolder) {
        // The `id` parameter is matched against the entity id column, not the revision's own id.
        long count = dao.getRevisionRepository().countRevisionHistoriesBySectionTypeAndEntityId(sectionType, id);
        resultHolder.setResult(ResponseHelper.result(count));
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    /**
     * Adds three AND-joined `EQUAL` predicates, on `sectionType`, `statusType` and `entityId`
     * taken from the form. The `title` array is passed to the context constructor.
     */
    protected Page<StatusHistory> searchStatusHistory(StatusSearchForm searchForm) {
        var simpleSearchContext = new SimpleSearchContext(StatusHistory.class, searchForm, new String[]{"title"});
        simpleSearchContext.addSearchPredicate(ConditionOperatorType.AND, "sectionType", QueryConditionType.EQUAL, searchForm.getSectionType());
        simpleSearchContext.addSearchPredicate(ConditionOperatorType.AND, "statusType", QueryConditionType.EQUAL, searchForm.getStatusType());
        simpleSearchContext.addSearchPredicate(ConditionOperatorType.AND, "entityId", QueryConditionType.EQUAL, searchForm.getEntityId());
        return dao.getStatusRepository().findAll(simpleSearchContext);
    }

    protected StatusHistory create(StatusCreateForm form) throws RevisionException {
        StatusHistory history = StatusHistory.create(form);
        return dao.getStatusRepository().save(history);
    }

    protected Optional<StatusHistory> findStatusHistoryById(String id) {
        return dao.getStatusRepository().findById(id);
    }

    /**
     * Unlike the status search, no explicit predicates are added. `sectionType` and `entityId` are
     * handed to the context constructor, and the form is passed as is.
     */
    protected Page<RevisionHistory> searchRevisions(RevisionSearchForm searchForm) {
        var simpleSearchContext = new SimpleSearchContext(RevisionHistory.class, searchForm, new String[]{"sectionType", "entityId"});
        return dao.getRevisionRepository().findAll(simpleSearchContext);
    }

    /**
     * The static factory may throw `RevisionException`. The saved instance is returned because the
     * caller reads its id.
     */
    protected RevisionHistory create(RevisionCreateForm form) throws RevisionException {
        RevisionHistory history = RevisionHistory.create(form);
        return dao.getRevisionRepository().save(history);
    }

    protected Optional<RevisionHistory> findRevisionHistoryById(String id) {
        return dao.getRevisionRepository().findById(id);
    }

    /**
     * Arguments are positional and must stay in the `RevisionDTO` constructor's parameter order.
     */
    protected RevisionDTO build(RevisionHistory history) {
        RevisionDTO dto = new RevisionDTO(
                history.getId(), history.getTenantAlias(), history.getSectionType(), history.getEntityId(),
                history.getEntityClass(), history.getEntityData(), history.getCreatedAt(), history.getCreatedBy()
        );
        return dto;
    }

    /**
     * Positional as well; the `title`, `description` and `loginName` order must match the
     * `StatusDTO` constructor.
     */
    protected StatusDTO build(StatusHistory history) {
        StatusDTO dto = new StatusDTO(
                history.getId(), history.getTenantAlias(), history.getSectionType(), history.getStatusType(),
                history.getEntityId(), history.getStatus(), history.getCreatedAt(), history.getTitle(),
                history.getDescription(), history.getLoginName(), history.getCreatedBy()
        );
        return dto;
    }
}
