/*
 * Builds Vaadin form components from presentation Field descriptions and sends later work on those
 * components (reading, validating, resetting, making read-only) to a list of FieldProvider beans.
 * The constructor sorts that list by getOrder, so every loop below asks providers from the lowest
 * order upward. createField either renders a ComponentField directly, reuses a provider remembered
 * under a per-field key, asks each provider until one returns a component, or falls back to a
 * plain TextField. Most other methods stop at the first provider whose canHandleGet accepts the
 * component. setInvalid and resetValidation reach every accepting provider, and resetValue and
 * setValue call all providers without asking.
 */
package io.lanrara.admin.view.service.form;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.Autocomplete;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.form.exception.AdminFormErrorType;
import io.lanrara.admin.view.service.form.exception.AdminFormException;
import io.lanrara.admin.view.service.form.extension.AdminFormExtensionManager;
import io.lanrara.admin.view.service.form.field.FieldProvider;
import io.lanrara.admin.view.theme.metronic.fields.ValidateField;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.EnumerationField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

@Service("rcmAdminFormService")
public class AdminFormService {

    protected final AdminFormExtensionManager extensionManager;

    /**
     * Sorted in place by the constructor, so position in this list decides which provider wins
     * when several accept the same field or component.
     */
    private final List<FieldProvider> fieldProviders;

    @Value("${spring.servlet.multipart.enabled:true}")
    private boolean multipartEnabled;

    public AdminFormService(AdminFormExtensionManager extensionManager, List<FieldProvider> fieldProviders) {
        this.extensionManager = extensionManager;
        this.fieldProviders = fieldProviders;
        if (CollectionUtils.isNotEmpty(fieldProviders)) {
            // Ascending sort on getOrder: providers with orders 10 and 0 are tried as 0 first,
            // then 10. The injected list itself is reordered, not a copy.
            Collections.sort(this.fieldProviders, Comparator.comparing(Ordered::getOrder));
        }
    }

    /**
     * Maps a key from getProviderCacheKey to the provider that first produced a component for it,
     * so later fields with the same key skip the search. A concurrent map is used because the one
     * service bean serves every form.
     */
    private final Map<String, FieldProvider> FIELD_PROVIDER_CACHE = new ConcurrentHashMap<>(20);

    // Enumeration fields get a separate key depending on whether they render as a select or a combo.
    private String getProviderCacheKey(Field<?, ?> field) {
        // The key is the field's class simple name, an underscore and its type name, for example
        // EnumerationField_ENUMERATION, before any enumeration suffix. The cast below assumes that
        // an ENUMERATION-typed field is an EnumerationField.
        StringBuffer sb = new StringBuffer().append(field.getClass().getSimpleName()).append("_").append(field.getType().name());
        if (field.getType().equals(PresentationFieldType.ENUMERATION)) {
            EnumerationField enumerationField = (EnumerationField) field;
            // With three options the key ends in _combo; with four or more it ends in _select.
            // This lets the two layouts be cached against different providers.
            if (enumerationField.getOptions().size() >= 4) {
                sb.append("_select");
            } else {
                sb.append("_combo");
            }
        }
        return sb.toString();
    }

    public Component createField(Field<?, ?> field, Object defaultValue) {
        // A ComponentField that does not ask for a provider carries its own ready-made component,
        // so the provider list and the cache are bypassed.
        if (!field.isUseProvider() && field instanceof ComponentField) {
            ComponentField componentField = (ComponentField) field;

            if (componentField.isShowLabel()) {
                // When a label is wanted, the component's element is placed into a template slot
                // next to the origin name. The help-text section stays hidden unless the text is
                // non-empty, and it is used as raw text rather than as a message key.
                TemplateResourceParser parser = new TemplateResourceParser("templates/fields/component_field.htm");
                parser.setTextToTemplate("component_field_label", field.getOriginName());
                if (componentField.getComponent() != null) {
                    parser.appendChild("component_field_value", componentField.getComponent().getElement());
                }
                if (StringUtils.isNotEmpty(field.getHelpText())) {
                    parser.setTextToTemplate("help_text", field.getHelpText());
                    parser.show("help_text");
                }
                return (Div) parser.getComponent();
            } else {
                // Without a label the field's component is returned as it stands, which is null
                // when the field holds none.
                return componentField.getComponent();
            }
        } else {
            String cacheKey = getProviderCacheKey(field);
            // A cached provider is called directly, and its result is returned even if it is null,
            // with no fallback to the other providers.
            if (FIELD_PROVIDER_CACHE.containsKey(cacheKey)) {
                return FIELD_PROVIDER_CACHE.get(cacheKey).createField(field, defaultValue);
            }
            // Each provider's createField is really invoked until one returns a non-null
            // component. That provider is then remembered for this key.
            for (FieldProvider provider : fieldProviders) {
                Component component = provider.createField(field, defaultValue);
                if (component != null) {
                    FIELD_PROVIDER_CACHE.put(cacheKey, provider);
                    return component;
                }
            }

            // No provider built a component, so a TextField is used. A non-empty string form of
            // defaultValue wins, and otherwise the field's own value is used: a default of 0 gives
            // "0", a null default gives field.getValue(). The result then goes through the field's
            // masking.
            String value = StringUtils.defaultIfEmpty(defaultValue != null ? String.valueOf(defaultValue) : null, field.getValue());
            value = field.getMaskedValue(value);

            TextField textField = new TextField();
            textField.setLabel(field.getName());
            textField.setRequired(field.isRequired());
            textField.setValue(value);
            textField.setPlaceholder(field.getPlaceHolder());
            // Unlike the labelled ComponentField path, the help text here is treated as a message
            // key and resolved.
            textField.setHelperText(MessageSourceHelper.getMessage(field.getHelpText()));
            textField.setAutocomplete(Autocomplete.OFF);
            textField.getElement().setAttribute("friendlyName", field.getOriginName());

            return textField;
        }
    }


