package io.lanrara.cms.page.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * PageDTO
 */
@Getter
@Setter
public class PageDTO implements Serializable {

    private String createdBy;
    private String metaHeaders;
    private Long id;
    private String groupFields;
    private String fieldValue;
}
