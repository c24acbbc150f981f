/*
 * Gives each provider kind a fixed number, which the providers return from Ordered.getOrder.
 */
package io.lanrara.admin.view.service.form.field;

public enum FieldProviderPriority {
  GENERAL(1), // 일반 필드가 가장 조건이 관대하므로 젤 낮음.
  ID(100),
  BOOLEAN(200),
  NUMERIC(300),
  DECIMAL(400),
  STRING_LIST(500),
  CHECKBOX(600),
  COMBO(700),
  REFERENCED(800),
  DATE(900),
  DATE_TIME(1000),
  YEAR_MONTH(1100),
  /**
   * TIME and YEAR_MONTH share 1100, so those two are tied.
   */
  TIME(1100),
  EMAIL(1200),
  PASSWORD(1300),
  LONGTEXT(1400),
  HTML(1500),
  BLOCK(1510),
  IMAGE_ASSET(1600),
  ASSET(1700),
  MULTIPLE_ASSET(1800),
  INLINE_MAP(1900),
  BAR_CHART(2000),
  SURVEY_GROUP(2100),
  APEX_CHART(3000)

  ;

  int order;

  FieldProviderPriority(int order) {
    this.order = order;
  }

  public int getOrder() {
    return order;
  }
}
