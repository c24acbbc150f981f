/*
 * Builds a bulk-edit form: each given field that supports modify-all and yields a form component
 * gets a row with a checkbox beside that component. The field and its component are recorded under
 * the property name. The entity form is the detail-view form with every field set read-only; only
 * the offered properties are opened for editing again, and its derived views are trimmed to those
 * properties. submitModifyForm reads the checked boxes, runs the inherited submitForm, and gathers
 * the checked components' values into an EntityModifyForm. Failures are returned as an error in
 * that result, never thrown. initializeTemplate must run before the field loop because it sets
 * formWrapper.
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.html.Div;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityModifyForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;

@Tag("div")
public class ModifyAllForm extends FieldForm<EntityForm> implements GridView {

    protected static final String TEMPLATE_SOURCE = "templates/listgrid/modify_all_form.htm";
    protected Map<String, Field<?, ?>> modifyAllFields;
    protected Div formWrapper;
    protected List<Checkbox> checkboxFields = new ArrayList<>();
    protected Map<String, Field<?, ?>> fieldMap = new HashMap<>();
    protected Map<String, Component> fieldComponentMap = new HashMap<>();

    /**
     * The list parameter shadows the field of the same name, so the field is only filled through
     * this.modifyAllFields.
     */
    public ModifyAllForm(AdminEntityService adminEntityService, Class<?> targetEntityClass, List<Field<?, ?>> modifyAllFields) {
        super(adminEntityService, targetEntityClass);


        // A detail-view form built from an empty request; it is read-only until the loop below
        // reopens the offered properties.
        entityForm = adminEntityService.getDetailViewEntityForm(new EntityRequest());
        ((EntityFieldForm) entityForm).getFields().values().stream().forEach(f -> f.setReadOnly(true));
        this.modifyAllFields = new HashMap<>();

        // Sets formWrapper and the alerts before any row is built.
        initializeTemplate();
        List<String> propertyNames = new ArrayList<>();
        for (Field<?, ?> field : modifyAllFields) {

            // Fields that don't support modify-all get no checkbox and can never be selected.
            if (!field.isSupportModifyAll()) {
                continue;
            }
            String propertyName = field.getPropertyName();
            Component fieldComponent = FormHelper.createFormField(field);

            // A field whose component can't be created is dropped entirely, so every checkbox has
            // a matching entry in fieldComponentMap.
            if (fieldComponent == null) {
                continue;
            }

            Div div = new Div();
            div.addClassNames("d-flex", "align-items-center", "py-1", "w-100");

            Div checkDiv = new Div();
            checkDiv.addClassNames("align-self-start", "pt-2");
            Checkbox checkbox = new Checkbox();
            // The checkbox id is the property name; getCheckedPropertyNames reads it back to learn
            // which properties to modify.
            checkbox.setId(propertyName);
            checkboxFields.add(checkbox);
            checkDiv.add(checkbox);

            Div fieldDiv = new Div();
            fieldDiv.addClassNames("w-100");
            fieldDiv.add(fieldComponent);


            div.add(checkDiv, fieldDiv);
            add(div);

            fieldMap.put(propertyName, field);
            fieldComponentMap.put(propertyName, fieldComponent);
            ((EntityFieldForm) entityForm).setReadOnly(propertyName, false);
            formWrapper.add(div);
            propertyNames.add(propertyName);

            this.modifyAllFields.put(propertyName, field);
        }

        // keep only the derived views of fields offered for modification
        if (MapUtils.isNotEmpty(entityForm.getDerivedViews())) {
            Set<String> keySet = entityForm.getDerivedViews().keySet();
            // removeIf on the key-set view removes the entries from the derived-view map itself.
            // For example, views {a, b} with offered properties [a] leave only a.
            keySet.removeIf(key -> !propertyNames.contains(key));
        }
    }

    protected Map<String, Div> alerts = new HashMap<>();

    /**
     * Parses the modify-all template, adds it to this component and keeps the three alert divs by
     * template id, plus the wrapper that receives the field rows.
     */
    protected void initializeTemplate() {
        TemplateResourceParser parser = new TemplateResourceParser(TEMPLATE_SOURCE, true);
        add((Component) parser.getComponent());
        Div alertPrimary = (Div) parser.getComponentByTemplateId("alert-primary");
        Div alertSuccess = (Div) parser.getComponentByTemplateId("alert-success");
        Div alertWarning = (Div) parser.getComponentByTemplateId("alert-warning");
        alerts.put("alert-primary", alertPrimary);
        alerts.put("alert-success", alertSuccess);
        alerts.put("alert-warning", alertWarning);

        formWrapper = (Div) parser.getComponentByTemplateId("form_wrapper");
    }

    /**
     * Only checked properties are sent. With none checked, the thrown message is caught below and
     * returned as the result's error.
     */
    public EntityModifyForm submitModifyForm() {

        EntityModifyForm entityModifyForm = new EntityModifyForm();

        try {
            List<String> propertyNames = getCheckedPropertyNames();
            if (CollectionUtils.isEmpty(propertyNames)) {
                throw new RuntimeException(MessageSourceHelper.getMessage("ModifyAllForm_Error_NoProperties"));
            }

            // Emptied before the inherited submit and refilled afterwards with just the checked
            // components.
            currentFields.clear();
            boolean result = this.submitForm();

            List<Field<?, ?>> fields = new ArrayList<>();
            Map<String, Object> values = new HashMap<>();
            for (String propertyName : propertyNames) {
                // Guards against a checked id that has no component; such a property is left out
                // of both fields and values.
                if (fieldComponentMap.containsKey(propertyName)) {
                    Object value = FormHelper.getObjectInputOrDefaultValue(fieldComponentMap.get(propertyName));
                    currentFields.put(propertyName, fieldComponentMap.get(propertyName));
                    fields.add(modifyAllFields.get(propertyName));
                    values.put(propertyName, value);
                }
            }
            // Values are attached only when submitForm succeeded; otherwise the result carries a
            // status 500 validation error and no values.
            if (result) {
                entityModifyForm.withModifyFields(fields).withValues(values);
            } else {
                entityModifyForm.setError(new ErrorDTO().withStatus(500).withMessage(MessageSourceHelper.getMessage(
                        "ModifyAllForm_Error_Validation")));
            }
        } catch (Exception e) {
            // Catches every exception, including the no-properties case above, so callers always
            // get a form back.
            entityModifyForm.setError(new ErrorDTO(e));
        }
        return entityModifyForm;
    }

    /**
     * Checkboxes are scanned in creation order, so names follow the order of the fields passed in.
     * A null value counts as unchecked.
     */
    public List<String> getCheckedPropertyNames() {
        List<String> propertyNames = new ArrayList<>();
        for (Checkbox field : checkboxFields) {
            if (BooleanUtils.isTrue(field.getValue())) {
                propertyNames.add(field.getId().get());
            }
        }
        return propertyNames;
    }

    @Override
    protected EntityOperationResult submit() {
        // Yields no operation result; the bulk-edit result is built by submitModifyForm.
        return null;
    }

    @Override
    protected boolean processSubmitEntity() {
        // Always reports success.
        return true;
    }
}
