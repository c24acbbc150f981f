/*
 * Describes the admin view of a single custom field: its identity and tenant alias, the property
 * it binds to and its type, input hints such as placeholder and help text, and validation
 * settings, with audit data from the parent class.
 */
package io.lanrara.admin.view.service.entity.cms.field.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.type.CustomFieldType;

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
    protected String minLength;
    protected String maxLength;
    protected String  validationRegex;
    protected String errorMessage;



    protected Object createFields;



}
