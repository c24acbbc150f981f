/*
 * Describes to the admin UI how a CMS page is listed, created, edited and exported, entirely
 * through annotations on a bean whose getters and setters Lombok generates. Each field's
 * @AdminField gives a label key, a form order, a field type, an optional list-header position and
 * its role on the create form, while the class-level @AdminEntity allows export only, of seven
 * named fields, and overrides settings for some of them. The pageType field defaults to PAGE and
 * names url as its derived property for that value, and url is marked dependentVisible, which
 * links url to pageType. The fieldGroups collection is read and changed by the page extension
 * handler, which matches it by the same property name.
 */
package io.lanrara.admin.view.service.entity.cms.page.data;

import io.lanrara.cms.page.service.type.PageType;
import io.lanrara.common.jpa.domain.template.presentation.HasActive;
import io.lanrara.common.jpa.domain.template.presentation.HasAlias;
import io.lanrara.common.jpa.domain.template.presentation.HasAudit;
import io.lanrara.common.jpa.domain.template.presentation.HasAvailableDateTime;
import io.lanrara.common.jpa.domain.template.presentation.HasContentOnly;
import io.lanrara.common.jpa.domain.template.presentation.HasId;
import io.lanrara.common.jpa.domain.template.presentation.HasNameDescription;
import io.lanrara.common.jpa.domain.template.presentation.HasSiteAlias;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.DerivedVisibleValue;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.OverrideMetadata;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.util.type.BooleanType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@AdminEntity(name = "Page", activeHistory = true, dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY, exportableFields = {"pageType", "name", "availableAt", "availableUntil", "createdAt", "createdBy", "active"}), overrideFieldMetadata = {
        @OverrideMetadata(propertyName = "name", name = "Page_Name"),
        @OverrideMetadata(propertyName = "createdAt", name = "Page_CreatedAt", headerField = @HeaderField(overridden = true, order = 350)),
        @OverrideMetadata(propertyName = "availableAt", name = "Page_AvailableAt", required = BooleanType.FALSE,
                createForm = @CreateForm(overridden = true, type = CreateFormType.OPTIONAL)),

        @OverrideMetadata(propertyName = "availableUntil", name = "Page_AvailableUntil", required = BooleanType.FALSE,
                createForm = @CreateForm(overridden = true, type = CreateFormType.OPTIONAL)),

        @OverrideMetadata(propertyName = "createdBy", name = "Page_CreatedBy", headerField = @HeaderField(overridden = true, order = 950)),
        @OverrideMetadata(propertyName = "active", name = "Page_Active", headerField = @HeaderField(overridden = true, order = 970)),
})
@Getter
@Setter
public class PagePresentation implements Serializable, HasId<PagePresentation>, HasSiteAlias<PagePresentation>, HasAlias<PagePresentation>, HasNameDescription<PagePresentation>, HasContentOnly<PagePresentation>, HasAudit<PagePresentation>, HasAvailableDateTime<PagePresentation>, HasActive<PagePresentation> {

    // Fields of the Has* templates; the overrides above rename some of them.
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    protected Long id;

    // On create the input holds the numeric id of the tenant's site; the page keeps the site's
    // alias.
    @AdminField(name = "Page_SiteAlias",
            order = 10,
            fieldType = PresentationFieldType.FOREIGN_KEY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.tenant.domain.Site"),
            headerField = @HeaderField(order = 20),
            modifiableType = ModifiableType.ADD_ONLY,
            createForm = @CreateForm(type = CreateFormType.REQUIRED)
    )
    protected String siteAlias;

