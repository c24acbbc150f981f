/*
 * Describes, through annotations only, how the admin screens list, create and edit a custom field.
 * Identity, name, property name and the active flag form the header columns, and name, property
 * name and field type are required on the create form. Display hints and validation settings sit
 * on the ADMIN_UI tab, in the ADMIN_UI and VALIDATION groups. EntityMetadataAnalyzer reads this
 * class when FieldGroupEntityServiceExtensionHandler builds a field group's selection list, so the
 * header orders set here decide that list's columns.
 */
package io.lanrara.admin.view.service.entity.cms.field.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.MassIndexer;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

/**
 * activeHistory is switched on here but not on FieldGroupPresentation. Both entities use the same
 * mass indexer, each against its own domain class.
 */
@AdminEntity(name = "Field", activeHistory = true, massIndexer = @MassIndexer(indexer = "rcmCmsSearchIndexer", entityClassName = "io.lanrara.cms.field.domain.Field"))
public class FieldPresentation extends AbstractAdminEntityService.PresentationAuditClass {

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    protected Long id;

    @AdminField(name = "Field_Name", order = 100, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    protected String name;

    @AdminField(name = "FieldGroup_Description", order = 200, fieldType = PresentationFieldType.TEXT, hidden = true)
    protected String description;

    @AdminField(order = 1000, fieldType = PresentationFieldType.STRING, hidden = true)
    protected String tenantAlias;

    /**
     * The regex accepts only ASCII letters and digits, and because of the star it also accepts the
     * empty string. For example, "title2" passes, while "title_2" or "title 2" fails and shows the
     * error.message.regex.number.english key. Header order 200 places it third of the four header
     * columns.
     */
    @AdminField(order = 200, fieldType = PresentationFieldType.STRING, required = true, headerField = @HeaderField(order = 200), modifiableType = ModifiableType.ADD_ONLY, name = "Field_PropertyName", createForm = @CreateForm(type = CreateFormType.REQUIRED), regexValidation = "^[a-zA-Z0-9]*$", errorMessage = "error.message.regex.number.english")
    protected String propertyName;

    /**
     * The enumType string names CustomFieldType, the same type the field is declared with. Like
     * propertyName, it is ADD_ONLY and required.
     */
    @AdminField(order = 300, fieldType = PresentationFieldType.ENUMERATION, enumeration = @Enumeration(enumType = "io.lanrara.common.presentation.type.CustomFieldType"), name = "Field_FieldType", modifiableType = ModifiableType.ADD_ONLY, required = true, createForm = @CreateForm(type = CreateFormType.REQUIRED))
    protected CustomFieldType fieldType;

    /**
     * Header order 10000 is the highest of the four header fields, so active sorts after id (1),
     * name (100) and propertyName (200). It sits on the STATUS tab and is MODIFY_ONLY, unlike the
     * ADD_ONLY fields above.
     */
    @AdminField(name = "Page_Active", modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN, order = 1000, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 10000))
    protected Boolean active;

    @AdminField(order = 1000, name = "CustomField_PlaceHolder", fieldType = PresentationFieldType.STRING, createForm = @CreateForm(type = CreateFormType.ADMIN_UI), tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI))
    protected String placeHolder;

    @AdminField(order = 1100, name = "CustomField_HelpText", fieldType = PresentationFieldType.STRING, createForm = @CreateForm(type = CreateFormType.ADMIN_UI), tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI))
    protected String helpText;

    // Validation Group

    @AdminField(order = 10000, name = "CustomField_Required", fieldType = PresentationFieldType.BOOLEAN, createForm = @CreateForm(type = CreateFormType.VALIDATION), helpText = "CustomField_Required_HelpText", tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.VALIDATION))
    protected Boolean required;

    /**
     * minLength and maxLength are declared as String, so what is entered is held as text. Orders
     * 10010 and 10020 keep them between required and validationRegex.
     */
    @AdminField(order = 10010, name = "CustomField_MinLength", fieldType = PresentationFieldType.STRING, createForm = @CreateForm(type = CreateFormType.VALIDATION), helpText = "CustomField_MinLength_HelpText", tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.VALIDATION))
    protected String minLength;

    @AdminField(order = 10020, name = "CustomField_MaxLength", fieldType = PresentationFieldType.STRING, createForm = @CreateForm(type = CreateFormType.VALIDATION), helpText = "CustomField_MaxLength_HelpText", tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.VALIDATION))
    protected String maxLength;

    @AdminField(order = 10100, name = "CustomField_RegexValidation", fieldType = PresentationFieldType.STRING, createForm = @CreateForm(type = CreateFormType.VALIDATION), helpText = "CustomField_RegexValidation_HelpText", tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.VALIDATION))
    protected String validationRegex;

    /**
     * Order 400 is far below the 10000-range of the other validation settings, so wherever fields
     * are sorted by order this one comes first among them. Its own annotation caps it at maxLength
     * "100".
     */
    @AdminField(order = 400, fieldType = PresentationFieldType.STRING, createForm = @CreateForm(type = CreateFormType.VALIDATION), name = "CustomField_ErrorMessage", helpText = "CustomField_ErrorMessage_HelpText", maxLength = "100", tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.VALIDATION))
    protected String errorMessage;

    /**
     * Has the same label and VIEW_HIDDEN setting as createFields on FieldGroupPresentation. It is
     * typed Object and is not assigned in this class.
     */
    @AdminField(name = "FieldGroup_Fields", order = 1000, fieldType = PresentationFieldType.ENUMERATION_MULTIPLE, modifiableType = ModifiableType.VIEW_HIDDEN)
    protected Object createFields;
}
