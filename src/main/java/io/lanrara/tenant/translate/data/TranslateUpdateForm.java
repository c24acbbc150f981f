/*
 * Carries one translation change: the id of the entry and its new value; the Long id may be null.
 */
package io.lanrara.tenant.translate.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * TranslateUpdateForm
 */
@Getter
@Setter
public class TranslateUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String value;
}
