package io.lanrara.cms.page.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldGroupDTO
 */
@Getter
@Setter
public class FieldGroupDTO implements Serializable {

    private Long id;
    private String name;
    private String tenantAlias;
    private String description;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
}
