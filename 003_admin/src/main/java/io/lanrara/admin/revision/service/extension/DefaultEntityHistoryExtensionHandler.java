/*
 * Implements the entity history handler on JPA repositories reached through the DAO. It saves
 * revision and status records inside a transaction it opens and finalizes itself, loads records by
 * id, searches them page by page with QueryDSL predicates, and counts them per section and entity.
 * Each handler method writes a response into the given holder and returns HANDLED_STOP. All but
 * the two count methods catch exceptions and turn them into error responses. The bean exists only
 * when the mongo provider property is explicitly false, because the expression treats a missing
 * property as true. Entities leave the class only as DTOs made by the two build overloads.
 */
package io.lanrara.admin.revision.service.extension;

import com.querydsl.core.types.Predicate;

import io.lanrara.admin.revision.dao.EntityHistoryDao;
import io.lanrara.admin.revision.data.RevisionCreateForm;
import io.lanrara.admin.revision.data.RevisionDTO;
import io.lanrara.admin.revision.data.RevisionSearchForm;
import io.lanrara.admin.revision.data.StatusCreateForm;
import io.lanrara.admin.revision.data.StatusDTO;
import io.lanrara.admin.revision.data.StatusSearchForm;
import io.lanrara.admin.revision.domain.QRevisionHistory;
import io.lanrara.admin.revision.domain.QStatusHistory;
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
import io.lanrara.common.search.data.QueryDslSearchContext;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.transaction.TransactionStatus;

/**
 * Stores and reads entity histories through the JPA repositories of {@link EntityHistoryDao}.
 * Activates when platform.config.provider.mongo property is false
 */
@ConditionalOnExpression("!${platform.config.provider.mongo:true}")
@RegisterExtensionHandler(priority = 100, manager = "rcmEntityHistoryExtensionManager")
public class DefaultEntityHistoryExtensionHandler implements EntityHistoryExtensionHandler {

    /**
     * Gives access to the revision and status repositories. Every read and write in this class
     * goes through it.
     */
    private final EntityHistoryDao dao;

    public DefaultEntityHistoryExtensionHandler(final EntityHistoryDao dao) {
        this.dao = dao;
    }

