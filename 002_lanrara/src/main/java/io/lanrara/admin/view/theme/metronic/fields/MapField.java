/*
 * Edits a list of name/value rows as a Vaadin custom field whose model is a MapValue. The
 * constructor copies settings from an InlineMapField, builds the outer template with its add
 * button, then fills rows from the default value. Each row is built by addField from a row
 * template, and input listeners write edits into the values map keyed by row id. The values,
 * events and errorMessages maps share those row ids, and removeRow drops a row from all three
 * while recording persisted ids in deletedIds. validate marks rows with errors, and
 * generateModelValue turns the rows into the MapValue the form reads.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.customfield.CustomField;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Input;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.shared.Registration;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

@Tag("div")
public class MapField extends CustomField<MapValue> implements ValidateField {

  private static final String TEMPLATE_SOURCE = "templates/fields/map_field.htm";
  private static final String DUPLICATE_ERROR_MESSAGE = "error.message.field.mapvalue.duplicated";
  private static final String MINIMUM_ERROR_MESSAGE = "error.message.field.mapvalue.minimumSize";

  private static final String MAXIMUM_ERROR_MESSAGE = "error.message.field.mapvalue.maximumSize";
  private static final String RESTRICT_KEYS_ERROR_MESSAGE = "error.message.field.mapvalue.restrictKeys";

  private static final String NOT_VALID_RESTRICT_KEYS_ERROR_MESSAGE = "error.message.field.mapvalue.restrictKeys";

  private static final String ALL_VALUES_REQUIRED_ERROR_MESSAGE = "error.message.field.mapvalue.all.required";
  private static final String DELETE_ERROR_MESSAGE = "error.message.field.mapvalue.delete.error";
  private static final String SPLIT_CODE = ",";

  private static final String ID = "id";
  private static final String ZERO = "0";
  private static final String UNDER_SCORE = "_";

  private static final String ROLE_ITEM_NAME_ID = "row_item_name";
  private static final String ROLE_ITEM_VALUE_ID = "row_item_value";
  private static final String ROLE_ITEM_ID = "row_item";
  private static final String MAP_FIELD_LABEL_ID = "map_field_label";
  private static final String FIELD_ROWS_ID = "field_rows";

  private static final String ADD_BUTTON_ID = "row_item_add_button";

  private static final String TEXT_FIELD_TEMPLATE_SOURCE = "templates/fields/map_field_row_text.htm";
  private static final String INPUT_FIELD_TEMPLATE_SOURCE = "templates/fields/map_field_row.htm";
  private static final String COLOR_DANGER = "color-light-danger";

  private static final String[] NAME_FIELD_CLASS_NAMES = ArrayUtil.make("form-control", "mb-2", "mb-md-0", "min-w-80px");
  private static final String[] VALUE_FIELD_CLASS_NAMES = ArrayUtil.make("form-control", "mb-2", "mb-md-0", "min-w-150px");

  /**
   * Listener registrations per row id, removed with the row so a deleted row's inputs stop writing
   * into values.
   */
  private final Map<String, List<Registration>> events = new LinkedHashMap<>();
  /**
   * Row id to item in insertion order; this order decides which duplicate name generateModelValue
   * keeps.
   */
  private final Map<String, MapValueItem> values = new LinkedHashMap<>();
  /**
   * Row id to the element holding that row's error spans; messages for a row id missing here are
   * dropped.
   */
  private final Map<String, Element> errorMessages = new HashMap<>();

  /**
   * Ids of persisted items whose rows were removed; replaced by the incoming MapValue's set in
   * setPresentationValue and handed back out by generateModelValue.
   */
  private Set<Long> deletedIds = new HashSet<>();
  private Div wrapper;

  /**
   * Incremented before each use, so the first row built gets number 1.
   */
  private int lastRowNumber;

  private final String name;

  private final String propertyName;

  private final String nameLabel;

  private final String valueLabel;

  private final String namePlaceHolder;
  private final String valuePlaceHolder;

  private final Integer minimumSize;

  private final Integer maximumSize;

  private final Set<String> restrictKeys;

  private final boolean requiredValue;

  private final boolean required;

  private final boolean readOnly;

  private final boolean textMode;

  private MapValue defaultValue;

  /**
   * The map itself is copied, so callers cannot add or remove rows, but the MapValueItem objects
   * are the same ones the listeners update.
   */
  public final Map<String, MapValueItem> getValues() {
    return new LinkedHashMap<>(values);
  }

  public MapField(InlineMapField field, MapValue defaultValue) {
    super(defaultValue);

    // Kept so reset can rebuild the rows from it later.
    this.defaultValue = defaultValue;

    this.propertyName = field.getPropertyName();
    this.name = field.getName();
    this.nameLabel = field.getNameLabel();
    this.namePlaceHolder = field.getNamePlaceHolder();
    this.valueLabel = field.getValueLabel();
    this.valuePlaceHolder = field.getValuePlaceHolder();
    this.minimumSize = field.getMinimumSize();
    this.maximumSize = field.getMaximumSize();
    this.restrictKeys = field.getRestrictKeySet();
    this.requiredValue = field.isRequiredValue();
    this.readOnly = field.isReadOnly();
    this.required = field.isRequired();
    this.textMode = field.isTextMode();

    super.setRequiredIndicatorVisible(field.isRequired());

    // The template must exist before setPresentationValue, because addField appends each row to
    // wrapper.
    initializeTemplate();
    setPresentationValue(defaultValue);
  }

  /**
   * Old messages are cleared first, then each row is checked: a name already seen marks the later
   * row as duplicate, and with requiredValue a blank value fails. names holds only distinct
   * non-blank names, so rows "a", "a" and "" count as 1 against minimumSize.
   */
  @Override
  public boolean validate() {
    var valid = true;
    hideAllErrorMessages();

    final Map<String, String> names = new HashMap<>();

    for (MapValueItem item : values.values()) {
      if (names.containsKey(item.getName())) {
        valid = false;
        invalidateRow(item.getRowId(), DUPLICATE_ERROR_MESSAGE);
      } else if (StringUtils.isNotBlank(item.getName())) {
        names.put(item.getName(), item.getRowId());
      }
      if (requiredValue && StringUtils.isBlank(item.getValue())) {
        valid = false;
        invalidateRow(item.getRowId(), ALL_VALUES_REQUIRED_ERROR_MESSAGE);
      }
    }

    if (minimumSize != null && names.size() < minimumSize) {
      valid = false;
      setErrorMessage(MessageSourceHelper.getMessage(MINIMUM_ERROR_MESSAGE, minimumSize));
    }

    if (maximumSize != null && names.size() > maximumSize) {
      valid = false;
      setErrorMessage(MessageSourceHelper.getMessage(MAXIMUM_ERROR_MESSAGE, maximumSize));
    }

    // Names outside restrictKeys get a message on the row that first held that name in the loop
    // above.
    if (restrictKeys.size() > 0) {
      var nameKeys = values.values().stream().map(MapValueItem::getName).collect(Collectors.toSet());

      nameKeys.removeAll(restrictKeys);
      if (nameKeys.size() > 0) {
        valid = false;
        for (String nameKey : nameKeys) {
          String rowId = names.get(nameKey);
          addErrorMessage(rowId, RESTRICT_KEYS_ERROR_MESSAGE, nameKey);
        }
      }
      // restricted keys that have no row yet
      var validateKeys = new ArrayList<>(restrictKeys);
      validateKeys.removeAll(names.keySet());
      // Restricted keys with no row only fail when the field is required; they are joined with a
      // comma into one field-level message, so missing keys a and b give "a,b".
      if (required && validateKeys.size() > 0) {
        String keys = StringUtil.merge(validateKeys, SPLIT_CODE);
        String errorMessage = MessageSourceHelper.getMessage(NOT_VALID_RESTRICT_KEYS_ERROR_MESSAGE, keys);
        setErrorMessage(errorMessage);
        valid = false;
      }
    }

    setInvalid(!valid);
    return valid;
  }

  /**
   * Called by a row's name listener; the row's messages are cleared so a corrected name does not
   * keep its old error, and a missing item is created.
   */
  private void setNameField(String rowId, String name) {
    clearErrorMessage(rowId);

    var item = values.get(rowId);
    if (item == null) {
      item = new MapValueItem();
    }

    item.setName(name);
    values.put(rowId, item);
  }

  /**
   * Same as setNameField for the value, except that the row's messages are left in place.
   */
  private void setValueField(String rowId, String value) {
    var item = values.get(rowId);
    if (item == null) {
      item = new MapValueItem();
    }
    item.setValue(value);
    values.put(rowId, item);
  }

  /**
   * Adds a blank new row; used by the add button and when there are no default rows.
   */
  public void addField() {
    addField(null, "", "");
  }

  /**
   * Builds one row from a fresh row template, registers its item, inputs, listeners and error
   * container under a new row id, and appends it to wrapper. A null idValue means an item with no
   * persisted id.
   */
  public void addField(Long idValue, String name, String value) {
    // The size check uses the count before adding: with two rows, the new row gets priority 3.
    final int priority = values.size() + 1;

    // Past maximumSize no row is built; the message goes to the last row.
    if (maximumSize != null && priority > maximumSize.intValue()) {
      String message = MessageSourceHelper.getMessage(MAXIMUM_ERROR_MESSAGE, maximumSize);
      addErrorMessage(values.keySet().stream().reduce((a, b) -> b).orElse(null), message);
      return;
    }

    // Null name or value becomes an empty string, so the inputs and the stored item never hold
    // null.
    name = StringUtils.defaultString(name);
    value = StringUtils.defaultString(value);

    var parser = getRowParser();

    // An empty label removes that label element from the row rather than showing an empty one.
    if (StringUtils.isEmpty(this.nameLabel)) {
      parser.removeFromParent(ROLE_ITEM_NAME_ID);
    } else {
      parser.setText(ROLE_ITEM_NAME_ID, MessageSourceHelper.getMessage(this.nameLabel));
    }

    if (StringUtils.isEmpty(this.valueLabel)) {
      parser.removeFromParent(ROLE_ITEM_VALUE_ID);
    } else {
      parser.setText(ROLE_ITEM_VALUE_ID, MessageSourceHelper.getMessage(this.valueLabel));
    }

    // Row ids come from a counter that is never reused, so they stay unique after deletions.
    String rowId = getRowId(++lastRowNumber);

    values.put(
            rowId,
            new MapValueItem()
                    .withId(idValue)
                    .withName(name)
                    .withValue(value)
                    .withRowId(rowId)
    );

    // The row id is set on the row's item element as well as on the row div, so both server and
    // browser can find the row.
    parser.setAttribute(ROLE_ITEM_ID, ID, rowId);

    var inputName = new Input();
    inputName.addClassNames(NAME_FIELD_CLASS_NAMES);
    inputName.setPlaceholder(StringUtils.defaultString(this.namePlaceHolder));
    inputName.setValue(name);

    // A name that is a restricted key is locked, so prefilled keys cannot be renamed; blank names
    // stay editable.
    if (StringUtils.isNotBlank(name) && restrictKeys.contains(name)) {
      inputName.setReadOnly(true);
    }

    ((Div) parser.getComponentByTemplateId("field_name")).add(inputName);

    var inputValue = new Input();
    inputValue.addClassNames(VALUE_FIELD_CLASS_NAMES);
    inputValue.setPlaceholder(StringUtils.defaultString(this.valuePlaceHolder));
    inputValue.setValue(value);

    ((Div) parser.getComponentByTemplateId("field_value")).add(inputValue);

    // In read-only mode no listeners or delete handler are registered, so edits never reach values
    // and events has no entry for the row.
    if (!readOnly) {
      var nameRegistration = inputName.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<Input, String>> & Serializable) event -> {
        setNameField(rowId, event.getValue());
      });
      var valueRegistration = inputValue.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<Input, String>> & Serializable) event -> {
        setValueField(rowId, event.getValue());
      });
      events.put(rowId, CollectionUtil.list(nameRegistration, valueRegistration));

      var deleteButton = parser.getElementByTemplateId("row_item_delete_button");
      // reset is false here, so the last remaining row cannot be deleted by the button.
      deleteButton.addEventListener("click", (DomEventListener & Serializable) e -> removeRow(rowId, false));
    } else {
      inputName.setReadOnly(true);
      inputValue.setReadOnly(true);
    }

    // Registering the error container lets the message methods find this row by its id.
    var error = (Div) parser.getComponentByTemplateId("error_message");
    errorMessages.put(rowId, error.getElement());

    var row = (Div) parser.getComponent();
    row.setId(rowId);

    this.wrapper.add(row);
  }

  /**
   * Joins propertyName and the zero-filled number with an underscore; getRowNumber reads the
   * number back from the text after the underscore.
   */
  private String getRowId(int priority) {
    return this.propertyName + UNDER_SCORE + StringUtil.fill(String.valueOf(priority), ZERO, 4);
  }

  /**
   * With reset true the row is always removed; otherwise only while more than one row exists, else
   * an error notification shows at the top end for 3000 ms.
   */
  private void removeRow(String rowId, boolean reset) {
    boolean forced = reset ? true : values.size() > 1;

    if (forced) {
      var item = values.get(rowId);
      // Only items with a persisted id are recorded, so new rows vanish without trace.
      if (item.getId() != null) {
        this.deletedIds.add(item.getId());
      }

      values.remove(rowId);

      var listeners = events.get(rowId);
      if (CollectionUtils.isNotEmpty(listeners)) {
        for (var listener : listeners) {
          listener.remove();
        }
      }
      events.remove(rowId);
      errorMessages.remove(rowId);

      // The row div is removed from wrapper on the server, and removeMapFieldRow is called in the
      // browser. The call is skipped when there is no current UI.
      wrapper.getChildren()
              .filter(c -> rowId.equals(c.getId().orElse(null)))
              .collect(Collectors.toList())
              .forEach(wrapper::remove);
      if (UI.getCurrent() != null) {
        UI.getCurrent().getPage().executeJs("removeMapFieldRow('" + rowId + "')");
      }
    } else {
      var notification = Notification.show(MessageSourceHelper.getMessage(DELETE_ERROR_MESSAGE));
      notification.setPosition(Notification.Position.TOP_END);
      notification.setDuration(3000);
      notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
    }
  }

  /**
   * Builds a new MapValue on every call, carrying deletedIds. Rows with blank names are skipped
   * and for a repeated name only the first accepted row counts. With requiredValue a row with a
   * blank value is skipped without claiming its name, so a later row of that name with a value is
   * used. Accepted items are cloned before being added.
   */
  @Override
  protected MapValue generateModelValue() {
    MapValue mapValue = new MapValue()
            .withDeletedIds(deletedIds);

    if (MapUtils.isNotEmpty(values)) {
      var keys = new HashSet<String>();
      for (Map.Entry<String, MapValueItem> entry : values.entrySet()) {
        var item = entry.getValue();
        boolean add = false;

        if (StringUtils.isNotBlank(item.getName()) && !keys.contains(item.getName())) {
          if (requiredValue) {
            if (StringUtils.isNotBlank(item.getName()) && StringUtils.isNotBlank(item.getValue())) {
              add = true;
            }
          } else if (StringUtils.isNotBlank(item.getName())) {
            add = true;
          }

          if (add) {
            keys.add(item.getName());
            mapValue.addValues(item.clone());
          }
        }
      }
    }

    return mapValue;
  }

  /**
   * Adds rows without removing the existing ones, which is why reset removes all rows before
   * calling it. A null value or one without items falls back to setDefaultValue.
   */
  @Override
  protected void setPresentationValue(MapValue mapValue) {
    if (mapValue != null) {
      // The field now uses the incoming value's deleted-id set as its own.
      this.deletedIds = mapValue.getDeletedIds();

      if (CollectionUtils.isNotEmpty(mapValue.getValues())) {
        for (MapValueItem item : mapValue.getValues()) {
          addField(item.getId(), item.getName(), item.getValue());
        }
      } else {
        setDefaultValue();
      }
    } else {
      setDefaultValue();
    }
  }

  /**
   * Adds one row per restricted key, whose names addField prefills and locks, or a single blank
   * row when there are none.
   */
  private void setDefaultValue() {
    if (CollectionUtils.isNotEmpty(restrictKeys)) {
      for (String key : restrictKeys) {
        addField(null, key, null);
      }
    } else {
      addField();
    }
  }

  /**
   * Builds the outer template, sets its label from the field name's message, keeps the rows
   * container as wrapper and wires the add button to addField.
   */
  private void initializeTemplate() {
    var parser = new TemplateResourceParser(TEMPLATE_SOURCE);
    parser.setText(MAP_FIELD_LABEL_ID, MessageSourceHelper.getMessage(name));

    this.wrapper = (Div) parser.getComponentByTemplateId(FIELD_ROWS_ID);

    var element = parser.getElementByTemplateId(ADD_BUTTON_ID);
    element.addEventListener("click", (DomEventListener & Serializable) e -> addField());
    add((Div) parser.getComponent());
  }

  /**
   * A new parser is made per row so each row gets its own components; textMode selects the text
   * row template.
   */
  private TemplateResourceParser getRowParser() {
    var template = textMode ? TEXT_FIELD_TEMPLATE_SOURCE : INPUT_FIELD_TEMPLATE_SOURCE;
    return new TemplateResourceParser(template);
  }

  public void setHidden(boolean hidden) {
    if (hidden) {
      ComponentHelper.hide(this.getElement());
    } else {
      ComponentHelper.show(this.getElement());
    }
  }

  /**
   * Appends the message to the given row's error container.
   */
  public void invalidateRow(String rowId, String errorMessage) {
    setInvalid(false);
    setErrorMessage(rowId, errorMessage);
  }

  @Override
  public void setInvalid(boolean invalid) {
    super.setInvalid(invalid);
  }

  /**
   * Field-level messages are shown on the row whose id comes last in errorMessages' key order.
   */
  @Override
  public void setErrorMessage(String errorMessage) {
    var rowIdSet = this.errorMessages.keySet();
    var list = new ArrayList<>(rowIdSet);
    var rowId = list.get(list.size() - 1);
    invalidateRow(rowId, errorMessage);
  }

  /**
   * The message key is resolved with the row number taken from the row id as its argument; unknown
   * row ids are ignored.
   */
  public void setErrorMessage(String rowId, String errorMessage) {
    if (this.errorMessages.containsKey(rowId)) {
      int rowNumber = getRowNumber(rowId);
      addErrorMessage(rowId, errorMessage, rowNumber);
    }
  }

  public void hideAllErrorMessages() {
    if (MapUtils.isNotEmpty(this.errorMessages)) {
      for (var rowId : this.errorMessages.keySet()) {
        clearErrorMessage(rowId);
      }
    }
  }

  /**
   * Removes every message span shown for the row.
   */
  protected void clearErrorMessage(String rowId) {
    if (this.errorMessages.containsKey(rowId)) {
      this.errorMessages.get(rowId).removeAllChildren();
    }
  }

  protected int getRowNumber(String rowId) {
    return NumberUtil.getInteger(StringUtils.substringAfter(rowId, UNDER_SCORE));
  }

  /**
   * All rows are force-removed over a copy of the keys, since removeRow changes values; even the
   * last row goes because reset is true. The rows are then rebuilt from defaultValue, whose
   * deleted ids replace deletedIds when it is not null.
   */
  public void reset() {
    deletedIds.clear();

    var rowIdSet = new ArrayList<>(this.values.keySet());
    for (var rowId : rowIdSet) {
      removeRow(rowId, true);
    }

    setPresentationValue(defaultValue);
  }

  /**
   * Resolves the message key with the given arguments and appends it as a danger-styled span; a
   * row id missing from errorMessages, including null, shows nothing.
   */
  protected void addErrorMessage(String rowId, String errorMessage, Object... objects) {
    var span = new Span();
    span.addClassNames(COLOR_DANGER);
    span.setText(MessageSourceHelper.getMessage(errorMessage, objects));

    if (this.errorMessages.containsKey(rowId)) {
      this.errorMessages.get(rowId).appendChild(span.getElement());
    }
  }

  /**
   * Recomputed from the current rows on every call.
   */
  @Override
  public MapValue getValue() {
    return this.generateModelValue();
  }

  @Override
  public MapValue getEmptyValue() {
    return new MapValue();
  }

  /**
   * Same as reset, so the default rows come back rather than an empty list.
   */
  public void clear() {
    reset();
  }
}
