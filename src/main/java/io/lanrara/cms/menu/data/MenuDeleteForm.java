/*
 * Collects the ids of menus to delete in one request; addMenuId appends an id and returns the same
 * form, so calls can be chained.
 */
package io.lanrara.cms.menu.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * MenuDeleteForm
 */
@Getter
@Setter
public class MenuDeleteForm implements Serializable {

    private List<Long> menuIds = new ArrayList<>();

    public MenuDeleteForm addMenuId(Long menuId) {
        menuIds.add(menuId);
        return this;
    }
}
