package io.lanrara.admin.view.service.transfer.data;

import io.lanrara.common.jpa.query.type.QueryConditionType;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * One search condition a data export was made with: the field name, how it compares, and the value.
 */
@Getter @Setter
@EqualsAndHashCode
public class DataExportCondition implements Serializable {
    private String name;

    private QueryConditionType conditionType;

    private Object value;
}
