package io.lanrara.admin.view.service.transfer;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.presentation.component.EntityTransferResult;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;

/**
 * 데이터 전송 작업간 메시지 전송 핸들러
 */
public interface DataTransferMessageHandler extends ExtensionHandler {

	/**
	 * 가져오기 요청에 특정 조건에 포함되지 (유효성체크 등) 메시지 출력
	 * @param importRequest 입력된 데이터 가져오기 요청
	 */
	void alertProcessImportDataFailed(DataImportRequest importRequest, Object context);

	/**
	 * Reports a completed import with its transfer result. As in the other methods, context is
	 * untyped, and the interface leaves its meaning to implementations.
	 */
	void alertProcessImportDataSuccess(DataImportRequest importRequest, EntityTransferResult result, Object context);

	/**
	 * 데이터 가져오기 처리시 예기치 않은 예외가 발생한 경우 처리
	 */
	void catchProcessImportDataException(Object context, Exception e);

	/**
	 * 대상 데이터 가져오기를 처리할 핸들러가 없는 경우 대한 처리
	 * @param importRequest 입력된 가져오기 요청
	 */
	void alertProcessImportDataNotAvailable(DataImportRequest importRequest, Object context);

	/**
	 * 데이터 내보내기 수행중 예외 처리
	 * @param exportRequest 데이터 내보내기 요청
	 */
	void alertExportDataRequestError(DataExportRequest<?> exportRequest, Object context);

	/**
	 * 데이터 내보내기 성공 처리
	 * @param exportRequest 데이터 내보내기 요청
	 * @param result 내보내기 수행 결과
	 */
	void alertExportDataSuccess(DataExportRequest<?> exportRequest, EntityTransferResult result, Object context);

	/**
	 * 대상 데이터 내보내기를 처리할 핸들러가 없는 경우 대한 처리
	 * @param importRequest 입력된 내보내기 요청
	 */
	void alertExportDataNotAvailable(DataExportRequest<?> importRequest, Object context);
}
