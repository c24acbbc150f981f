/*
 * Carries the parameters of an export request: the entity class name, the search form class name
 * and the predicates as a string. The with-methods set one field and return this so they can be
 * chained. Lombok's equals and hashCode compare only these three fields, not the parent's.
 */
package io.lanrara.admin.view.service.transfer.data;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Getter @Setter
@EqualsAndHashCode
@ToString
public class DataExportDTO extends DataTransferDTO {
  protected String entityClassName;
  protected String searchFormClassName;
  protected String predicates;

  public DataExportDTO withEntityClassName(String entityClassName) {
    this.entityClassName = entityClassName;
    return this;
  }

  public DataExportDTO withSearchFormClassName(String searchFormClassName) {
    this.searchFormClassName = searchFormClassName;
    return this;
  }

  public DataExportDTO withPredicates(String predicates) {
    this.predicates = predicates;
    return this;
  }
}
