package io.lanrara.common.presentation.component.field;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.presentation.component.button.ToolbarButton;
import io.lanrara.common.presentation.component.metadata.DataTransferConfig;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.CollectionFieldViewType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.web.request.data.PagingCriteria;
import io.lanrara.common.web.request.data.SearchForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;

/**
 * A field holding a list of records of another entity, shown as a grid inside a detail view
 * (and, as {@link io.lanrara.common.presentation.component.EntityList}, as a list screen).
 * <p>
 * The grid's columns are the header fields, its filter the search fields, and the rows are
 * loaded with the search form, scoped to the parent entity by the parent id.
 */
@Getter
@Setter
public class CollectionField<F extends CollectionField> extends Field<F, List<CollectionRecord>> {

    /**
     * The entity class that declares the collection.
     */
    protected Class<?> mappedBy;

    /**
     * The entity class the records are of.
     */
    protected Class<?> targetEntity;

    /**
     * The entity class whose metadata lays the records out (the join entity for a cross
     * reference, otherwise the target).
     */
    protected Class<?> entityClass;

    protected CollectionFieldOperationType operationType;

    protected CollectionFieldViewType viewType;

    protected CollectionFieldAddType addType;

    protected DataTransferConfig dataTransferConfig;

    /**
     * Id of the entity the collection belongs to; null for a top level list.
     */
    protected Object parentId;

    protected SearchForm searchForm;

    protected long totalCount;

    protected List<HeaderField> headerFields = new ArrayList<>();

    /**
     * Columns offered in the filter; null means every searchable header field.
     */
    protected List<HeaderField> searchFields;

    protected List<CollectionRecord> records = new ArrayList<>();

    protected List<ToolbarButton<?>> toolBarButtons = new ArrayList<>();

    /**
     * Values the screens and services pass along with the list, for example a chart shown above it.
     */
    protected Map<String, Object> properties = new LinkedHashMap<>();

    /**
     * Route of the records' detail view, the record id appended; the current route when empty.
     */
    protected String viewLink;

    protected boolean filterEnabled = true;

    /**
     * The filter stays folded behind its button under the list's header (with the selected rows'
     * delete button); screens that keep it open (the statistics) set false.
     */
    protected Boolean filterCollapsed = true;

    protected boolean enablePaging = true;

    protected boolean showActionField = true;

    /**
     * Whether checked rows can be deleted; sub collections allow it unless their service turns it
     * off (as for history lists).
     */
    protected boolean supportDeleteAll = true;

    /**
     * Whether the records are loaded when the grid is shown rather than with the form.
     */
    protected boolean lazyLoadOnSubCollection = true;

    public CollectionField() {
        this.type = PresentationFieldType.COLLECTION;
    }

    @Override
    public List<CollectionRecord> getObjectValue() {
        return records;
    }

    public String getParentIdToString() {
        return parentId == null ? null : String.valueOf(parentId);
    }

    public Long getParentIdToLong() {
        String id = getParentIdToString();
        return NumberUtils.isCreatable(id) ? NumberUtils.createLong(id) : null;
    }

    public Map<String, HeaderField> getHeaderFieldMap() {
        Map<String, HeaderField> map = new LinkedHashMap<>();
        for (HeaderField headerField : headerFields) {
            map.put(headerField.getPropertyName(), headerField);
        }
        return map;
    }

    public void addHeaderField(HeaderField headerField) {
        headerFields.add(headerField);
    }

    public void clearHeaderFields() {
        headerFields = new ArrayList<>();
        searchFields = null;
    }

    public List<HeaderField> getSearchFields() {
        if (searchFields == null) {
            List<HeaderField> fields = new ArrayList<>();
            for (HeaderField headerField : headerFields) {
                if (headerField.isSearchable()) {
                    fields.add(headerField);
                }
            }
            return fields;
        }
        return searchFields;
    }

    /**
     * Resets the filter to the searchable header fields.
     */
    public void initializeSearchFields() {
        searchFields = null;
        searchFields = new ArrayList<>(getSearchFields());
    }

    public void addSearchField(HeaderField headerField) {
        if (searchFields == null) {
            initializeSearchFields();
        }
        searchFields.add(headerField);
    }

    /**
     * The first text column offered in the filter, for the quick search box.
     */
    public HeaderField getQuickSearchField() {
        for (HeaderField headerField : getSearchFields()) {
            if (headerField.getField().getType() == PresentationFieldType.STRING) {
                return headerField;
            }
        }
        return null;
    }

    public boolean isFilterDisabled() {
        return !filterEnabled;
    }

    public boolean isSupportDataTransfer() {
        return dataTransferConfig != null && dataTransferConfig.isEnableTransfer();
    }

