package io.lanrara.common.jpa.domain.embedded;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The name of a person embedded in an entity (users and admin users).
 */
@Getter
@Setter
@Embeddable
public class Name implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "FIRST_NAME")
    protected String firstName;

    public Name withFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }
}
