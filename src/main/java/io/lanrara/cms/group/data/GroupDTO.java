/*
 * Describes a community group for the admin console. Its annotations set each field's label,
 * order, type, tab, field group, list column and place on the create form. Plain fields come
 * first, then status and timestamps, then the role, grade and join field collections and the
 * attribute map. Orders step in hundreds within a section, which leaves room to slot a field in
 * without renumbering. The attribute map is a Map of names to values, yet its collection
 * annotation targets AttributeDTO and lists id, name and value columns.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A community group, as the group screen lists, creates and shows it: name, alias, category,
 * banner and images, owner, openness, admin menu, approval and active flags, and (on the detail
 * view) its roles, grades, join fields and attributes.
 */
@Getter
@Setter
@AdminEntity(name = "Group", headerProperty = "name", activeHistory = true, dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY))
public class GroupDTO implements Serializable {

    /**
     * The id has no createForm entry, unlike name and alias, and is MODIFY_ONLY.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Name sets no modifiableType, while alias below is ADD_ONLY; both are required on the create
     * form and both are list columns.
     */
    @AdminField(name = "Group_Name", order = 100, required = true, headerField = @HeaderField(order = 100),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String name;

    @AdminField(name = "Group_Alias", order = 200, required = true, modifiableType = ModifiableType.ADD_ONLY,
            headerField = @HeaderField(order = 200), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String alias;

    /**
     * The category's options come from the custom option key groupCategoryType, whereas
     * GroupJoinFieldDTO names an enum class for its choices; the value itself is held as a plain
     * String.
     */
    @AdminField(name = "Group_CategoryType", order = 300, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(customOptionKey = "groupCategoryType"), headerField = @HeaderField(order = 300),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String categoryType;

    /**
     * The owner's login name, asked on the create form only.
     */
    @AdminField(name = "Group_LoginName", order = 400, modifiableType = ModifiableType.VIEW_HIDDEN,
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String loginName;

    /**
     * The owner's nickname in the group; the list shows the owner under it.
     */
    @AdminField(name = "Group_Nickname", order = 410, modifiableType = ModifiableType.VIEW_HIDDEN,
            headerField = @HeaderField(order = 400, sortable = false, searchable = false), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String nickname;

    /**
     * The description is a TEXT field placed in the description group rather than the property
     * group, and it is optional on the create form.
     */
    @AdminField(name = "Group_Description", order = 500, fieldType = PresentationFieldType.TEXT,
            group = @ViewFieldGroup(type = GroupEnumType.DESCRIPTION), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String description;

    /**
     * The banner label sits on this AttachAsset field; GroupCreateRequest carries a separate
     * banner string next to its own asset.
     */
    @AdminField(name = "Group_Banner", order = 600, fieldType = PresentationFieldType.UPLOAD,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private AttachAsset asset;

    /**
     * Several images are held as a List of AttachAsset with a multiple upload type, beside the
     * single banner upload.
     */
    @AdminField(name = "Group_GroupAssets", order = 610, fieldType = PresentationFieldType.UPLOAD_MULTIPLE,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private List<AttachAsset> groupAssets;

    @AdminField(name = "Group_Tags", order = 620, fieldType = PresentationFieldType.STRING_LIST,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String[] tags;

    @AdminField(name = "Group_ExternalId", order = 630, group = @ViewFieldGroup(type = GroupEnumType.PROPERTY),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String externalId;

    /**
     * The defaultValue strings are annotation text only: a freshly built GroupDTO still has open
     * false, because the Java field is a primitive boolean that starts false.
     */
    @AdminField(name = "Group_Open", order = 700, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "true",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private boolean open;

    /**
     * openMemberList and showAdminMenu give "false" as defaultValue, which matches the Java
     * default of their primitive fields.
     */
    @AdminField(name = "Group_OpenMemberList", order = 710, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private boolean openMemberList;

    /**
     * Whether the group's boards, articles, comments and approvals get a menu of their own in the
     * console.
     */
    @AdminField(name = "Group_ShowAdminMenu", order = 720, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.ADMIN_UI), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private boolean showAdminMenu;

    /**
     * Both meta fields go in the SEO metadata tab and field group, apart from the main properties.
     */
    @AdminField(name = "Group_MetaTitle", order = 800, tab = @ViewTab(type = TabEnumType.SEO_METADATA),
            group = @ViewFieldGroup(type = GroupEnumType.SEO_METADATA), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String metaTitle;

    @AdminField(name = "Group_MetaDescription", order = 810, fieldType = PresentationFieldType.TEXT, tab = @ViewTab(type = TabEnumType.SEO_METADATA),
            group = @ViewFieldGroup(type = GroupEnumType.SEO_METADATA), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String metaDescription;

    /**
     * approved is a Boolean that can be null and may be set on the create form, while active below
     * is a primitive, is MODIFY_ONLY and is absent from the create form.
     */
    @AdminField(name = "Group_Approved", order = 900, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "true",
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 900),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Boolean approved;

    @AdminField(name = "Group_Active", order = 910, fieldType = PresentationFieldType.BOOLEAN, modifiableType = ModifiableType.MODIFY_ONLY,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 910))
    private boolean active;

    /**
     * Closed groups (deleted from the list) stay closed and inactive.
     */
    private boolean closed;

    /**
     * Both timestamps are read-only and MODIFY_ONLY; only createdAt has a header field.
     */
    @AdminField(name = "Group_CreatedAt", order = 9000, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 9000))
    private LocalDateTime createdAt;

    @AdminField(name = "Group_UpdatedAt", order = 9100, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS))
    private LocalDateTime updatedAt;

    /**
     * The owner's user id and description.
     */
    private String userId;
    /**
     * user, userId and closed carry no AdminField annotation, so they travel with the DTO outside
     * the annotated fields.
     */
    private String user;

    /**
     * targetEntity names the element class in a fully qualified string. Renaming or moving the
     * class does not update it, so it must be edited by hand to match.
     */
    @AdminCollectionField(name = "Group_Roles", order = 1200, targetEntity = "io.lanrara.cms.group.data.GroupRoleDTO",
            tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(type = GroupEnumType.GROUP_ROLE))
    private List<GroupRoleDTO> groupRoles;

    /**
     * Grades point at GroupGradeDTO, whose own AdminEntity name is GroupGrade; roles and grades
     * share the authority tab but sit in separate field groups.
     */
    @AdminCollectionField(name = "Group_Grades", order = 1300, targetEntity = "io.lanrara.cms.group.data.GroupGradeDTO",
            tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(type = GroupEnumType.GROUP_GRADE))
    private List<GroupGradeDTO> groupGrades;

    /**
     * Join fields get a tab of their own and set no field group, unlike roles and grades.
     */
    @AdminCollectionField(name = "Group_JoinFields", order = 1400, targetEntity = "io.lanrara.cms.group.data.GroupJoinFieldDTO",
            tab = @ViewTab(type = TabEnumType.GROUP_JOIN_FIELD))
    private List<GroupJoinFieldDTO> groupJoinFields;

    /**
     * Custom field values by name; the detail view lists them as the group's attributes.
     */
    @AdminCollectionField(name = "Group_Attributes", order = 1500, targetEntity = "io.lanrara.common.jpa.domain.data.AttributeDTO",
            tab = @ViewTab(type = TabEnumType.ADVANCED), group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL),
            fields = {
                    @AdminField(propertyName = "id", order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1)),
                    @AdminField(propertyName = "name", name = "Attribute_Name", order = 100, headerField = @HeaderField(order = 100)),
                    @AdminField(propertyName = "value", name = "Attribute_Value", order = 200, headerField = @HeaderField(order = 200))
            })
    private Map<String, String> groupAttributes;
}