    /**
     * Called on every provider without canHandleGet, so each provider must leave alone components
     * it does not own.
     */
    public void resetValue(Component component) {
        for (FieldProvider provider : fieldProviders) {
            provider.resetValue(component);
        }
    }


    /**
     * Returns the first accepting provider's string, or null when no provider accepts the
     * component.
     */
    public String getValue(Component fieldComponent) {
        for (FieldProvider provider : fieldProviders) {
            if (provider.canHandleGet(fieldComponent)) {
                return provider.getValue(fieldComponent);
            }
        }
        return null;
    }


    public Object getInputObjectValue(Component fieldComponent) {
        for (FieldProvider provider : fieldProviders) {
            if (provider.canHandleGet(fieldComponent)) {
                return provider.getInputObjectValue(fieldComponent);
            }
        }
        return null;
    }


    /**
     * Every provider that accepts the component receives the error, not only the first one.
     */
    public void setInvalid(Component field, String errorMessage) {
        for (FieldProvider provider : fieldProviders) {
            if (provider.canHandleGet(field)) {
                provider.setInvalid(field, errorMessage);
            }
        }
    }


    /**
     * A null or empty array does nothing.
     */
    public void resetValidation(Component... fields) {
        if (ArrayUtils.isNotEmpty(fields)) {
            for (Component field : fields) {
                for (FieldProvider provider : fieldProviders) {
                    if (provider.canHandleGet(field)) {
                        provider.resetValidation(field);
                    }
                }
            }
        }
    }


    /**
     * Only ValidateField components are checked, and any other component counts as valid. The
     * first accepting provider decides each field. The loop carries on after a failure, so every
     * field is still passed to its provider. An empty or null array returns true.
     */
    public boolean validate(Component... fields) {
        boolean valid = true;
        if (ArrayUtils.isNotEmpty(fields)) {
            for (Component field : fields) {
                if (field instanceof ValidateField) {
                    for (FieldProvider provider : fieldProviders) {
                        if (provider.canHandleGet(field)) {
                            if (!provider.validate(field)) {
                                valid = false;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return valid;
    }


    /**
     * Only the first accepting provider copies values into the entity form.
     */
    public void setValues(EntityFieldForm entityForm, Component fieldComponent) {
        for (FieldProvider provider : fieldProviders) {
            if (provider.canHandleGet(fieldComponent)) {
                provider.setValues(entityForm, fieldComponent);
                break;
            }
        }
    }


    public void setReadonly(Component component) {
        for (FieldProvider provider : fieldProviders) {
            if (provider.canHandleGet(component)) {
                provider.setReadonly(component);
                break;
            }
        }
    }


    /**
     * Selection uses canHandleGetReadOnlyValue on the Field description, not on a component. It
     * throws AdminFormException with NO_READ_VALUE_PROVIDER, naming the property, when no provider
     * qualifies.
     */
    public Component getReadOnlyValue(Field<?, ?> field) throws AdminFormException {
        for (FieldProvider provider : fieldProviders) {
            if (provider.canHandleGetReadOnlyValue(field)) {
                return provider.getReadOnlyValue(field);
            }
        }
        throw new AdminFormException(field.getPropertyName(), AdminFormErrorType.NO_READ_VALUE_PROVIDER);
    }

    /**
     * Like resetValue, this goes to every provider regardless of type, so each provider must
     * ignore components it cannot set.
     */
    public void setValue(Component component, Object value) {
        for (FieldProvider provider : fieldProviders) {
            provider.setValue(component, value);
        }
    }

}
