package io.lanrara.common.presentation.component.field;

import lombok.Getter;
import lombok.Setter;

/**
 * A plain text field; lists may show its display value as HTML.
 *
 * @param <V> type of the value the field stands for
 * @param <T> type the field hands its value out as
 */
@Getter
@Setter
public class GeneralField<V, T> extends Field<GeneralField<V, T>, T> {

    protected boolean showListWithHtml;

    public GeneralField withShowListWithHtml(boolean showListWithHtml) {
        this.showListWithHtml = showListWithHtml;
        return this;
    }
}
