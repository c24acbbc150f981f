/*
 * Declares every property of a custom field record through the AdminField annotations that the
 * admin screens read. These annotations set each property's place on the forms, whether it is a
 * list column, which create-form step asks for it, and which tab and group show it. The order
 * values fall into bands: definition (100 to 800), admin UI settings (1000 to 1900), validation
 * (10000 to 10200), then the creation time at 20000. The gaps of 100 or more let a new property be
 * slotted in without renumbering, e.g. 250 between the property name and the field type.
 */
package io.lanrara.tenant.management.domain;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A custom field of a tenant, as the custom field screen lists, shows and creates it: the entity it is added to
 * (target entity class, property name and type, fixed once created), and how it shows on that entity's forms and
 * list and is checked there. The create form asks for them in steps (the required ones, the optional ones, the
 * validation and the admin UI); the options of the target entity, tab, group and modifiable type combos are given
 * by the screen's service.
 */
@Getter
@Setter
@AdminEntity(name = "CustomField")
public class CustomField implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Header order 1 makes the id the first list column; it is MODIFY_ONLY, while the definition
     * fields below are ADD_ONLY.
     */
    @AdminField(order = 1, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * An enumeration with no enumType given here; its header order of 100 makes it the second list
     * column.
     */
    @AdminField(name = "CustomField_TargetEntityClass", order = 100, required = true, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.ENUMERATION, headerField = @HeaderField(order = 100), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String targetEntityClass;

    /**
     * The pattern allows only ASCII letters and digits, so orderNo2 passes while order_no or a
     * name with spaces fails with the shared number/English message; the * quantifier also matches
     * an empty string, which leaves empty input to the required check.
     */
    @AdminField(name = "CustomField_PropertyName", order = 200, required = true, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING,
            regexValidation = "^[a-zA-Z0-9]*$", errorMessage = "error.message.regex.number.english", headerField = @HeaderField(order = 200), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String propertyName;

    /**
     * Its options are the constants of CustomFieldType, named by the class name as a string, so
     * moving or renaming that enum means changing this string too. It has no header field, so the
     * list goes straight from the property name (200) to the name (300).
     */
    @AdminField(name = "CustomField_FieldType", order = 300, required = true, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.common.presentation.type.CustomFieldType"), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private CustomFieldType fieldType;

    /**
     * Fourth on the forms (order 400) but the third list column (header order 300), since the
     * field type is not listed.
     */
    @AdminField(name = "CustomField_Name", order = 400, required = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 300), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String name;

    @AdminField(name = "CustomField_Description", order = 500, fieldType = PresentationFieldType.TEXT, createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String description;

    @AdminField(name = "CustomField_DefaultValue", order = 600, fieldType = PresentationFieldType.STRING, createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String defaultValue;

    /**
     * Typed STRING_LIST and held as an array, which stays null until set.
     */
    @AdminField(name = "CustomField_EnumerationOptions", order = 700, fieldType = PresentationFieldType.STRING_LIST, createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String[] enumerationOptions;

    @AdminField(name = "CustomField_EnumerationData", order = 800, fieldType = PresentationFieldType.STRING, createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String enumerationData;

    /**
     * The admin UI band starts here: from order 1000 on, each property sits on the ADMIN_UI tab
     * and group and is asked for in the ADMIN_UI create step.
     */
    @AdminField(name = "CustomField_PlaceHolder", order = 1000, fieldType = PresentationFieldType.STRING, tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.ADMIN_UI))
    private String placeHolder;

    @AdminField(name = "CustomField_HelpText", order = 1100, fieldType = PresentationFieldType.STRING, tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.ADMIN_UI))
    private String helpText;

    /**
     * Held as a String, unlike fieldType, and given no enumType, so nothing here fixes which
     * values are valid.
     */
    @AdminField(name = "CustomField_ViewTab", order = 1200, fieldType = PresentationFieldType.ENUMERATION, tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.ADMIN_UI))
    private String viewTab;

    @AdminField(name = "CustomField_ViewGroup", order = 1300, fieldType = PresentationFieldType.ENUMERATION, tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.ADMIN_UI))
    private String viewGroup;

    /**
     * An Integer wrapper, so an unset order stays null rather than reading as 0.
     */
    @AdminField(name = "CustomField_Order", order = 1400, fieldType = PresentationFieldType.INTEGER, tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.ADMIN_UI))
    private Integer order;

    @AdminField(name = "CustomField_ModifiableType", order = 1500, fieldType = PresentationFieldType.ENUMERATION, tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.ADMIN_UI))
    private String modifiableType;

    /**
     * Together with headerFieldOrder, this sets the custom field's own list column, as HeaderField
     * does for this class's properties; being a Boolean wrapper, it can be null as well as true or
     * false.
     */
    @AdminField(name = "CustomField_HeaderField", order = 1600, fieldType = PresentationFieldType.BOOLEAN, tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.ADMIN_UI))
    private Boolean headerField;

    @AdminField(name = "CustomField_HeaderFieldOrder", order = 1700, fieldType = PresentationFieldType.INTEGER, tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.ADMIN_UI))
    private Integer headerFieldOrder;

    @AdminField(name = "CustomField_Searchable", order = 1800, fieldType = PresentationFieldType.BOOLEAN, tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.ADMIN_UI))
    private Boolean searchable;

    @AdminField(name = "CustomField_Sortable", order = 1900, fieldType = PresentationFieldType.BOOLEAN, tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.ADMIN_UI))
    private Boolean sortable;

    /**
     * The validation band starts at 10000: still on the ADMIN_UI tab, but in the VALIDATION group
     * and create step, each with a help-text key. This flag concerns values entered into the
     * custom field, not filling in this form, which the annotation's own required attribute
     * governs.
     */
    @AdminField(name = "CustomField_Required", order = 10000, fieldType = PresentationFieldType.BOOLEAN, helpText = "CustomField_Required_HelpText", tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.VALIDATION), createForm = @CreateForm(type = CreateFormType.VALIDATION))
    private Boolean required;

    /**
     * The minimum and maximum lengths are typed STRING, so they arrive as text such as "10" rather
     * than as numbers.
     */
    @AdminField(name = "CustomField_MinLength", order = 10010, fieldType = PresentationFieldType.STRING, helpText = "CustomField_MinLength_HelpText", tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.VALIDATION), createForm = @CreateForm(type = CreateFormType.VALIDATION))
    private String minLength;

    @AdminField(name = "CustomField_MaxLength", order = 10020, fieldType = PresentationFieldType.STRING, helpText = "CustomField_MaxLength_HelpText", tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.VALIDATION), createForm = @CreateForm(type = CreateFormType.VALIDATION))
    private String maxLength;

    /**
     * A pattern for values of the custom field, as the regexValidation attributes above are for
     * this class's own properties; errorMessage below is paired with it.
     */
    @AdminField(name = "CustomField_RegexValidation", order = 10100, fieldType = PresentationFieldType.STRING, helpText = "CustomField_RegexValidation_HelpText", tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.VALIDATION), createForm = @CreateForm(type = CreateFormType.VALIDATION))
    private String regexValidation;

    @AdminField(name = "CustomField_ErrorMessage", order = 10200, fieldType = PresentationFieldType.STRING, helpText = "CustomField_ErrorMessage_HelpText", tab = @ViewTab(type = TabEnumType.ADMIN_UI), group = @ViewFieldGroup(type = GroupEnumType.VALIDATION), createForm = @CreateForm(type = CreateFormType.VALIDATION))
    private String errorMessage;

    /**
     * Read only and MODIFY_ONLY, with header order 400 as the last list column; it has no
     * create-form step.
     */
    @AdminField(name = "CustomField_CreatedAt", order = 20000, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;
}
