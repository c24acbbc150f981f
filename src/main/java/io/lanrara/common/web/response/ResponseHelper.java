/*
 * result wraps data and an optional error in a ResponseWrapper, and resultList takes a ready list
 * wrapper; both pick the HTTP status through status(), which reads the error.
 */
package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.request.data.SearchForm;

import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;

/**
 * Builds response entities from data, errors and exceptions; the HTTP status follows the error.
 */
public final class ResponseHelper {

    private ResponseHelper() {
    }

    public static <T> ResponseData<T> result(T data) {
        return result(data, null);
    }

    public static <T> ResponseData<T> result(T data, ErrorDTO error) {
        final ResponseWrapper<T> wrapper = new ResponseWrapper<T>(data).withError(error);
        return new ResponseData<>(wrapper, status(error));
    }

    /**
     * Data is null, and the status comes from the ErrorDTO built from the exception.
     */
    public static <T> ResponseData<T> result(Exception e) {
        return result(null, new ErrorDTO(e));
    }

    public static <T, F extends SearchForm> ResponseListData<T, F> resultList(ResponseListWrapper<T, F> list) {
        return new ResponseListData<>(list, status(list == null ? null : list.getError()));
    }

    private static HttpStatusCode status(ErrorDTO error) {
        // A null error, or one whose isError is false, gives 200 OK.
        if (error == null || !error.isError()) {
            return HttpStatus.OK;
        }
        // An error status outside 100 to 599 is replaced with 500, so a status of 0 is sent as
        // 500.
        return HttpStatusCode.valueOf(error.getStatus() >= 100 && error.getStatus() < 600 ? error.getStatus() : 500);
    }
}
