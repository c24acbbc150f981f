/*
 * Admin view model for one custom field: name, property name, field type, active and required
 * flags, input hints and validation settings, with Lombok-generated accessors.
 */
package io.lanrara.admin.view.service.entity.cms.page.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.type.CustomFieldType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FieldPresentation extends AbstractAdminEntityService.PresentationAuditClass {

    protected Long id;


    protected String name;


    protected String description;

    protected String tenantAlias;

    protected String propertyName;

    protected CustomFieldType fieldType;

    protected Boolean active;

    protected String placeHolder;

    protected String helpText;
    protected Boolean required;

    /**
     * The length limits here and below are held as strings, not numbers.
     */
    protected String minLength;

    protected String maxLength;

    protected String validationRegex;

    protected String errorMessage;


    protected Object createFields;
}
