/*
 * Serves each EntityHistoryManageService operation by delegating to an extension handler and
 * falling back to an error response. Each method creates an empty ExtensionResultHolder, passes it
 * with its arguments to the proxy obtained from the injected EntityHistoryExtensionManager, and
 * reads back the status the handler returns. If that status is anything other than NOT_HANDLED and
 * the holder carries a result, that result is returned unchanged; otherwise the method answers
 * with an error of status 500 whose message names the method. The manager is the only state, and
 * no call depends on an earlier one.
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
 * The explicit bean name lets other beans select this implementation by name rather than by type
 * alone.
 */
@Service("rcmEntityHistoryManageService")
public class EntityHistoryManageServiceImpl implements EntityHistoryManageService {

  /**
   * Source of the handler proxy, which each method fetches afresh through getProxy rather than
   * caching it.
   */
  protected final EntityHistoryExtensionManager extensionManager;

  public EntityHistoryManageServiceImpl(EntityHistoryExtensionManager extensionManager) {
    this.extensionManager = extensionManager;
  }

  @Override
  public ResponseListData<RevisionDTO, RevisionSearchForm> searchRevisions(RevisionSearchForm searchForm) {
    ExtensionResultHolder<ResponseListData<RevisionDTO, RevisionSearchForm>> resultHolder = new ExtensionResultHolder<>();
    // The proxy is cast to EntityHistoryExtensionHandler; the handler fills resultHolder, and its
    // returned status is then compared with NOT_HANDLED.
    ExtensionResultStatusType status = ((EntityHistoryExtensionHandler) extensionManager.getProxy()).searchRevisions(searchForm, resultHolder);
    // Both checks are needed: a handler that reports a status other than NOT_HANDLED but leaves
    // the holder empty still falls through to the error below, and a result left in the holder
    // under NOT_HANDLED is ignored.
    if((!status.equals(ExtensionResultStatusType.NOT_HANDLED)) && resultHolder.getResult() != null) {
      return resultHolder.getResult();
    }
    // The error list is built around the caller's search form, so the failure response keeps the
    // same typed shape as a successful search.
    ResponseListWrapper<RevisionDTO, RevisionSearchForm> data = new ResponseListWrapper<>(searchForm);
    data.setError(new ErrorDTO().withMessage("#searchRevisions is not processed.").withStatus(500));
    return ResponseHelper.resultList(data);
  }

  @Override
  public ResponseData<String> createRevision(RevisionCreateForm form) {
    ExtensionResultHolder<ResponseData<String>> resultHolder = new ExtensionResultHolder<>();
    ExtensionResultStatusType status = ((EntityHistoryExtensionHandler) extensionManager.getProxy()).createRevisionHistory(form, resultHolder);
    if((!status.equals(ExtensionResultStatusType.NOT_HANDLED)) && resultHolder.getResult() != null) {
      return resultHolder.getResult();
    }
    // The fallback passes null as the data and only an ErrorDTO with status 500, so callers must
    // check the error rather than the payload.
    return ResponseHelper.result(null, new ErrorDTO().withMessage("#createRevision is not processed").withStatus(500));
  }

  @Override
  public ResponseListData<StatusDTO, StatusSearchForm> searchStatusHistories(StatusSearchForm searchForm) {
    ExtensionResultHolder<ResponseListData<StatusDTO, StatusSearchForm>> resultHolder = new ExtensionResultHolder<>();
    ExtensionResultStatusType status = ((EntityHistoryExtensionHandler) extensionManager.getProxy()).searchStatusHistories(searchForm, resultHolder);
    if((!status.equals(ExtensionResultStatusType.NOT_HANDLED)) && resultHolder.getResult() != null) {
      return resultHolder.getResult();
    }
    // Same fallback shape as searchRevisions, with this method's name in the message.
    ResponseListWrapper<StatusDTO, StatusSearchForm> data = new ResponseListWrapper<>(searchForm);
    data.setError(new ErrorDTO().withMessage("#searchStatusHistories is not processed.").withStatus(500));
    return ResponseHelper.resultList(data);
  }

