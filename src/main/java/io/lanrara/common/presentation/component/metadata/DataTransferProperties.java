package io.lanrara.common.presentation.component.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The columns of a data export or import: config properties are form fields, extra properties
 * are other values. Columns are listed by order, then in the order they were added.
 */
public class DataTransferProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();

    protected Map<String, DataTransferProperty> extraProperties = new LinkedHashMap<>();

    public DataTransferProperties withConfigProperties(Map<String, DataTransferProperty> configProperties) {
        this.configProperties = configProperties == null ? new LinkedHashMap<>() : configProperties;
        return this;
    }

    public DataTransferProperties addConfigProperty(DataTransferProperty property) {
        configProperties.put(property.getPropertyName(), property);
        return this;
    }

    public DataTransferProperties addExtraProperty(DataTransferProperty property) {
        extraProperties.put(property.getPropertyName(), property);
        return this;
    }

    public boolean isNotEmpty() {
        return !configProperties.isEmpty() || !extraProperties.isEmpty();
    }

    public boolean isConfigProperty(String propertyName) {
        return configProperties.containsKey(propertyName);
    }

    /**
     * Config or extra property of that name, or null.
     */
    public DataTransferProperty getProperty(String propertyName) {
        DataTransferProperty property = configProperties.get(propertyName);
        return property != null ? property : extraProperties.get(propertyName);
    }

    /**
     * All columns, config and extra, sorted by order (stable).
     */
    public List<DataTransferProperty> getProperties() {
        List<DataTransferProperty> properties = new ArrayList<>(configProperties.values());
        properties.addAll(extraProperties.values());
        properties.sort(Comparator.comparingInt(DataTransferProperty::getOrder));
        return properties;
    }

    public List<String> getPropertyNames() {
        List<String> names = new ArrayList<>();
        for (DataTransferProperty property : getProperties()) {
            names.add(property.getPropertyName());
        }
        return names;
    }

    /**
     * Extra columns that belong to the given field group of the given tab.
     */
    public List<DataTransferProperty> getExtraProperties(String tabId, String fieldGroupId) {
        String form = DataTransferProperty.getForm(tabId, fieldGroupId);
        List<DataTransferProperty> properties = new ArrayList<>();
        for (DataTransferProperty property : extraProperties.values()) {
            if (property.isForm(form)) {
                properties.add(property);
            }
        }
        return properties;
    }

    /**
     * Extra columns that belong to none of the given forms (see DataTransferProperty.getForm).
     */
    public List<DataTransferProperty> getAdditionalFormProperties(List<String> forms) {
        List<DataTransferProperty> properties = new ArrayList<>();
        for (DataTransferProperty property : extraProperties.values()) {
            boolean inForm = false;
            for (String form : forms) {
                if (property.isForm(form)) {
                    inForm = true;
                    break;
                }
            }
            if (!inForm) {
                properties.add(property);
            }
        }
        return properties;
    }

    /**
     * A sample import file: a line of column titles and a line of descriptions, in column order.
     */
    public String getSampleCsv() {
        List<DataTransferProperty> properties = getProperties();
        List<String> titles = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        for (DataTransferProperty property : properties) {
            titles.add(csvValue(StringUtils.defaultIfEmpty(property.getName(), property.getPropertyName())));
            descriptions.add(csvValue(property.getDescription()));
        }
        return String.join(",", titles) + "\n" + String.join(",", descriptions) + "\n";
    }

    private static String csvValue(String value) {
        String text = StringUtils.defaultString(value);
        if (StringUtils.containsAny(text, ',', '"', '\n', '\r')) {
            return "\"" + text.replace("\"", "\"\"") + "\"";
        }
        return text;
    }
}
