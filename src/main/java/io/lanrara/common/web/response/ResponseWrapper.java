package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

/**
 * The body of a response: the data, or the error.
 *
 * @param <T> type of the data
 */
public class ResponseWrapper<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T data;

    private ErrorDTO error;

    public ResponseWrapper() {
    }

    public ResponseWrapper(T data) {
        this.data = data;
    }

    public ResponseWrapper<T> withData(T data) {
        this.data = data;
        return this;
    }

    public ResponseWrapper<T> withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    /**
     * @return whether the response carries an error
     */
    public boolean isError() {
        return error != null;
    }

    public boolean isSuccess() {
        return !isError();
    }

    /**
     * @return the message of the error, or null
     */
    public String getErrorMessage() {
        return error == null ? null : error.getMessage();
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ErrorDTO getError() {
        return error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }
}
