/*
 * Changes to an existing credit transaction, addressed by id: its description and its excepted and
 * confirmed flags. The flags are boxed, so null can mark a flag left unset. The with-methods chain
 * by returning this.
 */
package io.lanrara.payment.credit.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * RequestUpdate
 */
@Getter
@Setter
public class RequestUpdate implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String description;

    private Boolean excepted;

    private Boolean confirmed;

    public RequestUpdate withId(Long id) {
        this.id = id;
        return this;
    }

    public RequestUpdate withDescription(String description) {
        this.description = description;
        return this;
    }

    public RequestUpdate withExcepted(Boolean excepted) {
        this.excepted = excepted;
        return this;
    }

    public RequestUpdate withConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
        return this;
    }
}