    // The pattern accepts zero or more ASCII letters, digits, hyphens and underscores, so
    // "about-us_2" passes and "about us" fails on the space; a failure reports the
    // AliasImpl_Alias_ErrorMessage key.
    @AdminField(name = "Page_Alias",
            order = 30,
            fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 30),
            regexValidation = "^[a-zA-Z0-9-_]*$",
            errorMessage = "AliasImpl_Alias_ErrorMessage",
            createForm = @CreateForm(type = CreateFormType.OPTIONAL)
    )
    protected String alias;

    // List headers run by their order values: id 1, pageType 10, siteAlias 20, alias 30, this name
    // at 40, then createdAt 350, availableAt 400, availableUntil 410, createdBy 950 and active
    // 970. Name is the only @AdminField here with required = true.
    @AdminField(name = "Page_Name",
            order = 40,
            fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 40),
            required = true,
            createForm = @CreateForm(type = CreateFormType.REQUIRED)
    )
    protected String name;

    // Unlike the fields before it, description has no headerField, so it gets no list column and
    // is set as TEXT.
    @AdminField(name = "Page_Description",
            order = 50,
            fieldType = PresentationFieldType.TEXT,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL)
    )
    protected String description;

    // Form order 2000 places the HTML content after the URL and SEO fields (1000 to 1200) and
    // before the audit fields that start at 3000.
    @AdminField(name = "Page_Content",
            order = 2000,
            fieldType = PresentationFieldType.HTML,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL)
    )
    protected String content;

    // Form orders 200 and 210 keep the two availability datetimes next to each other, while their
    // list columns at 400 and 410 sit just after createdAt at 350.
    @AdminField(name = "Page_AvailableAt", order = 200, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 400))
    protected LocalDateTime availableAt;

    @AdminField(name = "Page_AvailableUntil", order = 210, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 410))
    protected LocalDateTime availableUntil;

    // Marked MODIFY_ONLY and given no create form, unlike page type and site alias, which are
    // ADD_ONLY.
    @AdminField(name = "Page_Active", order = 60, fieldType = PresentationFieldType.BOOLEAN, modifiableType = ModifiableType.MODIFY_ONLY,
            headerField = @HeaderField(order = 970))
    protected Boolean active;

    // The four audit fields are read-only and MODIFY_ONLY, ordered 3000 to 3030 to close the form;
    // only createdAt and createdBy take list columns.
    @AdminField(name = "Page_CreatedAt", order = 3000, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 350))
    protected LocalDateTime createdAt;

    @AdminField(name = "Page_CreatedBy", order = 3010, readOnly = true, fieldType = PresentationFieldType.STRING,
            modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 950))
    protected String createdBy;

    @AdminField(name = "Page_UpdatedAt", order = 3020, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            modifiableType = ModifiableType.MODIFY_ONLY)
    protected LocalDateTime updatedAt;

    @AdminField(name = "Page_UpdatedBy", order = 3030, readOnly = true, fieldType = PresentationFieldType.STRING,
            modifiableType = ModifiableType.MODIFY_ONLY)
    protected String updatedBy;

    //page type
    @AdminField(name = "Page_PageType",
            order = 20,
            fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.page.service.type.PageType"),
            headerField = @HeaderField(order = 10),
            modifiableType = ModifiableType.ADD_ONLY,
            createForm = @CreateForm(type = CreateFormType.REQUIRED),
            defaultValue = "PAGE",
            derivedVisible = @DerivedVisibleValue(value = "PAGE", derivedPropertyName = "url")
    )
    protected PageType pageType;

    //option key
    @AdminField(name = "Page_OptionKey",
            order = 90,
            fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(customOptionKey = "PAGE_OPTION_KEY"),
            helpText = "Page_OptionKey_HelpText",
            createForm = @CreateForm(type = CreateFormType.OPTIONAL)
    )
    protected String optionKey;

    //url
    @AdminField(name = "HasUrlImpl_Url",
            helpText = "HasUrlImpl_Url_HelpText",
            order = 1100,
            fieldType = PresentationFieldType.STRING,
            createForm = @CreateForm(type = CreateFormType.REQUIRED),
            dependentVisible = true
    )
    protected String url;

    //seo metadata
    @AdminField(name = "SeoMetadataImpl_MetaTitle",
            order = 1000,
            fieldType = PresentationFieldType.STRING,
            group = @ViewFieldGroup(type = GroupEnumType.SEO_METADATA),
            tab = @ViewTab(type = TabEnumType.SEO_METADATA),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    protected String metaTitle;

    // metaTitle, metaDescription and metaHeaders share the SEO_METADATA group and tab, are
    // optional on the create form and are ordered 1000, 1100 and 1200.
    @AdminField(name = "SeoMetadataImpl_MetaDescription",
            order = 1100,
            fieldType = PresentationFieldType.STRING,
            group = @ViewFieldGroup(type = GroupEnumType.SEO_METADATA),
            tab = @ViewTab(type = TabEnumType.SEO_METADATA),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    protected String metaDescription;

    // Typed as Object, so this class fixes no Java type for the INLINE_MAP value.
    @AdminField(name = "SeoMetadataImpl_MetaHeaders",
            order = 1200,
            fieldType = PresentationFieldType.INLINE_MAP,
            group = @ViewFieldGroup(type = GroupEnumType.SEO_METADATA),
            tab = @ViewTab(type = TabEnumType.SEO_METADATA),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    protected Object metaHeaders;

    //field groups
    @AdminField(name = "Page_CreateFieldGroups",
            order = 100,
            fieldType = PresentationFieldType.ENUMERATION_MULTIPLE,
            modifiableType = ModifiableType.VIEW_HIDDEN,
            createForm = @CreateForm(type = CreateFormType.CUSTOM_FIELD))
    protected Object groupFields;

    // Holds the cross-referenced FieldGroupPresentation entries on the ADVANCED tab, while
    // groupFields above is VIEW_HIDDEN and serves the create form's custom field. The extension
    // handler fills these records with id, name and createdAt, adds a selected group by id and
    // removes chosen ids, and its "fieldGroups" strings must keep matching this field name.
    @AdminCollectionField(name = "Page_FieldGroups",
            order = 100,
            tab = @ViewTab(type = TabEnumType.ADVANCED),
            group = @ViewFieldGroup(type = GroupEnumType.CUSTOM_FIELD),
            addType = CollectionFieldAddType.XREF,
            mappedBy = "io.lanrara.admin.view.service.entity.cms.page.data.PagePresentation",
            targetEntity = "io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation")
    protected Object fieldGroups;
}
