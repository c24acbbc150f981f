/*
 * Runs entity history operations (search, fetch by id, create and count, for revision and status
 * histories) by handing each request to the proxy of the injected extension manager along with an
 * empty result holder. Every method follows the same order: create the holder, call the matching
 * proxy method, then return whatever the handler placed in the holder. If the returned status is
 * NOT_HANDLED, or the holder is still empty, the method builds its own response instead. That
 * response carries a 500 error naming the method, so callers get an error response rather than a
 * null from the holder.
 */
package io.lanrara.admin.revision.service;

import io.lanrara.admin.revision.data.RevisionCreateForm;
import io.lanrara.admin.revision.data.RevisionDTO;
import io.lanrara.admin.revision.data.RevisionSearchForm;
import io.lanrara.admin.revision.data.StatusCreateForm;
import io.lanrara.admin.revision.data.StatusDTO;
import io.lanrara.admin.revision.data.StatusSearchForm;
import io.lanrara.admin.revision.service.extension.EntityHistoryExtensionHandler;
import io.lanrara.admin.revision.service.extension.EntityHistoryExtensionManager;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import org.springframework.stereotype.Service;

/**
 * Delegates entity history operations to the registered extension handlers.
 *
 * @see EntityHistoryManageService
 */
@Service(value = "rcmEntityHistoryManageService")
public class EntityHistoryManageServiceImpl implements EntityHistoryManageService {

    /**
     * Set once by the constructor and shared by every method. Only its proxy is used, and it is
     * fetched again on each call.
     */
    protected final EntityHistoryExtensionManager extensionManager;

    /**
     * @param searchForm is search criteria which explains additional page information.
     * @return ListData of the revision history.
     * @see EntityHistoryManageService#searchRevisions(RevisionSearchForm)
     */
    @Override
    public ResponseListData<RevisionDTO, RevisionSearchForm> searchRevisions(RevisionSearchForm searchForm) {
        // A new holder for each call. The handler writes its response into it, so no result
        // carries over between requests.
        ExtensionResultHolder<ResponseListData<RevisionDTO, RevisionSearchForm>> resultHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = extensionManager.getProxy().searchRevisions(searchForm, resultHolder);
        // Both checks are needed. A handler may report that it handled the call without setting a
        // result, and a result left in the holder is ignored when the status is NOT_HANDLED. Any
        // other status with a non-null result is returned unchanged, even when that response
        // already carries the handler's own error.
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        // The fallback keeps the search form in the list wrapper, so the caller still sees its
        // paging criteria next to the 500 error.
        ResponseListWrapper<RevisionDTO, RevisionSearchForm> data = new ResponseListWrapper<>(searchForm);
        data.setError(new ErrorDTO().withMessage("#searchRevisions is not processed.").withStatus(500));
        return ResponseHelper.resultList(data);
    }

    @Override
    public ResponseData<String> createRevision(RevisionCreateForm createForm) {
        ExtensionResultHolder<ResponseData<String>> resultHolder = new ExtensionResultHolder<>();
        // Maps to the handler's createRevisionHistory, whose successful response carries the id of
        // the saved revision as the String payload.
        ExtensionResultStatusType status = extensionManager.getProxy().createRevisionHistory(createForm, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        // The fallback has no data payload. Only the error with status 500 is returned.
        return ResponseHelper.result(null, new ErrorDTO().withMessage("#createRevision is not processed").withStatus(500));
    }


    @Override
    public ResponseListData<StatusDTO, StatusSearchForm> searchStatusHistories(StatusSearchForm searchForm) {
        ExtensionResultHolder<ResponseListData<StatusDTO, StatusSearchForm>> resultHolder = new ExtensionResultHolder<>();
        // Same pass-through rule as the revision search: any status other than NOT_HANDLED with a
        // non-null result wins.
        ExtensionResultStatusType status = extensionManager.getProxy().searchStatusHistories(searchForm, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        // The form is kept on the wrapper for the same reason as in searchRevisions.
        ResponseListWrapper<StatusDTO, StatusSearchForm> data = new ResponseListWrapper<>(searchForm);
        data.setError(new ErrorDTO().withMessage("#searchStatusHistories is not processed.").withStatus(500));
        return ResponseHelper.resultList(data);
    }

    /**
     * @param id to search for the revision history.
     * @return the revision history data.
     * @see EntityHistoryManageService#getRevision(String)
     */
    @Override
    public ResponseData<RevisionDTO> getRevision(String id) {
        ExtensionResultHolder<ResponseData<RevisionDTO>> resultHolder = new ExtensionResultHolder<>();
        // The id is passed as given. When no record exists, the handler itself puts a NOT_FOUND
        // error in the holder, so this fallback is reached only when no handler answers.
        ExtensionResultStatusType status = extensionManager.getProxy().getRevision(id, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        return ResponseHelper.result(null, new ErrorDTO().withMessage("#getRevision is not processed").withStatus(500));
    }

    @Override
    public ResponseData<StatusDTO> getStatus(String id) {
        ExtensionResultHolder<ResponseData<StatusDTO>> resultHolder = new ExtensionResultHolder<>();
        // Mirrors getRevision, but resolves against status histories.
        ExtensionResultStatusType status = extensionManager.getProxy().getStatus(id, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        return ResponseHelper.result(null, new ErrorDTO().withMessage("#getStatus is not processed").withStatus(500));
    }

    @Override
    public ResponseData<String> createStatus(StatusCreateForm form) {
        ExtensionResultHolder<ResponseData<String>> resultHolder = new ExtensionResultHolder<>();
        // Maps to createStatusHistory. On success the payload is the id of the saved status
        // record.
        ExtensionResultStatusType status = extensionManager.getProxy().createStatusHistory(form, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        return ResponseHelper.result(null, new ErrorDTO().withMessage("#createStatus is not processed").withStatus(500));
    }

    @Override
    public ResponseData<Long> getRevisionCount(SectionType sectionType, String entityId) {
        ExtensionResultHolder<ResponseData<Long>> resultHolder = new ExtensionResultHolder<>();
        // The fallback returns null as the Long payload next to the error, so callers should check
        // the error before reading the count.
        ExtensionResultStatusType status = extensionManager.getProxy().getRevisionCount(sectionType, entityId, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        return ResponseHelper.result(null, new ErrorDTO().withMessage("#getRevisionCount is not processed").withStatus(500));
    }

    @Override
    public ResponseData<Long> getStatusCount(SectionType sectionType, StatusType statusType, String entityId) {
        ExtensionResultHolder<ResponseData<Long>> resultHolder = new ExtensionResultHolder<>();
        // The status type narrows the count beyond section and entity. All three values reach the
        // handler unchanged.
        ExtensionResultStatusType status = extensionManager.getProxy().getStatusCount(sectionType, statusType, entityId, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
            return resultHolder.getResult();
        }
        return ResponseHelper.result(null, new ErrorDTO().withMessage("#getStatusCount is not processed").withStatus(500));
    }


    /**
     * This is the only constructor, so Spring supplies the manager through constructor injection.
     * The final field is assigned only here.
     */
    public EntityHistoryManageServiceImpl(final EntityHistoryExtensionManager extensionManager) {
        this.extensionManager = extensionManager;
    }
}
