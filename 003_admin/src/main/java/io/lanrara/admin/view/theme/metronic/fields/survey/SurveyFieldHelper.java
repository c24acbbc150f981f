/*
 * Static helpers for the survey fields: building input components for an entity's properties from
 * a value map, formatting failing group numbers, and appending translated error messages.
 * getComponentFieldMap takes field definitions from a per-class cache or from entity metadata,
 * maps each one to a form component by field type, and times both phases with stop watches.
 * SurveyField uses the other two methods to report validation errors.
 */
package io.lanrara.admin.view.theme.metronic.fields.survey;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.HtmlField;
import io.lanrara.common.presentation.component.field.LongTextField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.StopWatchUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.StopWatch;

public class SurveyFieldHelper {
    /**
     * Per-class field lists, checked before the entity metadata is analysed.
     */
    private static Map<Class, List<io.lanrara.common.presentation.component.field.Field>> CACHED_FIELDS = new ConcurrentHashMap<>(10);

    /**
     * 전시 엔터티 폼 컴포넌트 생성
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Component> getComponentFieldMap(Map<String, Object> values, Class entityClass, boolean readonly) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("컴포넌트 필드맵 - 대상 필드 목록 생성");

        List<io.lanrara.common.presentation.component.field.Field> fields = new ArrayList<>();
        // When an entry exists its list is used as is, so neither the keys of values nor the
        // readonly flag affect which fields are used or how they are set.
        if (CACHED_FIELDS.containsKey(entityClass)) {
            fields = CACHED_FIELDS.get(entityClass);
        } else {
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(entityClass);
            Map<String, io.lanrara.common.presentation.component.field.Field<?, ?>> entityFields = metadata.getEntityForm().getFields();
            // Fields follow the order of the keys in values. Each key must name a field of the
            // entity form, because a missing one yields null and fails at setReadOnly or later at
            // getPropertyName.
            for (String propertyName : values.keySet()) {
                io.lanrara.common.presentation.component.field.Field<?, ?> field = entityFields.get(propertyName);
                // readonly marks the metadata field object itself as read-only before it is turned
                // into a component.
                if (readonly) {
                    field.setReadOnly(true);
                }
                fields.add(field);
            }
        }
        stopWatch.stop();

        stopWatch.start("컴포넌트 필드맵 - 필드를 컴포넌트로 변환");
        // The LinkedHashMap keeps components in the same order as fields, keyed by property name.
        Map<String, Component> components = new LinkedHashMap<>();

        StopWatch fieldWatch = new StopWatch();
        for (io.lanrara.common.presentation.component.field.Field field : fields) {
            Object value = values.get(field.getPropertyName());
            fieldWatch.start("컴포넌트 필드맵 - " + field.getName() + " 생성");

            Component fieldComponent = null;
            // Dispatches on field type and casts each value to the type its factory expects, so a
            // mismatched value throws ClassCastException; fields of any other type get no
            // component.
            if (field instanceof GeneralField) {
                fieldComponent = FormHelper.createTextField(field, (String) value);
            } else if (field instanceof LongTextField) {
                TextArea textArea = FormHelper.createTextArea(field);
                // The text area receives a value only when one is present.
                if (value != null) {
                    textArea.setValue((String) value);
                }
                fieldComponent = textArea;
            } else if (field instanceof HtmlField) {
                fieldComponent = FormHelper.createHtmlField(field, (String) value);
            } else if (field instanceof UploadField) {
                fieldComponent = FormHelper.createAssetField((UploadField) field, (AttachAsset) value);
            } else if (field instanceof BooleanField) {
                fieldComponent = FormHelper.createBooleanField(field, (Boolean) value);
            }
            if (fieldComponent != null) {
                components.put(field.getPropertyName(), fieldComponent);
            }

            fieldWatch.stop();
        }
        StopWatchUtil.print(fieldWatch);
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);

        return components;
    }

    /**
     * Converts 0-based priorities to the 1-based numbers shown to users, joined by ", "; for
     * example, [0, 2] gives "1, 3" and an empty list gives an empty string.
     */
    public static String getErrorNumbers(List<Integer> errorPriority) {
        StringBuilder sb = new StringBuilder();
        int loopCount = 0;
        for (Integer priority : errorPriority) {
            if (loopCount > 0) {
                sb.append(", ");
            }
            sb.append(priority + 1);
            loopCount++;
        }
        return sb.toString();
    }

    public static void addErrorMessage(Element errorDiv, String errorMessage, Object... objects) {
        // Each call appends one more message div, resolved through MessageSourceHelper with
        // objects as arguments; callers clear errorDiv to keep messages from stacking.
        Div error = new Div();
        error.addClassNames("color-light-danger");
        error.setText(MessageSourceHelper.getMessage(errorMessage, objects));
        errorDiv.appendChild(error.getElement());
    }
}
