package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A foreign key field: the value is the id of an entity of the foreign key class, picked from
 * that entity's list and shown by its display property.
 */
@Getter
@Setter
public class ReferencedField extends Field<ReferencedField, String> {

    /**
     * Class name of the entity that holds the reference.
     */
    protected String entityClassName;

    protected String foreignKeyClassName;

    protected String idProperty = "id";

    protected String idClassName = String.class.getName();

    protected String displayProperty = "name";

    /**
     * Search property the picked value filters a list by, when it differs from the id.
     */
    protected String valueProperty;

    protected String displayValueProperty;

    /**
     * Class name of the entity whose service lists the choices, when not the foreign key class.
     */
    protected String serviceEntityClass;

    /**
     * Id of the entity the picker is scoped to.
     */
    protected String parentId;

    /**
     * Search parameters the choice list always gets.
     */
    protected Map<String, String[]> referenceParameters = new LinkedHashMap<>();

    public ReferencedField(String entityClassName, String foreignKeyClassName) {
        this.entityClassName = entityClassName;
        this.foreignKeyClassName = foreignKeyClassName;
        this.type = PresentationFieldType.FOREIGN_KEY;
    }

    public Class<?> getForeignKeyClass() throws ClassNotFoundException {
        return Class.forName(foreignKeyClassName);
    }

    public boolean isNotStringIdClass() {
        return !String.class.getName().equals(idClassName);
    }

    public void addReferenceParameter(String key, String... values) {
        referenceParameters.put(key, values);
    }

    @Override
    public ReferencedField clone() {
        ReferencedField field = super.clone();
        field.referenceParameters = new LinkedHashMap<>(referenceParameters);
        return field;
    }

    public ReferencedField withParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public ReferencedField withIdProperty(String idProperty) {
        this.idProperty = idProperty;
        return this;
    }

    public ReferencedField withIdClassName(String idClassName) {
        this.idClassName = idClassName;
        return this;
    }

    public ReferencedField withDisplayProperty(String displayProperty) {
        this.displayProperty = displayProperty;
        return this;
    }

    public ReferencedField withValueProperty(String valueProperty) {
        this.valueProperty = valueProperty;
        return this;
    }

    public ReferencedField withDisplayValueProperty(String displayValueProperty) {
        this.displayValueProperty = displayValueProperty;
        return this;
    }

    public ReferencedField withServiceEntityClass(String serviceEntityClass) {
        this.serviceEntityClass = serviceEntityClass;
        return this;
    }
}
