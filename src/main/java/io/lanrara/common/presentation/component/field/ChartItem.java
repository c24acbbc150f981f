package io.lanrara.common.presentation.component.field;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * One series of a chart: its name and a value per x axis label.
 */
@Getter
@Setter
public class ChartItem<T> implements Serializable {

    protected String name;

    protected T[] data;

    @SafeVarargs
    public ChartItem(String name, T... data) {
        this.name = name;
        this.data = data;
    }
}
