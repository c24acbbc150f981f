package io.lanrara.admin.view.service.transfer;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityTransferResult;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;

import java.io.File;

/**
 * Extension point for entity import and export. Implementations return NOT_HANDLED to defer to
 * other handlers. The base class returns HANDLED_STOP after a transfer, so only one handler
 * performs it. For field queries, NOT_HANDLED or an empty holder makes DataTransferHelper use the
 * metadata's own field lists.
 */
public interface DataTransferHandler extends ExtensionHandler {

    /**
     * 내보내기 기능이 제공 여부 확인 및 내보내기 가능한 필드정보 반환
     *
     * @param metadata 엔티티 메타데이터 정보
     * @param erh      내보내기 가능한 필드정보를 담을 결과 홀더
     * @return 처리 상태
     */
    ExtensionResultStatusType getExportableFields(EntityMetadata metadata, ExtensionResultHolder<DataTransferProperties> erh);

    /**
     * 가져오기 기능이 제공 여부 확인 및 가져오기 가능한 필드 정보 반환
     *
     * @param metadata 엔티티 메타데이터 정보
     * @param erh      가져오기 가능한 필드정보를 담을 결과 홀더
     * @return 처리 상태
     */
    ExtensionResultStatusType getImportableFields(EntityMetadata metadata, ExtensionResultHolder<DataTransferProperties> erh);

    /**
     * 데이터 내보내기 수행 처리
     *
     * @param sectionType 섹션 종류
     * @param metadata    엔티티 메타데이터
     * @param request     내보내기 요청 조회조건
     * @param erh         내보내기 수행 결과를 담을 결과 홀더
     * @return 처리 상태
     */
    ExtensionResultStatusType processExportFields(SectionType sectionType, EntityMetadata metadata, DataExportRequest request, ExtensionResultHolder<EntityTransferResult> erh);

    /**
     * 데이터 가져오기 수행 처리
     *
     * @param sectionType 섹션 종류
     * @param metadata    엔티티 메타데이터
     * @param file        가져오기 파일
     * @param request     가져오기 요청 정보
     * @param erh         가져오기 수행 결과를 담을 결과 홀더
     * @return 처리 상태
     */
    ExtensionResultStatusType processImportData(SectionType sectionType, EntityMetadata metadata, File file, DataImportRequest request, ExtensionResultHolder<EntityTransferResult> erh) throws Exception;
}
