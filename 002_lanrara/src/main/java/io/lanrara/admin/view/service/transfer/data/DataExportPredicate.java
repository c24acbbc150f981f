/*
 * Holds an ordered list of export conditions, built through chained calls. It renders them as
 * text, one line per condition in the form name, condition type, value.
 */
package io.lanrara.admin.view.service.transfer.data;

import io.lanrara.common.util.EntityFieldHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter @Setter
@EqualsAndHashCode
public class DataExportPredicate implements Serializable {
  private List<DataExportCondition> conditions = new ArrayList<>();

  /**
   * Replaces the list reference itself; passing null makes later addCondition and toString calls
   * throw NullPointerException.
   */
  public DataExportPredicate withConditions(List<DataExportCondition> conditions) {
    this.conditions = conditions;
    return this;
  }

  public DataExportPredicate addCondition(DataExportCondition condition) {
    this.conditions.add(condition);

    return this;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    int loop = 0;

    for (DataExportCondition condition : conditions) {
      // Puts a newline before every condition except the first, so two conditions give two lines
      // with no trailing newline.
      if (loop++ > 0) {
        sb.append("\n");
      }

      sb.append(condition.getName()).append(" ").append(condition.getConditionType().name()).append(" ").append(EntityFieldHelper.getStringValue(condition.getValue()));
    }

    return sb.toString();
  }
}
