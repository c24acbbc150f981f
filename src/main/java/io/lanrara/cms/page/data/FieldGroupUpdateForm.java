package io.lanrara.cms.page.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldGroupUpdateForm
 */
@Getter
@Setter
public class FieldGroupUpdateForm implements Serializable {

    private Long id;
    private String name;
    private String description;
}
