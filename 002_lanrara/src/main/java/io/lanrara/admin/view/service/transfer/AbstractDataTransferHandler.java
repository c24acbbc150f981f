/*
 * Template for entity-specific import and export handlers. Each public entry point first checks
 * through isAssignable whether the metadata names the subclass's entity class, and returns
 * NOT_HANDLED when it does not, so several handlers can be offered the same request. Subclasses
 * supply the entity class, the field sets, the actual export and import work and the file upload.
 * This class wraps their results into transfer DTOs, passes them through overridable log hooks and
 * puts the outcome in the result holder. A completed export or import returns HANDLED_STOP.
 */
package io.lanrara.admin.view.service.transfer;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.transfer.data.DataExportDTO;
import io.lanrara.admin.view.service.transfer.data.DataTransferDTO;
import io.lanrara.admin.view.service.transfer.exception.DataTransferErrorType;
import io.lanrara.admin.view.service.transfer.exception.DataTransferException;
import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityExportResult;
import io.lanrara.common.presentation.component.EntityImportResult;
import io.lanrara.common.presentation.component.EntityTransferResult;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;

import java.io.File;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractDataTransferHandler implements DataTransferHandler {

	/**
	 * 대상 엔티티 클래스
	 * @return 대상 클래스
	 */
	protected abstract Class<?> getAssignableEntityClass();

	/**
	 * 대상 클래스와 일치하는지 여부
	 * @param metadata 엔티티 Entity Metadata
	 * @return 처리가능한 엔티티인지 여부
	 */
	protected boolean isAssignable(EntityMetadata metadata) {
		// Matching compares the fully qualified class name with the metadata's class name exactly,
		// so a subclass of the entity class does not match.
		return getAssignableEntityClass().getName().equals(metadata.getClassName());
	}

	/**
	 * 내보내기 가능한 속성 반환
	 * @param metadata 엔티티 메타데이터
	 * @return 내보내기 가능한 속성 정보
	 */
	protected abstract DataTransferProperties getExplicitExportableFields(EntityMetadata metadata);

	/**
	 * 가져오기 가능한 외부 속성 반환
	 * @param metadata 엔티티 Metadata
	 * @return 가져오기 가능한 속성 정보
	 */
	protected abstract DataTransferProperties getExplicitImportableFields(EntityMetadata metadata);

	/**
	 * 엔티티 내보내기
	 *
	 * @param metadata 엔티티 Metadata
	 * @param request  내보내기 조회 조건
	 * @return 파일 위치
	 */
	protected abstract ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request);

	/**
	 * 엔티티 가져오기 수행
	 *
	 * @param metadata 엔티티 Metadata
	 * @param request 가져오기 설정정보
	 * @param file 가져오기 파일
	 * @return 가져오기 수행 결과 정보
	 */
	protected abstract ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception;

	/**
	 * Reports HANDLED only when the subclass returns a non-empty property set. A null or empty set
	 * leaves the holder untouched and returns NOT_HANDLED, so the caller can fall back elsewhere.
	 */
	@Override
	public ExtensionResultStatusType getExportableFields(EntityMetadata metadata, ExtensionResultHolder<DataTransferProperties> erh) {
		if (isAssignable(metadata)) {
			DataTransferProperties properties = getExplicitExportableFields(metadata);
			if (properties != null && properties.isNotEmpty()) {
				erh.setResult(properties);
				return ExtensionResultStatusType.HANDLED;
			}
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	/**
	 * Follows the same rule as the export side: only a non-null, non-empty importable set counts
	 * as handled.
	 */
	@Override
	public ExtensionResultStatusType getImportableFields(EntityMetadata metadata, ExtensionResultHolder<DataTransferProperties> erh) {
		if (isAssignable(metadata)) {
			DataTransferProperties properties = getExplicitImportableFields(metadata);
			if (properties != null && properties.isNotEmpty()) {
				erh.setResult(properties);
				return ExtensionResultStatusType.HANDLED;
			}
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType processExportFields(SectionType sectionType, EntityMetadata metadata, DataExportRequest request, ExtensionResultHolder<EntityTransferResult> erh) {
		if (isAssignable(metadata)) {
			// When rows were selected and the section uses long ids, the search form is narrowed
			// to those ids, so the export covers only the selection. With no selection the search
			// form is passed on unchanged.
			if (CollectionUtils.isNotEmpty(request.getSelectedItemIds()) && sectionType.isUseIdAsLong()) {
				request.getSearchForm().withIds((Long[]) request.getSelectedItemIdsAsLong().toArray(new Long[0]));
			}

			ResponseWrapper<String> result = processExportFields(metadata, request);
			// A null result from the subclass means it declined, and nothing is built or logged.
			if (result == null) {
				return ExtensionResultStatusType.NOT_HANDLED;
			}

			// The DTO starts with success false. It is switched to true, with the file attached,
			// only when the export reported no error, so a failed export is logged without a file.
			DataExportDTO data = (DataExportDTO) new DataExportDTO()
				.withEntityClassName(metadata.getClassName())
				.withSearchFormClassName(request.getSearchForm().getClass().getName())
				.withSuccess(false)
				.withCause(request.getCause())
				.withSectionType(getSectionType(sectionType))
				.withSectionUrl(getSectionUrl(sectionType));

			if (!result.isError()) {
				String assetUrl = result.getData();
				// Hook that receives the asset URL before it is wrapped into an AttachAsset; the
				// base version does nothing.
				modifyAssetUrl(assetUrl);
				AttachAsset asset = AttachAsset.create(assetUrl);
				data = (DataExportDTO) data
					.withFile(asset)
					.withSuccess(true);
			}

			// The log hook may return a different DTO, and that DTO's id is what the result
			// reports as the data id.
			data = logDataExportResult(data);
			// The export result's error, null or not, is carried into the EntityExportResult.
			erh.setResult(
				(EntityTransferResult) ((EntityExportResult) new EntityExportResult()
					.withError(result.getError()))
					.withDataId(data.getId())
			);

			/*
			 * 하나의 데이터 전송 처리가 처리되었으면 전송 핸들러는 하나만 유지할 수 있도록 처리 로직 종료
			 */
			return ExtensionResultStatusType.HANDLED_STOP;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType processImportData(SectionType sectionType, EntityMetadata metadata, File file, DataImportRequest request, ExtensionResultHolder<EntityTransferResult> erh) throws Exception {
		if (isAssignable(metadata)) {
			// The import runs before the file is uploaded, so the file is stored only when the
			// import did not report an error.
			ResponseWrapper<DataImportResult> result = processImportData(metadata, request, file);

			if (result == null) {
				return ExtensionResultStatusType.NOT_HANDLED;
			}

			// An import error is raised as an ErrorTypeException carrying the error's message, and
			// no DTO is built or logged for it.
			if (result.isError()) {
				throw new ErrorTypeException(result.getError().getMessage(), result.getError());
			}

			// uploadAsset returns the stored file's URL. An empty or null URL aborts the import
			// with FILE_REQUIRED.
			String asset = uploadAsset(file);
			if (StringUtils.isEmpty(asset)) {
				throw new DataTransferException(DataTransferErrorType.FILE_REQUIRED);
			}

			AttachAsset attachAsset = AttachAsset.create(asset);
			// The description is taken from the help text of the import result's data.
			DataTransferDTO data = new DataTransferDTO()
				.withFile(attachAsset)
				.withSectionType(getSectionType(sectionType))
				.withSectionUrl(getSectionUrl(sectionType))
				.withSuccess(!result.isError())
				.withCause(request.getCause())
				.withErrorMessage(result.isError() ? result.getError().getMessage() : "")
				.withDescription(result.getData().toHelpText());

			// Follows the same hook pattern as export: the returned DTO's id becomes the data id
			// of the import result.
			data = logDataImportResult(data);

			erh.setResult(
				(EntityTransferResult) ((EntityImportResult) ((EntityImportResult) new EntityImportResult()
					.withError(result.getError()))
					.withResult(result.getData())
					.withDataId(data.getId()))
					.withSuccess(!result.isError())
			);

			/*
			 * 하나의 데이터 전송 처리가 처리되었으면 전송 핸들러는 하나만 유지할 수 있도록 처리 로직 종료
			 */
			return ExtensionResultStatusType.HANDLED_STOP;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	/**
	 * The base log hooks return the DTO unchanged. Subclasses may override them to record the
	 * transfer and return the DTO whose id is reported.
	 */
	protected DataTransferDTO logDataImportResult(DataTransferDTO data) {
		return data;
	}

	protected DataExportDTO logDataExportResult(DataExportDTO data) {
		return data;
	}

	/**
	 * 수행된 업로드 파일자료를 업로드 처리하고 URL 주소를 반환
	 * @param file 전송 파일
	 * @return 업로드 된 주소
	 */
	protected abstract String uploadAsset(File file);


	/**
	 * A null section type yields empty strings for both URL and type instead of failing.
	 */
	protected String getSectionUrl(SectionType sectionType) {
		return sectionType == null ? "" : sectionType.getUrl();
	}

	protected String getSectionType(SectionType sectionType) {
		return sectionType == null ? "" : sectionType.getType();
	}

	protected void modifyAssetUrl(String assetUrl) {
	}
}
