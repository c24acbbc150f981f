/*
 * Defines the error kinds of data transfer as EnumType constants. Each constant carries a type
 * code, a description, a message key and an HTTP status, stored as its int value. The type
 * implements ErrorType, so these constants can be handed to ErrorTypeException.
 */
package io.lanrara.admin.view.service.transfer.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import lombok.Getter;

import org.springframework.http.HttpStatus;

@Getter
public class DataTransferErrorType extends EnumType<DataTransferErrorType> implements ErrorType {
  /**
   * Each constant repeats its type string in its first argument and maps a request problem to
   * either 400 or 404.
   */
  public static final DataTransferErrorType WRONG_ACCESS = new DataTransferErrorType("WRONG_ACCESS", "잘못된 접근입니다.", "wrong.access", HttpStatus.BAD_REQUEST);
  public static final DataTransferErrorType NOT_FOUND = new DataTransferErrorType("NOT_FOUND", "데이터가 존재하지 않습니다.", "not.found", HttpStatus.NOT_FOUND);
  public static final DataTransferErrorType FILE_REQUIRED = new DataTransferErrorType("FILE_REQUIRED", "파일이 존재하지 않습니다.", "file.required", HttpStatus.BAD_REQUEST);
  public static final DataTransferErrorType SECTION_TYPE_REQUIRED = new DataTransferErrorType("SECTION_TYPE_REQUIRED", "섹션 정보가 존재하지 않습니다.", "section.required", HttpStatus.BAD_REQUEST);
  public static final DataTransferErrorType PERMISSION_REQUIRED = new DataTransferErrorType("PERMISSION_REQUIRED", "권한 정보가 존재하지 않습니다.", "permission.required", HttpStatus.BAD_REQUEST);
  public static final DataTransferErrorType FILE_IS_NOT_CSV = new DataTransferErrorType("FILE_IS_NOT_CSV", "CSV 파일만 업로드할 수 있습니다.", "file.is.not.csv", HttpStatus.BAD_REQUEST);


  private final int status;

  public DataTransferErrorType(String type, String description, String messageKey, HttpStatus status) {
    super(1, type, type, description, messageKey);
    // Stores only the numeric code, e.g. HttpStatus.BAD_REQUEST becomes 400 and NOT_FOUND becomes
    // 404.
    this.status = status.value();
  }

  /**
   * This no-argument constructor leaves every other field to EnumType's own no-argument
   * constructor and fixes the status at 500.
   */
  private DataTransferErrorType() {
    this.status = 500;
  }
}
