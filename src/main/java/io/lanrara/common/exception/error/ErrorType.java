package io.lanrara.common.exception.error;

/**
 * A kind of error a service reports. The implementations are {@code EnumType}s, which supply the
 * key, the readable text and the message key; the error type adds the HTTP status.
 */
public interface ErrorType {

    String getType();

    String getFriendlyType();

    String getMessageKey();

    /**
     * @return readable message of the error in the current locale
     */
    String getTranslatedType();

    /**
     * @return HTTP status code of the error
     */
    int getStatus();
}
