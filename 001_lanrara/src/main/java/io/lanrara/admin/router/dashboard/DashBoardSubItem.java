/*
 * Holds one labelled count inside a dashboard card: a title and an Integer count, which may be
 * null. It offers Lombok accessors, a two-argument constructor, and chaining with-methods that
 * return this.
 */
package io.lanrara.admin.router.dashboard;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class DashBoardSubItem implements Serializable {
    protected String title;
    protected Integer count;

    public DashBoardSubItem(String title,  Integer count) {
        this.title = title;
        this.count = count;
    }
    public DashBoardSubItem withTitle(String title) {
        this.title = title;
        return this;
    }

    public DashBoardSubItem withCount(Integer count) {
        this.count = count;
        return this;
    }
}
