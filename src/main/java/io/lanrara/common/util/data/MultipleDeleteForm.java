package io.lanrara.common.util.data;

import java.io.Serializable;

/**
 * Ids of the entities to delete in one request.
 */
public class MultipleDeleteForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long[] ids = new Long[0];

    public Long[] getIds() {
        return ids;
    }

    public void setIds(Long[] ids) {
        this.ids = ids == null ? new Long[0] : ids;
    }
}
