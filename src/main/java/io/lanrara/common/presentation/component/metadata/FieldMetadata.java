/*
 * Holds one field's override values and carries them into EntityMetadata.setOverrideFieldMetadata,
 * which applies them to the detail form, the create form and the grid columns. Values arrive
 * through setters or, one YAML key at a time, through setYamlPropertyValue, which lazily creates
 * the nested tab, group, header and enumeration parts. The boxed fields use null as "unset", while
 * the primitive flags can only be switched on. merge fills this override's gaps from another one,
 * and clone gives an independent copy.
 */
package io.lanrara.common.presentation.component.metadata;

import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.MaskingType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Override of one field's definition, from an OverrideMetadata annotation or from
 * override-entity-metadata.yml. A null (or empty) value means "keep the field's own".
 */
@Getter
@Setter
public class FieldMetadata implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected String propertyName;

    protected String name;

    protected String helpText;

    /**
     * applyOverride checks this flag before helpText, so when it is set the help text is removed
     * even if a new one is given.
     */
    protected boolean removeHelpText;

    /**
     * Null keeps the field's own value: applyOverride only sets it when non-null, and merge takes
     * the other override's value only while this one is null.
     */
    protected Boolean readOnly;

    protected Boolean required;

    protected Boolean hidden;

    protected Boolean supportModifyAll;

    protected Integer order;

    protected PresentationFieldType fieldType;

    /**
     * NONE counts as unset both here in merge and in applyOverride, so it never overwrites a
     * field's own modifiable type.
     */
    protected ModifiableType modifiableType;

    /**
     * When set, setOverrideFieldMetadata removes the field from the form, the create form and the
     * grid, and applies none of the other values.
     */
    protected boolean exclude;

    /**
     * NOT_SET counts as unset; maskingPadding is applied only together with a set masking type.
     */
    protected MaskingType maskingType;

    protected Integer maskingPadding;

    protected EnumerationData enumeration;

    /**
     * applyOverride passes the enumeration options to the field only when this is true, so the
     * empty object getEnumeration creates on read changes nothing.
     */
    protected boolean overriddenEnumeration;

    protected CreateFormData createForm;

    /**
     * When present, showGrid false removes the grid column; otherwise its order and searchable,
     * sortable and filter flags are set on the column, which is created first if it was not there.
     */
    protected HeaderFieldData headerField;

    protected ReferenceFieldViewMetadata referenceFieldView;

    protected UploadFileData uploadFile;

    protected TabConfig tab;

    protected FieldGroupConfig group;

    /**
     * The enumeration override, made empty on first use.
     */
    public EnumerationData getEnumeration() {
        // Never returns null; creating the object here does not set overriddenEnumeration.
        if (enumeration == null) {
            enumeration = new EnumerationData();
        }
        return enumeration;
    }

    /**
     * Sets the enumeration override and marks it as overridden.
     */
    public void setEnumeration(EnumerationData enumeration) {
        this.enumeration = enumeration;
        // Passing null clears the flag as well, so the options are no longer applied.
        this.overriddenEnumeration = enumeration != null;
    }

    /**
     * Takes a primitive, so this setter cannot put the padding back to null.
     */
    public void setMaskingPadding(int maskingPadding) {
        this.maskingPadding = maskingPadding;
    }

    /**
     * Sets one value read from override-entity-metadata.yml. Keys: name (or label), helpText,
     * removeHelpText, readOnly, required, hidden, supportModifyAll, exclude, order, fieldType,
     * modifiableType, masking, maskingPadding, enumType, customOptionKey, values (comma
     * separated), tab, tabId, tabName, tabOrder, group, groupId, groupName, groupOrder,
     * showGrid, headerOrder, searchable, sortable. Unknown keys and unparsable values are
     * ignored.
     */
    public void setYamlPropertyValue(String key, String value) {
        // A null key does nothing, while a null value still reaches the case; name and helpText
        // then become null.
        if (key == null) {
            return;
        }
        switch (key) {
            case "name":
            case "label":
                this.name = value;
                break;
            case "helpText":
                this.helpText = value;
                break;
            case "removeHelpText":
                // toBoolean gives true only for values such as "true", "yes" or "on", so any other
                // value turns the flag off.
                this.removeHelpText = BooleanUtils.toBoolean(value);
                break;
            case "readOnly":
                // toBooleanObject gives TRUE or FALSE for the recognised words and null for
                // anything else, so an unrecognised value means "keep the field's own".
                this.readOnly = BooleanUtils.toBooleanObject(value);
                break;
            case "required":
                this.required = BooleanUtils.toBooleanObject(value);
                break;
            case "hidden":
                this.hidden = BooleanUtils.toBooleanObject(value);
                break;
            case "supportModifyAll":
                this.supportModifyAll = BooleanUtils.toBooleanObject(value);
                break;
            case "exclude":
                this.exclude = BooleanUtils.toBoolean(value);
                break;
            case "order":
                // Only a number-like value replaces the order; otherwise the previous one stays.
                if (NumberUtils.isCreatable(value)) {
                    this.order = NumberUtils.toInt(value);
                }
                break;
            case "fieldType":
                // getEnum needs the exact, case-sensitive constant name; any other value falls
                // back to the current setting.
                this.fieldType = EnumUtils.getEnum(PresentationFieldType.class, value, this.fieldType);
                break;
            case "modifiableType":
                this.modifiableType = EnumUtils.getEnum(ModifiableType.class, value, this.modifiableType);
                break;
            case "masking":
                this.maskingType = EnumUtils.getEnum(MaskingType.class, value, this.maskingType);
                break;
            case "maskingPadding":
                if (NumberUtils.isCreatable(value)) {
                    this.maskingPadding = NumberUtils.toInt(value);
                }
                break;
            case "enumType":
                // Marks the enumeration as overridden even when the value is empty.
                getEnumeration().setEnumType(value);
                this.overriddenEnumeration = true;
                break;
            case "customOptionKey":
                getEnumeration().setCustomOptionKey(value);
                this.overriddenEnumeration = true;
                break;
            case "values":
                // split drops empty tokens and stripAll trims each one, so "A, B,,C" gives A, B
                // and C.
                getEnumeration().setValues(StringUtils.stripAll(StringUtils.split(value, ",")));
                this.overriddenEnumeration = true;
                break;
            case "tab":
                // The current type is passed as the default, so an unknown name keeps it.
                getOrCreateTab().setType(EnumUtils.getEnum(TabEnumType.class, value, getOrCreateTab().getType()));
                break;
            case "tabId":
                getOrCreateTab().setId(value);
                break;
            case "tabName":
                getOrCreateTab().setName(value);
                break;
            case "tabOrder":
                if (NumberUtils.isCreatable(value)) {
                    getOrCreateTab().setOrder(NumberUtils.toInt(value));
                }
                break;
            case "group":
                getOrCreateGroup().setType(EnumUtils.getEnum(GroupEnumType.class, value, getOrCreateGroup().getType()));
                break;
            case "groupId":
                getOrCreateGroup().setId(value);
                break;
            case "groupName":
                getOrCreateGroup().setName(value);
                break;
            case "groupOrder":
                if (NumberUtils.isCreatable(value)) {
                    getOrCreateGroup().setOrder(NumberUtils.toInt(value));
                }
                break;
            case "showGrid":
                // Any value other than a true word hides the column.
                getOrCreateHeaderField().setShowGrid(BooleanUtils.toBoolean(value));
                break;
            case "headerOrder":
                if (NumberUtils.isCreatable(value)) {
                    getOrCreateHeaderField().setOrder(NumberUtils.toInt(value));
                }
                break;
            case "searchable":
                getOrCreateHeaderField().setSearchable(BooleanUtils.toBoolean(value));
                break;
            case "sortable":
                getOrCreateHeaderField().setSortable(BooleanUtils.toBoolean(value));
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use, so only the keys that touch a tab create one; merge then takes this
     * tab whole rather than filling it from the other override.
     */
    private TabConfig getOrCreateTab() {
        if (tab == null) {
            tab = new TabConfig();
        }
        return tab;
    }

    private FieldGroupConfig getOrCreateGroup() {
        if (group == null) {
            group = new FieldGroupConfig();
        }
        return group;
    }

    private HeaderFieldData getOrCreateHeaderField() {
        if (headerField == null) {
            headerField = new HeaderFieldData();
        }
        return headerField;
    }

    /**
     * Fills every value this override leaves unset from the other one; set values stay.
     */
    public FieldMetadata merge(FieldMetadata other) {
        // Only gaps are filled, so the override merged into takes precedence over the other, key
        // by key.
        if (other == null) {
            return this;
        }
        if (StringUtils.isEmpty(name)) {
            name = other.name;
        }
        if (StringUtils.isEmpty(helpText)) {
            helpText = other.helpText;
        }
        // Combined with OR: once either side sets removeHelpText or exclude, the result has it,
        // and this side cannot turn it off.
        removeHelpText = removeHelpText || other.removeHelpText;
        exclude = exclude || other.exclude;
        readOnly = readOnly != null ? readOnly : other.readOnly;
        required = required != null ? required : other.required;
        hidden = hidden != null ? hidden : other.hidden;
        supportModifyAll = supportModifyAll != null ? supportModifyAll : other.supportModifyAll;
        order = order != null ? order : other.order;
        if (fieldType == null || fieldType == PresentationFieldType.NOT_AVAILABLE) {
            fieldType = other.fieldType;
        }
        if (modifiableType == null || modifiableType == ModifiableType.NONE) {
            modifiableType = other.modifiableType;
        }
        // Padding is taken from the other side only while this masking type is unset; with this
        // type unset at padding 2 and the other at padding 4, the result has the other's type and
        // padding 2.
        if (maskingType == null || maskingType == MaskingType.NOT_SET) {
            maskingType = other.maskingType;
            maskingPadding = maskingPadding != null ? maskingPadding : other.maskingPadding;
        }
        if (!overriddenEnumeration && other.overriddenEnumeration) {
            // The other's enumeration is cloned, so later changes to this override leave the other
            // one as it was.
            setEnumeration(other.enumeration == null ? null : other.enumeration.clone());
        }
        // Nested parts are taken whole and by reference, not merged value by value, so both
        // overrides then share them.
        createForm = createForm != null ? createForm : other.createForm;
        headerField = headerField != null ? headerField : other.headerField;
        referenceFieldView = referenceFieldView != null ? referenceFieldView : other.referenceFieldView;
        uploadFile = uploadFile != null ? uploadFile : other.uploadFile;
        tab = tab != null ? tab : other.tab;
        group = group != null ? group : other.group;
        return this;
    }

    @Override
    public FieldMetadata clone() {
        try {
            // super.clone copies the scalar values; each nested part is then cloned so the copy
            // can be changed without touching the original.
            FieldMetadata copy = (FieldMetadata) super.clone();
            copy.enumeration = enumeration == null ? null : enumeration.clone();
            copy.createForm = createForm == null ? null : createForm.clone();
            copy.headerField = headerField == null ? null : headerField.clone();
            copy.referenceFieldView = referenceFieldView == null ? null : referenceFieldView.clone();
            copy.uploadFile = uploadFile == null ? null : uploadFile.clone();
            copy.tab = tab == null ? null : tab.clone();
            copy.group = group == null ? null : group.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the property name and returns this override, so calls can be chained.
     */
    public FieldMetadata withPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public FieldMetadata withName(String name) {
        this.name = name;
        return this;
    }

    public FieldMetadata withHelpText(String helpText) {
        this.helpText = helpText;
        return this;
    }

    public FieldMetadata withRemoveHelpText(boolean removeHelpText) {
        this.removeHelpText = removeHelpText;
        return this;
    }
}
