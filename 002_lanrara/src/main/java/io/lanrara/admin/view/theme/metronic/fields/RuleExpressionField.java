/*
 * Wraps a rule-expression string in a Vaadin custom field and keeps a flag for diagram use; the
 * constructor passes the expression to setPresentationValue.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.customfield.CustomField;

@Tag("div")
public class RuleExpressionField extends CustomField<String> {
  private final boolean useDiagram;

  public RuleExpressionField(String ruleExpression, boolean useDiagram) {
    this.useDiagram = useDiagram;
    setPresentationValue(ruleExpression);
  }

  @Override
  protected String generateModelValue() {
    return null;
  }

  @Override
  protected void setPresentationValue(String ruleExpression) {

  }
}
