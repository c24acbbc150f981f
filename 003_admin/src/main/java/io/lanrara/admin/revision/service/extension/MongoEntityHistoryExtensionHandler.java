/*
 * Stores and reads entity revision histories and status histories in MongoDB for the entity
 * history extension point, and puts each outcome into the caller's result holder as a response.
 * Each public handler calls a protected helper, which uses the revision or status repository from
 * the DAO, and then maps entities to DTOs through the two build overloads. The create, get and
 * search handlers catch failures and write them into the holder as error responses instead of
 * throwing, and they return HANDLED_STOP in both cases.
 */
package io.lanrara.admin.revision.service.extension;

import com.querydsl.core.types.Predicate;

import io.lanrara.admin.revision.dao.mongo.MongoEntityHistoryDao;
import io.lanrara.admin.revision.data.RevisionCreateForm;
import io.lanrara.admin.revision.data.RevisionDTO;
import io.lanrara.admin.revision.data.RevisionSearchForm;
import io.lanrara.admin.revision.data.StatusCreateForm;
import io.lanrara.admin.revision.data.StatusDTO;
import io.lanrara.admin.revision.data.StatusSearchForm;
import io.lanrara.admin.revision.domain.mongo.MongoRevisionHistory;
import io.lanrara.admin.revision.domain.mongo.MongoStatusHistory;
import io.lanrara.admin.revision.domain.mongo.QMongoRevisionHistory;
import io.lanrara.admin.revision.domain.mongo.QMongoStatusHistory;
import io.lanrara.admin.revision.service.exception.RevisionErrorType;
import io.lanrara.admin.revision.service.exception.RevisionException;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.search.data.QueryDslSearchContext;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.util.Optional;

import lombok.AllArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

import static io.lanrara.common.extension.ExtensionResultStatusType.HANDLED_STOP;

/**
 * The bean exists only when the property platform.config.provider.mongo evaluates true, and it is
 * also created when the property is absent because of the default. It registers with the
 * rcmEntityHistoryExtensionManager at priority 1.
 */
@ConditionalOnExpression("${platform.config.provider.mongo:true}")
@RegisterExtensionHandler(priority = 1, manager = "rcmEntityHistoryExtensionManager")
@AllArgsConstructor
public class MongoEntityHistoryExtensionHandler implements EntityHistoryExtensionHandler {

  /**
   * Supplies both repositories. Each read and write in this class goes through
   * dao.getRevisionRepository() or dao.getStatusRepository().
   */
  protected final MongoEntityHistoryDao dao;

  /**
   * 리비전 히스토리 생성
   */
  @Override
  public ExtensionResultStatusType createRevisionHistory(RevisionCreateForm form, ExtensionResultHolder<ResponseData<String>> resultHolder) {
    // The id in the response comes from the entity that save returned. A validation error from
    // MongoRevisionHistory.create, or a repository error, becomes an error result through the
    // catch below.
    try {
      MongoRevisionHistory history = create(form);
      resultHolder.setResult(ResponseHelper.result(history.getId()));
    } catch (Exception e) {
      resultHolder.setResult(ResponseHelper.result(e));
    }
    return HANDLED_STOP;
  }

  /**
   * 리비전 히스토리 조회
   */
  @Override
  public ExtensionResultStatusType getRevision(String id, ExtensionResultHolder<ResponseData<RevisionDTO>> resultHolder) {
    try {
      Optional<MongoRevisionHistory> optional = findRevisionHistoryById(id);
      // A missing document is reported as RevisionException NOT_FOUND. The same catch block then
      // turns it into an error response, so callers get an error result rather than an empty DTO.
      if (optional.isEmpty())
        throw new RevisionException(RevisionErrorType.NOT_FOUND);
      RevisionDTO dto = this.build(optional.get());
      resultHolder.setResult(ResponseHelper.result(dto));
    } catch (Exception e) {
      resultHolder.setResult(ResponseHelper.result(e));
    }
    return HANDLED_STOP;
  }

  /**
   * 리비전 히스토리 검색
   */
  @Override
  public ExtensionResultStatusType searchRevisions(RevisionSearchForm searchForm, ExtensionResultHolder<ResponseListData<RevisionDTO, RevisionSearchForm>> resultHolder) {
    // The wrapper is created outside the try block, so a failed search still returns a list
    // response. That response carries the ErrorDTO and any counts or items set before the failure.
    ResponseListWrapper<RevisionDTO, RevisionSearchForm> list = new ResponseListWrapper<>(searchForm);
    try {
      Page<MongoRevisionHistory> pages = searchRevisions(searchForm);
      list.setTotalCount(pages.getTotalElements());
      list.setTotalPage(pages.getTotalPages());
      // emptyIfNull lets a null page content produce zero items instead of a NullPointerException.
      for (MongoRevisionHistory history : CollectionUtils.emptyIfNull(pages.getContent())) {
        list.addListItem(this.build(history));
      }
    } catch (Exception e) {
      list.setError(new ErrorDTO(e));
    }
    resultHolder.setResult(ResponseHelper.resultList(list));
    return HANDLED_STOP;
  }

  /**
   * 상태생성
   */
  @Override
  public ExtensionResultStatusType createStatusHistory(StatusCreateForm form, ExtensionResultHolder<ResponseData<String>> resultHolder) {
    // Works the same way as createRevisionHistory, but it builds a MongoStatusHistory from the
    // form and saves it through the status repository.
    try {
      MongoStatusHistory history = create(form);
      resultHolder.setResult(ResponseHelper.result(history.getId()));
    } catch (Exception e) {
      resultHolder.setResult(ResponseHelper.result(e));
    }
    return HANDLED_STOP;
  }