  @Override
  public ResponseData<RevisionDTO> getRevision(String id) {
    ExtensionResultHolder<ResponseData<RevisionDTO>> resultHolder = new ExtensionResultHolder<>();
    ExtensionResultStatusType status = ((EntityHistoryExtensionHandler) extensionManager.getProxy()).getRevision(id, resultHolder);
    if((!status.equals(ExtensionResultStatusType.NOT_HANDLED)) && resultHolder.getResult() != null) {
      return resultHolder.getResult();
    }
    // For example, an id the handler answers with NOT_HANDLED yields null data and an error with
    // status 500 and the message "#getRevision is not processed".
    return ResponseHelper.result(null, new ErrorDTO().withMessage("#getRevision is not processed").withStatus(500));
  }


  @Override
  public ResponseData<StatusDTO> getStatus(String id) {
    ExtensionResultHolder<ResponseData<StatusDTO>> resultHolder = new ExtensionResultHolder<>();
    ExtensionResultStatusType status = ((EntityHistoryExtensionHandler) extensionManager.getProxy()).getStatus(id, resultHolder);
    if((!status.equals(ExtensionResultStatusType.NOT_HANDLED)) && resultHolder.getResult() != null) {
      return resultHolder.getResult();
    }
    return ResponseHelper.result(null, new ErrorDTO().withMessage("#getStatus is not processed").withStatus(500));
  }

  @Override
  public ResponseData<String> createStatus(StatusCreateForm form) {
    ExtensionResultHolder<ResponseData<String>> resultHolder = new ExtensionResultHolder<>();
    // Delegates to createStatusHistory; the String in a successful response comes from the
    // handler, since this class sets no value of its own.
    ExtensionResultStatusType status = ((EntityHistoryExtensionHandler) extensionManager.getProxy()).createStatusHistory(form, resultHolder);
    if((!status.equals(ExtensionResultStatusType.NOT_HANDLED)) && resultHolder.getResult() != null) {
      return resultHolder.getResult();
    }
    return ResponseHelper.result(null, new ErrorDTO().withMessage("#createStatus is not processed").withStatus(500));
  }

  @Override
  public ResponseData<Long> getRevisionCount(SectionType sectionType, String entityId) {
    ExtensionResultHolder<ResponseData<Long>> resultHolder = new ExtensionResultHolder<>();
    // Both filters are handed on unchanged; this class does no validation of sectionType or
    // entityId, so null values reach the handler as they are.
    ExtensionResultStatusType status = ((EntityHistoryExtensionHandler) extensionManager.getProxy()).getRevisionCount(sectionType, entityId, resultHolder);
    if((!status.equals(ExtensionResultStatusType.NOT_HANDLED)) && resultHolder.getResult() != null) {
      return resultHolder.getResult();
    }
    return ResponseHelper.result(null, new ErrorDTO().withMessage("#getRevisionCount is not processed").withStatus(500));
  }

  @Override
  public ResponseData<Long> getStatusCount(SectionType sectionType, StatusType statusType, String entityId) {
    ExtensionResultHolder<ResponseData<Long>> resultHolder = new ExtensionResultHolder<>();
    // As with revision counts, all three filters pass through unchecked, and any check for a
    // missing statusType is left to the handler.
    ExtensionResultStatusType status = ((EntityHistoryExtensionHandler) extensionManager.getProxy()).getStatusCount(sectionType, statusType, entityId, resultHolder);
    if((!status.equals(ExtensionResultStatusType.NOT_HANDLED)) && resultHolder.getResult() != null) {
      return resultHolder.getResult();
    }
    return ResponseHelper.result(null, new ErrorDTO().withMessage("#getStatusCount is not processed").withStatus(500));
  }
}