    /**
     * @param form to create a revision history.
     * @param resultHolder receives the revision id when it succeeded, or the error otherwise.
     * @return HANDLED_STOP
     */
    @Override
    public ExtensionResultStatusType createRevisionHistory(RevisionCreateForm form, ExtensionResultHolder<ResponseData<String>> resultHolder) {
        // The transaction is opened before the entity is built and saved. finalizeTransaction gets
        // false on the success path and true in the catch, so the same status is closed on both
        // paths with a different flag.
        TransactionStatus status = TransactionHelper.createTransaction("createRevision", 0);
        try {
            RevisionHistory history = create(form);
            // Finalizing comes before the id is put into the response, so a failure during
            // finalization still lands in the catch and yields an error response.
            TransactionHelper.finalizeTransaction(status, false);
            resultHolder.setResult(ResponseHelper.result(history.getId()));
        } catch (Exception e) {
            // Any exception, including a RevisionException from RevisionHistory.create, becomes an
            // error response. The method still returns HANDLED_STOP, so the service passes this
            // response on as is.
            resultHolder.setResult(ResponseHelper.result(e));
            TransactionHelper.finalizeTransaction(status, true);
        }
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType getRevision(String id, ExtensionResultHolder<ResponseData<RevisionDTO>> resultHolder) {
        try {
            // A missing id is turned into a NOT_FOUND RevisionException. It then takes the same
            // catch path as repository errors and ends up as an error response.
            Optional<RevisionHistory> optional = findRevisionHistoryById(id);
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
        // The wrapper is created before the try, so on failure the error is attached to it and a
        // list response is still placed in the holder.
        ResponseListWrapper<RevisionDTO, RevisionSearchForm> list = new ResponseListWrapper<>(searchForm);
        try {
            Page<RevisionHistory> pages = searchRevisions(searchForm);
            // Totals come from the Page. For example, 45 matches with a page size of 20 give a
            // total count of 45 and 3 total pages.
            list.setTotalCount(pages.getTotalElements());
            list.setTotalPage(pages.getTotalPages());
            // emptyIfNull protects the loop from a null content list. Each entity is converted
            // through build before it is added.
            for (RevisionHistory history : CollectionUtils.emptyIfNull(pages.getContent())) {
                list.addListItem(build(history));
            }
        } catch (Exception e) {
            // Items added before the failure stay in the list next to the error.
            list.setError(new ErrorDTO(e));
        }
        resultHolder.setResult(ResponseHelper.resultList(list));
        return ExtensionResultStatusType.HANDLED_STOP;

    }

    @Override
    public ExtensionResultStatusType createStatusHistory(StatusCreateForm form, ExtensionResultHolder<ResponseData<String>> resultHolder) {
        // Same transaction handling as createRevisionHistory: finalized with false after a
        // successful save, with true in the catch.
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
            // An absent status id follows the same NOT_FOUND path as getRevision.
            Optional<StatusHistory> optional = findStatusHistoryById(id);
            if (optional.isEmpty()) {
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
        ResponseListWrapper<StatusDTO, StatusSearchForm> list = new ResponseListWrapper<>(searchForm);
        try {
            // Delegates to the protected search below, which adds the section, status type and
            // entity id criteria.
            Page<StatusHistory> pages = searchStatusHistory(searchForm);
            list.setTotalCount(pages.getTotalElements());
            list.setTotalPage(pages.getTotalPages());
            for (StatusHistory history : CollectionUtils.emptyIfNull(pages.getContent())) {
                list.addListItem(build(history));
            }
        } catch (Exception e) {
            // Partial results stay in the list, as in the revision search.
            list.setError(new ErrorDTO(e));
        }
        resultHolder.setResult(ResponseHelper.resultList(list));
        return ExtensionResultStatusType.HANDLED_STOP;
    }


    @Override
    public ExtensionResultStatusType getStatusCount(SectionType sectionType, StatusType statusType, String entityId, ExtensionResultHolder<ResponseData<Long>> resultHolder) {
        // The repository is called directly, with no try block. A repository failure therefore
        // propagates to the caller instead of becoming an error response in the holder.
        long count = dao.getStatusRepository().countStatusHistoriesBySectionTypeAndStatusTypeAndEntityId(sectionType, statusType, entityId);
        resultHolder.setResult(ResponseHelper.result(count));
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    @Override
    public ExtensionResultStatusType getRevisionCount(SectionType sectionType, String id, ExtensionResultHolder<ResponseData<Long>> resultHolder) {
        // The id parameter is used as the entity id in the count.
        long count = dao.getRevisionRepository().countRevisionHistoriesBySectionTypeAndEntityId(sectionType, id);
        resultHolder.setResult(ResponseHelper.result(count));
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    /**
     * Main implementation of JPA's status search
     *
     * @param searchForm search criteria and paging information
     * @return Page<StatusHistory> paged search result
     */
    protected Page<StatusHistory> searchStatusHistory(StatusSearchForm searchForm) {
        // The context derives both the Pageable and the predicate from the search form. The
        // criteria added next are combined into that predicate.
        QueryDslSearchContext context = new QueryDslSearchContext(QStatusHistory.statusHistory, StatusHistory.class, searchForm, "title");

        // define search criteria
        context.addSearchPredicate(ConditionOperatorType.AND, "sectionType", QueryConditionType.EQUAL, searchForm.getSectionType());
        // Each criterion is combined with AND, and its value comes straight from the form.
        context.addSearchPredicate(ConditionOperatorType.AND, "statusType", QueryConditionType.EQUAL, searchForm.getStatusType());
        context.addSearchPredicate(ConditionOperatorType.AND, "entityId", QueryConditionType.EQUAL, searchForm.getEntityId());

        Pageable pageable = context.getPageable();
        Predicate predicate = context.getSearchPredicate();

        // With no predicate, the plain paged findAll is used, so a search without criteria returns
        // pages of every status history.
        if (predicate == null) {
            return dao.getStatusRepository().findAll(pageable);
        }
        return dao.getStatusRepository().findAll(predicate, pageable);
    }

    protected StatusHistory create(StatusCreateForm form) throws RevisionException {
        // Building the entity from the form may raise the declared RevisionException. It reaches
        // the catch in createStatusHistory before anything is saved.
        StatusHistory history = StatusHistory.create(form);
        return dao.getStatusRepository().save(history);
    }

    protected Optional<StatusHistory> findStatusHistoryById(String id) {
        return dao.getStatusRepository().findById(id);
    }

    protected Page<RevisionHistory> searchRevisions(RevisionSearchForm searchForm) {
        // Unlike the status search, no criteria are added here, so any predicate comes only from
        // what the context builds from the form.
        QueryDslSearchContext context = new QueryDslSearchContext(QRevisionHistory.revisionHistory, RevisionHistory.class, searchForm, "sectionType", "entityId");
        Pageable pageable = context.getPageable();
        Predicate predicate = context.getSearchPredicate();
        // A null predicate falls back to the unfiltered, paged findAll.
        if (predicate == null) {
            return dao.getRevisionRepository().findAll(pageable);
        }
        return dao.getRevisionRepository().findAll(predicate, pageable);
    }

    protected RevisionHistory create(RevisionCreateForm form) throws RevisionException {
        // Same pattern as the status create: build from the form, then save. The saved instance is
        // returned so its id can be read.
        RevisionHistory history = RevisionHistory.create(form);
        return dao.getRevisionRepository().save(history);
    }

    protected Optional<RevisionHistory> findRevisionHistoryById(String id) {
        return dao.getRevisionRepository().findById(id);
    }

    protected RevisionDTO build(RevisionHistory history) {
        // Copies the stored fields into the DTO in constructor order. A new entity field needs a
        // matching argument here to reach the response.
        return new RevisionDTO(history.getId(), history.getTenantAlias(), history.getSectionType(), history.getEntityId(),
                history.getEntityClass(), history.getEntityData(), history.getCreatedAt(), history.getCreatedBy());
    }

    protected StatusDTO build(StatusHistory history) {
        // Same as the revision build. The order of the arguments must match the StatusDTO
        // constructor, since several of them share a type.
        return new StatusDTO(history.getId(), history.getTenantAlias(), history.getSectionType(),
                history.getStatusType(), history.getEntityId(), history.getStatus(), history.getCreatedAt(),
                history.getTitle(), history.getDescription(), history.getLoginName(), history.getCreatedBy());
    }
}
