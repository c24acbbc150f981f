package io.lanrara.common.presentation.component.field;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.metadata.LinkContext;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * One row of a list: its id, its fields by property name, objects the row carries along and the
 * links of its action column.
 * <p>
 * A value added by name becomes a text field that remembers the simple name of the value's type
 * in the "originType" attribute (dates keep their ISO text, booleans show the yes/no label).
 */
@Getter
@Setter
public class CollectionRecord implements Serializable {

    public static final String ORIGIN_TYPE = "originType";

    protected String id;

    protected LinkedHashMap<String, Field<?, ?>> fieldMap = new LinkedHashMap<>();

    protected Map<String, Object> attributes = new LinkedHashMap<>();

    protected List<LinkContext> actionFields = new ArrayList<>();

    /**
     * Whether the row's cells link to the entity's detail view.
     */
    protected boolean enableLink = true;

    /**
     * Tree depth of the row, 1 for a top row (a row opened from it is one deeper).
     */
    protected Integer depth = 1;

    protected boolean hasChildNode;

    public CollectionRecord() {
    }

    /**
     * A row filled with the named properties of the object.
     */
    public CollectionRecord(Object source, String... propertyNames) {
        addFields(source, propertyNames);
    }

    public boolean hasChildNode() {
        return hasChildNode;
    }

    public Field<?, ?> getField(String propertyName) {
        return fieldMap.get(propertyName);
    }

    public String getFieldValue(String propertyName) {
        Field<?, ?> field = fieldMap.get(propertyName);
        return field == null ? null : field.getValue();
    }

    public void setFieldDisplayValue(String propertyName, String displayValue) {
        Field<?, ?> field = fieldMap.get(propertyName);
        if (field != null) {
            field.setDisplayValue(displayValue);
        }
    }

    /**
     * Sets the row id and adds it as the hidden "id" field.
     */
    public CollectionRecord addIdField(Object id) {
        this.id = id == null ? null : String.valueOf(id);
        GeneralField field = new GeneralField().withPropertyName("id").withType(PresentationFieldType.ID).withValue(this.id);
        fieldMap.put("id", field);
        return this;
    }

    /**
     * Adds the named bean properties of the object (dotted paths for nested ones). Names the
     * object cannot read are skipped; "id" becomes the row id unless the record has one already.
     */
    public CollectionRecord addFields(Object source, String... propertyNames) {
        if (source == null || propertyNames == null) {
            return this;
        }
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(source);
        for (String propertyName : propertyNames) {
            Object value;
            try {
                if (!wrapper.isReadableProperty(propertyName)) {
                    continue;
                }
                value = wrapper.getPropertyValue(propertyName);
            } catch (RuntimeException e) {
                // A null value on a nested path.
                value = null;
            }
            if ("id".equals(propertyName)) {
                // A row id given before (e.g. a composite identifier) stays the row id.
                if (this.id == null) {
                    addIdField(value);
                }
            } else {
                addField(propertyName, value);
            }
        }
        return this;
    }

    /**
     * Adds the value as a text field.
     */
    public CollectionRecord addField(String propertyName, Object value) {
        GeneralField field = new GeneralField().withPropertyName(propertyName).withValue(Field.objectToText(value));
        if (value != null) {
            field.addAttribute(ORIGIN_TYPE, value.getClass().getSimpleName());
            if (value instanceof Boolean) {
                BooleanItem item = (Boolean) value ? BooleanItem.TRUE_VALUE : BooleanItem.FALSE_VALUE;
                field.setDisplayValue(MessageSourceHelper.getMessage(item.getLabel()));
            }
        }
        fieldMap.put(propertyName, field);
        return this;
    }

    public CollectionRecord addField(Field<?, ?>... fields) {
        for (Field<?, ?> field : fields) {
            if (field != null) {
                fieldMap.put(field.getPropertyName(), field);
                if (field.getType() == PresentationFieldType.ID) {
                    this.id = field.getValue();
                }
            }
        }
        return this;
    }

    public CollectionRecord withEnableLink(boolean enableLink) {
        this.enableLink = enableLink;
        return this;
    }

    public CollectionRecord withDepth(int depth) {
        this.depth = depth;
        return this;
    }

    public CollectionRecord addAttribute(String key, Object value) {
        attributes.put(key, value);
        return this;
    }

    public CollectionRecord addActionField(LinkContext linkContext) {
        actionFields.add(linkContext);
        return this;
    }
}
