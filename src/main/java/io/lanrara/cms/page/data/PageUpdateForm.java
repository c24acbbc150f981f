package io.lanrara.cms.page.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Changes to a page: its input values, the values of its custom fields and whether it is active.
 */
@Getter
@Setter
public class PageUpdateForm extends PageInputForm {

    private Long id;
    private boolean active;
}
