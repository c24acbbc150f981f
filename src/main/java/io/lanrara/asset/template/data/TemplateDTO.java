package io.lanrara.asset.template.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * TemplateDTO
 */
@Getter
@Setter
public class TemplateDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
}
