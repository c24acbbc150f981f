/*
 * Names a page by id and lists the ids of field groups to remove from it and the ids of field
 * groups in fieldGroupIds.
 */
package io.lanrara.cms.page.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * PageFieldUpdateForm
 */
@Getter
@Setter
public class PageFieldUpdateForm implements Serializable {

    private Long pageId;
    private List<Long> removalFieldGroupIds;
    private List<Long> fieldGroupIds;
}
