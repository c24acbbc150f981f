package io.lanrara.common.extension;

import java.io.Serializable;

/**
 * Carries the result that a handler produces back to the caller of the manager's proxy.
 *
 * @param <T> type of the result
 */
public class ExtensionResultHolder<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T result;

    public ExtensionResultHolder<T> withResult(T result) {
        this.result = result;
        return this;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
