/*
 * Shows Vaadin notifications that report how a data import or export request ended. Each callback
 * casts its source to the target UI. Some callbacks run their work through UI.access so they can
 * be called from a thread that does not hold the session lock. The others open the notification
 * straight away and rely on a current UI being set on the calling thread. Failure notices appear
 * in the middle of the screen, and notices that carry a link appear in the top-end corner.
 */
package io.lanrara.admin.view.service.transfer;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.server.Command;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityImportResult;
import io.lanrara.common.presentation.component.EntityTransferResult;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmDataTransferMessageManager", priority = 100)
public class VaadinDataTransferMessageHandler implements DataTransferMessageHandler {


  public void alertProcessImportDataFailed(DataImportRequest request, Object source) {
    // Binds the given UI to this thread so the notification opens in it; a source that is not a UI
    // fails here with ClassCastException.
    UI.setCurrent((UI) source);
    Notification warning = ComponentHelper.createFailedNotification("IMPORT할 파일이 없거나 내용이 없습니다.");
    warning.setPosition(Notification.Position.MIDDLE);
    warning.setDuration(10000);
    warning.open();
  }

  /**
   * Has three outcomes: an error result shows its error message, a success shows counts and a
   * link, and anything else shows a failure link. The error check comes first, so an error result
   * never reaches the success branch.
   */
  public void alertProcessImportDataSuccess(DataImportRequest request, EntityTransferResult result, Object source) {
    ((UI) source).access((Command & Serializable) () -> {
      // 결과 또는 오류 전송
      if (result.isError())
      {
        Notification warning = ComponentHelper.createFailedNotification(result.getError().getMessage());
        warning.setPosition(Notification.Position.MIDDLE);
        warning.setDuration(30000);
        warning.open();
      }
      else {
        Notification notification;

        if (result.isSuccess()) {
          // Success results on this path must be EntityImportResult, or the cast throws.
          DataImportResult importResult = ((EntityImportResult) result).getResult();
          // Example: requested 10, created 6, updated 3, failed 1 produces the four labelled
          // numbers in that order.
          String countMessage = "요청 : " + importResult.getRequested() + ", 생성 : " + importResult.getCreated() + ", 수정 : " + importResult.getUpdated() + ", 실패 : " + importResult.getFailed();

          // When the request asks for a refresh, the link returns to the current route. Otherwise
          // it points to the result page, e.g. dataId 42 gives "/data-import/42".
          String url = request.isRefreshViewOnFinish() ? CurrentRequestHelper.getCurrentRoute() : "/data-import/" + result.getDataId();

          notification = ComponentHelper.createCompleteNotification("데이터 IMPORT 가 완료되었습니다.", countMessage, url, "여기를 눌러 결과를 확인 하세요");
        }
        else {
          notification = ComponentHelper.createFailedNotification("데이터 IMPORT 중 오류가 발생 했습니다.", "/data-import/" + result.getDataId(), "여기를 눌러 자세한 오류 내용을 확인 하세요");
        }

        // Both the success and failure notices share the same corner and a 30-second display.
        notification.setPosition(Notification.Position.TOP_END);
        notification.setDuration(30000);
        notification.open();
      }
    });
  }

  @Override
  public void catchProcessImportDataException(Object source, Exception e) {
    ((UI) source).access((Command & Serializable) () -> {
      // A null or blank exception message is replaced by the fixed fallback text, so the notice is
      // never empty.
      String message = StringUtils.defaultIfBlank(e.getMessage(), "IMPORT 처리 중 오류가 발생했습니다. 다시 시도해 보시고 문제가 지속되면 관리자에게 문의 하시기 바랍니다.");
      Notification warning = ComponentHelper.createFailedNotification(message);
      warning.setPosition(Notification.Position.MIDDLE);
      warning.setDuration(10000);
      warning.open();
    });
  }

  /**
   * Uses neither the source nor UI.access, so it works only where a current UI is already bound to
   * the thread.
   */
  public void alertProcessImportDataNotAvailable(DataImportRequest request, Object source) {
    Notification warning = ComponentHelper.createFailedNotification("현재 메뉴에서는 IMPORT 할 수 없습니다.");
    warning.setPosition(Notification.Position.MIDDLE);
    warning.setDuration(10000);
    warning.open();
  }

  public void alertExportDataRequestError(DataExportRequest<?> request, Object source) {
    Notification warning = ComponentHelper.createFailedNotification("다운로드 대상 필드를 선택하지 않았습니다.");
    warning.setPosition(Notification.Position.MIDDLE);
    warning.setDuration(10000);
    warning.open();
  }

  /**
   * Any result that is not an error is treated as ready and gets a download link to
   * "/data-export/" followed by its dataId.
   */
  public void alertExportDataSuccess(DataExportRequest<?> request, EntityTransferResult result, Object source) {
    ((UI) source).access((Command & Serializable) () -> {
      // 오류 전송
      if (result.isError()) {
        Notification warning = ComponentHelper.createFailedNotification(result.getError().getMessage());
        warning.setPosition(Notification.Position.MIDDLE);
        warning.setDuration(10000);
        warning.open();
      } else {
        String url = "/data-export/" + result.getDataId();

        Notification success = ComponentHelper.createCompleteNotification("파일이 준비되었습니다.", url, "여기를 눌러 다운로드 하세요");
        success.setPosition(Notification.Position.TOP_END);
        success.setDuration(10000);
        success.open();
      }
    });
  }
  /**
   * Unlike its import counterpart, this runs through UI.access on the source UI.
   */
  public void alertExportDataNotAvailable(DataExportRequest<?> request, Object source) {
    ((UI) source).access((Command & Serializable) () -> {
      Notification warning = ComponentHelper.createFailedNotification("현재 메뉴에서는 EXPORT 할 수 없습니다.");
      warning.setPosition(Notification.Position.MIDDLE);
      warning.setDuration(10000);
      warning.open();
    });
  }
}
