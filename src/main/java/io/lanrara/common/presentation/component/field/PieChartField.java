/*
 * Holds a pie chart as one value per label. The LinkedHashMap keeps labels in the order they were
 * put, and the constructor fixes the field type to PIE_CHART.
 */
package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A pie chart: a value per label.
 */
@Getter
@Setter
public class PieChartField extends ApexChartField<PieChartField> {

    protected Map<String, Double> pieData = new LinkedHashMap<>();

    public PieChartField(String name) {
        super(name);
        this.type = PresentationFieldType.PIE_CHART;
    }
}
