package io.lanrara.common.presentation.component.field;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * One name and value pair of an inline map.
 */
@Getter
@Setter
@EqualsAndHashCode
public class MapValueItem implements Serializable {

    protected String name;

    protected String value;
}