    public boolean hasIdField() {
        for (HeaderField headerField : headerFields) {
            if (headerField.getField().getType() == PresentationFieldType.ID) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAttribute(String key) {
        return attributes.containsKey(key);
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(records);
    }

    /**
     * The search value the list is filtered with for the property, as the quick search input
     * shows it: empty when there is none.
     */
    public String getSearchValue(String propertyName) {
        return searchForm == null ? "" : StringUtils.defaultString(searchForm.getSearchValue(propertyName));
    }

    /**
     * The records as the current page of the search.
     */
    public Page<CollectionRecord> getPage() {
        int page = searchForm == null ? 0 : Math.max(searchForm.getPage(), 0);
        int pageSize = searchForm == null || searchForm.getPageSize() < 1 ? PagingCriteria.DEFAULT_PAGE_SIZE : searchForm.getPageSize();
        long total = Math.max(totalCount, searchForm == null ? 0 : searchForm.getTotalCount());
        return new PageImpl<>(records, PageRequest.of(page, pageSize), Math.max(total, records.size()));
    }

    /**
     * The property the parent saves the collection's records under: the original name for a
     * collection reproduced from another entity, else its own.
     */
    public String getAppropriatePropertyName() {
        return reproduced && originPropertyName != null ? originPropertyName : propertyName;
    }

    @SuppressWarnings("unchecked")
    public F addProperty(String key, Object value) {
        properties.put(key, value);
        return (F) this;
    }

    public void addRecord(CollectionRecord record) {
        records.add(record);
    }

    /**
     * Adds a row per attribute with its id, name and value.
     */
    public void setAttributeCollectionRecords(List<AttributeDTO> attributeList) {
        for (AttributeDTO attribute : CollectionUtils.emptyIfNull(attributeList)) {
            addRecord(new CollectionRecord(attribute, "id", "name", "value"));
        }
    }

    public void addToolBarButtons(ToolbarButton<?>... buttons) {
        toolBarButtons.addAll(Arrays.asList(buttons));
    }

    @Override
    public void setObjectValue(Object object) {
        // The records are loaded by the entity services, not copied from the DTO.
    }

    /**
     * Copy with its own lists: records, header and search fields are not shared.
     */
    @Override
    @SuppressWarnings("unchecked")
    public F clone() {
        CollectionField<F> field = (CollectionField<F>) super.clone();
        field.headerFields = new ArrayList<>(headerFields);
        field.searchFields = searchFields == null ? null : new ArrayList<>(searchFields);
        field.records = new ArrayList<>(records);
        field.toolBarButtons = new ArrayList<>(toolBarButtons);
        field.properties = new LinkedHashMap<>(properties);
        return (F) field;
    }

    /**
     * Takes over the collection settings of another collection field.
     */
    protected void copyCollection(CollectionField<?> other) {
        this.propertyName = other.propertyName;
        this.name = other.name;
        this.helpText = other.helpText;
        this.order = other.order;
        this.hidden = other.hidden;
        this.readOnly = other.readOnly;
        this.attributes = new LinkedHashMap<>(other.attributes);
        this.mappedBy = other.mappedBy;
        this.targetEntity = other.targetEntity;
        this.entityClass = other.entityClass;
        this.operationType = other.operationType;
        this.viewType = other.viewType;
        this.addType = other.addType;
        this.dataTransferConfig = other.dataTransferConfig;
        this.parentId = other.parentId;
        this.searchForm = other.searchForm;
        this.headerFields = new ArrayList<>(other.headerFields);
        this.searchFields = other.searchFields == null ? null : new ArrayList<>(other.searchFields);
        this.toolBarButtons = new ArrayList<>(other.toolBarButtons);
        this.properties = new LinkedHashMap<>(other.properties);
        this.viewLink = other.viewLink;
        this.filterEnabled = other.filterEnabled;
        this.filterCollapsed = other.filterCollapsed;
        this.enablePaging = other.enablePaging;
        this.showActionField = other.showActionField;
        this.supportDeleteAll = other.supportDeleteAll;
        this.lazyLoadOnSubCollection = other.lazyLoadOnSubCollection;
    }

    //Builder
    @SuppressWarnings("unchecked")
    public F withSearchForm(SearchForm searchForm) {
        this.searchForm = searchForm;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withHeaderFields(List<HeaderField> headerFields) {
        this.headerFields = headerFields;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withParentId(Object parentId) {
        this.parentId = parentId;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withSupportDeleteAll(boolean supportDeleteAll) {
        this.supportDeleteAll = supportDeleteAll;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withDataTransferConfig(DataTransferConfig dataTransferConfig) {
        this.dataTransferConfig = dataTransferConfig;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withShowActionField(boolean showActionField) {
        this.showActionField = showActionField;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
        return (F) this;
    }

    /**
     * Also keeps the total in the search form, which the paging reads.
     */
    @SuppressWarnings("unchecked")
    public F withTotalCount(long totalCount) {
        this.totalCount = totalCount;
        if (searchForm != null) {
            searchForm.setTotalCount(totalCount);
        }
        return (F) this;
    }
}