  /**
   * 상태 조회
   */
  @Override
  public ExtensionResultStatusType getStatus(String id, ExtensionResultHolder<ResponseData<StatusDTO>> resultHolder) {
    try {
      Optional<MongoStatusHistory> optional = findStatusHistoryById(id);
      if (optional.isEmpty())
        throw new RevisionException(RevisionErrorType.NOT_FOUND);
      StatusDTO dto = this.build(optional.get());
      resultHolder.setResult(ResponseHelper.result(dto));
    } catch (Exception e) {
      resultHolder.setResult(ResponseHelper.result(e));
    }
    return HANDLED_STOP;
  }

  /**
   * 상태검색
   */
  @Override
  public ExtensionResultStatusType searchStatusHistories(StatusSearchForm searchForm, ExtensionResultHolder<ResponseListData<StatusDTO, StatusSearchForm>> resultHolder) {
    // As in searchRevisions, the wrapper sits outside the try block, so an error still yields a
    // list response that holds the ErrorDTO.
    ResponseListWrapper<StatusDTO, StatusSearchForm> list = new ResponseListWrapper<>(searchForm);
    try {
      Page<MongoStatusHistory> pages = searchStatusHistory(searchForm);
      list.setTotalCount(pages.getTotalElements());
      list.setTotalPage(pages.getTotalPages());
      for (MongoStatusHistory history : CollectionUtils.emptyIfNull(pages.getContent())) {
        list.addListItem(this.build(history));
      }
    } catch (Exception e) {
      list.setError(new ErrorDTO(e));
    }
    resultHolder.setResult(ResponseHelper.resultList(list));
    return HANDLED_STOP;
  }

  @Override
  public ExtensionResultStatusType getStatusCount(SectionType sectionType, StatusType statusType, String id, ExtensionResultHolder<ResponseData<Long>> resultHolder) {
    return null;
  }

  /**
   * 리비전 히스토리 카운트
   */
  @Override
  public ExtensionResultStatusType getRevisionCount(SectionType sectionType, String id, ExtensionResultHolder<ResponseData<Long>> resultHolder) {
    // This method has no try/catch, so an exception thrown by the count query reaches the caller
    // instead of being written into the holder.
    long count = dao.getRevisionRepository().countMongoRevisionHistoriesBySectionTypeAndEntityId(sectionType, id);
    resultHolder.setResult(ResponseHelper.result(count));
    return HANDLED_STOP;
  }

  /**
   * The arguments are passed by position and must stay in the order of the RevisionDTO constructor
   * parameters. Swapping two same-typed getters here would silently swap fields in the output.
   */
  protected RevisionDTO build(MongoRevisionHistory history) {
    return new RevisionDTO(
      history.getId(),
      history.getTenantAlias(),
      history.getSectionType(),
      history.getEntityId(),
      history.getEntityClass(),
      history.getEntityData(),
      history.getCreatedAt(),
      history.getCreatedBy()
    );
  }

  /**
   * The StatusDTO constructor takes eleven positional arguments, so their order here must match
   * its parameter list exactly.
   */
  protected StatusDTO build(MongoStatusHistory history) {
    return new StatusDTO(
      history.getId(),
      history.getTenantAlias(),
      history.getSectionType(),
      history.getStatusType(),
      history.getEntityId(),
      history.getStatus(),
      history.getCreatedAt(),
      history.getTitle(),
      history.getDescription(),
      history.getLoginName(),
      history.getCreatedBy()
    );
  }

  protected Optional<MongoRevisionHistory> findRevisionHistoryById(String id) {
    return dao.getRevisionRepository().findById(id);
  }

  protected MongoRevisionHistory create(RevisionCreateForm form) throws RevisionException {
    MongoRevisionHistory history = MongoRevisionHistory.create(form);
    return dao.getRevisionRepository().save(history);
  }

  protected Page<MongoRevisionHistory> searchRevisions(RevisionSearchForm searchForm) {
    // The search context gets the QueryDSL root, the entity class, the form and the field names
    // sectionType and entityId. From these it derives both the paging and the filter predicate.
    QueryDslSearchContext context = new QueryDslSearchContext(QMongoRevisionHistory.mongoRevisionHistory, MongoRevisionHistory.class, searchForm, "sectionType", "entityId");
    Pageable pageable = context.getPageable();
    Predicate predicate = context.getSearchPredicate();

    // A null predicate means the form produced no filter, so the query returns every revision,
    // paged by the pageable.
    if (predicate == null) {
      return dao.getRevisionRepository().findAll(pageable);
    } else {
      return dao.getRevisionRepository().findAll(predicate, pageable);
    }
  }

  protected MongoStatusHistory create(StatusCreateForm form) throws RevisionException {
    MongoStatusHistory history = MongoStatusHistory.create(form);
    return dao.getStatusRepository().save(history);
  }

  protected Optional<MongoStatusHistory> findStatusHistoryById(String id) {
    return dao.getStatusRepository().findById(id);
  }

  protected Page<MongoStatusHistory> searchStatusHistory(StatusSearchForm searchForm) {
    // Status searches pass four field names, sectionType, entityId, statusType and title, in place
    // of the two used for revisions.
    QueryDslSearchContext context = new QueryDslSearchContext(QMongoStatusHistory.mongoStatusHistory, MongoStatusHistory.class, searchForm, "sectionType", "entityId", "statusType", "title");
    Pageable pageable = context.getPageable();
    Predicate predicate = context.getSearchPredicate();

    // A null predicate means the form produced no filter, so the query returns every status
    // history, paged by the pageable.
    if (predicate == null) {
      return dao.getStatusRepository().findAll(pageable);
    } else {
      return dao.getStatusRepository().findAll(predicate, pageable);
    }
  }
}
