/*
 * Fluent setters over the inherited form state: each writes one field, or puts one entry into the
 * properties or reference-parameter map, then returns this form cast to T so calls chain on the
 * concrete type.
 */
package io.lanrara.common.presentation.component;

/**
 * {@link AbstractEntityFieldForm} with fluent setters that return the concrete form type.
 */
public abstract class EntityFieldForm<T extends EntityFieldForm<T>> extends AbstractEntityFieldForm {

    @SuppressWarnings("unchecked")
    public T withError(String error) {
        this.error = error;
        // The unchecked cast is correct only when a subclass names itself as T, as EntityForm does
        // with EntityFieldForm<EntityForm>.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withId(String id) {
        this.id = id;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withTitle(String title) {
        this.title = title;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withBreadCrumb(BreadCrumb breadCrumb) {
        this.breadCrumb = breadCrumb;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withAssignedEntityClass(Class<?> assignedEntityClass) {
        this.assignedEntityClass = assignedEntityClass;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addProperty(String key, Object value) {
        // A key already present gets its value replaced.
        properties.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addReferenceParameters(String key, Object value) {
        // As with properties, a repeated key overwrites the earlier value.
        referenceParameters.put(key, value);
        return (T) this;
    }
}
