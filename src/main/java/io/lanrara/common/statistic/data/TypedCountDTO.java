/*
 * Pairs a type label with its count, one row of a statistic broken down by type.
 */
package io.lanrara.common.statistic.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A count of one type.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class TypedCountDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private Integer count;
}
