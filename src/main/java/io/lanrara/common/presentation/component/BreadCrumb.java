package io.lanrara.common.presentation.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Breadcrumb of a section header: a text (message key), the key shown as friendly name, an
 * optional route and the crumbs that follow it.
 */
@Getter
@Setter
public class BreadCrumb implements Serializable {

    protected String text;

    protected String friendlyName;

    protected String route;

    protected List<BreadCrumb> subBreadCrumbs = new ArrayList<>();

    /**
     * Number of crumbs in this trail, this one included.
     */
    public int getSize() {
        int size = 1;
        for (BreadCrumb sub : subBreadCrumbs) {
            size += sub.getSize();
        }
        return size;
    }

    public BreadCrumb withText(String text) {
        this.text = text;
        return this;
    }

    public BreadCrumb addSub(String text, String route) {
        return addSub(text, text, route);
    }

    public BreadCrumb addSub(String text, String friendlyName, String route) {
        BreadCrumb sub = new BreadCrumb().withText(text);
        sub.setFriendlyName(friendlyName);
        sub.setRoute(route);
        subBreadCrumbs.add(sub);
        return this;
    }
}
