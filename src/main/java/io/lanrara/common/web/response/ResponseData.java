package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;

import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;

/**
 * A response entity whose body is a {@link ResponseWrapper}, with its data and error at hand.
 *
 * @param <T> type of the data
 */
public class ResponseData<T> extends ResponseEntity<ResponseWrapper<T>> {

    public ResponseData(ResponseWrapper<T> body, HttpStatusCode status) {
        super(body, status);
    }

    public T getData() {
        return getBody() == null ? null : getBody().getData();
    }

    public boolean isError() {
        return getBody() == null || getBody().isError();
    }

    public ErrorDTO getError() {
        return getBody() == null ? null : getBody().getError();
    }
}
