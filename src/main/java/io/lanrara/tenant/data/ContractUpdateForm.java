/*
 * Changes to an existing contract, found by id. Only required, title, content and taxonomy can be
 * given here, not the alias or type.
 */
package io.lanrara.tenant.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * ContractUpdateForm
 */
@Getter
@Setter
public class ContractUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private Boolean required;

    private String title;

    private String content;

    private String taxonomy;
}
