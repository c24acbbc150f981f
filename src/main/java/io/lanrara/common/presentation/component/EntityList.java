package io.lanrara.common.presentation.component;

import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.type.FormActionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * A list screen of an entity: the collection of its records with the list's title, breadcrumb,
 * buttons and the error that stopped loading it.
 */
@Getter
@Setter
public class EntityList extends CollectionField<EntityList> implements EntitySupported {

    protected String title;

    protected String subTitle;

    protected String error;

    protected BreadCrumb breadCrumb;

    protected Class<?> assignedEntityClass;

    protected boolean useSectionHeader = true;

    /**
     * Whether the filter offers the and/or condition choice.
     */
    protected Boolean showConditionOperator = true;

    /**
     * Whether the list offers creating an entity: yes unless a service turns it off (the grid
     * counts null as no).
     */
    protected Boolean creatable = true;

    /**
     * Custom field columns: the header property name to the custom field key.
     */
    protected Map<String, String> customFieldHeaderProperties = new LinkedHashMap<>();

    protected Map<FormActionType, List<FormButton<?>>> buttons = new LinkedHashMap<>();

    public EntityList() {
    }

    /**
     * A list showing the records of the collection field, with its settings.
     */
    public EntityList(CollectionField<?> collectionField) {
        copyCollection(collectionField);
    }

    @Override
    public boolean useSectionHeader() {
        return useSectionHeader;
    }

    public EntityList withError(String error) {
        this.error = error;
        return this;
    }

    public boolean isError() {
        return StringUtils.isNotEmpty(error);
    }

    public EntityList withTitle(String title) {
        this.title = title;
        return this;
    }

    public EntityList withBreadCrumb(BreadCrumb breadCrumb) {
        this.breadCrumb = breadCrumb;
        return this;
    }

    public EntityList withAssignedEntityClass(Class<?> assignedEntityClass) {
        this.assignedEntityClass = assignedEntityClass;
        return this;
    }

    public EntityList withUseSectionHeader(boolean useSectionHeader) {
        this.useSectionHeader = useSectionHeader;
        return this;
    }

    public EntityList withCreatable(boolean creatable) {
        this.creatable = creatable;
        return this;
    }

    public EntityList withCustomFieldHeaderProperties(Map<String, String> customFieldHeaderProperties) {
        this.customFieldHeaderProperties = customFieldHeaderProperties;
        return this;
    }

    public EntityList addButton(FormActionType actionType, FormButton<?>... added) {
        buttons.computeIfAbsent(actionType, key -> new ArrayList<>()).addAll(Arrays.asList(added));
        return this;
    }
}
