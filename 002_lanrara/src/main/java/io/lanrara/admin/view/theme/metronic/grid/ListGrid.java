/*
 * Builds an admin entity list as a Vaadin div and redraws it. The list template is parsed into a
 * table with a filter panel, a data import/export menu, toolbar buttons, a delete-selected button,
 * quick search and pagination, and the rows come from the records of a CollectionField. The static
 * factories and initialize() must set the collection field first, which also fixes searchForm and
 * subCollection, before showListGrid() calls initializeTableContents(). A filter apply, header
 * sort click, quick search edit, page change or bulk delete each goes through refreshListGrid():
 * it reloads the collection field from AdminEntityService and calls renderCollectionRecords().
 * That method drops old rows and listener registrations, then rebuilds rows, filter inputs,
 * listeners and pagination. searchForm, sortStatus and defaultSearchValues hold the state these
 * handlers share across redraws.
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.KeyModifier;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Input;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.QueryParameters;
import com.vaadin.flow.server.Command;
import com.vaadin.flow.shared.Registration;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.configuration.AdminSettingProperties;
import io.lanrara.admin.configuration.AdminThemeSetting;
import io.lanrara.tenant.security.type.PermissionType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.CurrentLocation;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.transfer.DataTransferRequestHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.fields.ActionField;
import io.lanrara.admin.view.theme.metronic.section.SectionHeader;
import io.lanrara.common.configuration.platform.DataProviderConfig;
import io.lanrara.common.configuration.platform.SearchProvider;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.EntityManagerSetting;
import io.lanrara.common.jpa.query.type.ConditionOperatorType;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.SectionSupported;
import io.lanrara.common.presentation.component.button.CheckableToolbarButton;
import io.lanrara.common.presentation.component.button.ToolbarButton;
import io.lanrara.common.presentation.component.field.BooleanItem;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DateField;
import io.lanrara.common.presentation.component.field.EnumerationField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.RangeSearchField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.AnchorTargetType;
import io.lanrara.common.presentation.component.metadata.DataTransferConfig;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.metadata.LinkContext;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.JavaFieldType;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Sort;
import org.springframework.lang.Nullable;
import org.springframework.util.StopWatch;

/**
 * Root element is a div; the optional SectionHeader and the wrapper element taken from the parsed
 * template are appended to it, in that order. Implements EntitySupportView and GridView so other
 * views can drive it through those interfaces.
 */
@Tag(Tag.DIV)
public class ListGrid extends Div implements EntitySupportView, GridView {
    private static final Logger log = LoggerFactory.getLogger(ListGrid.class);
    /**
     * Parsed again on every initializeTableContents call, so each rebuild starts from a fresh copy
     * of the template rather than reusing old elements.
     */
    private static final String TEMPLATE_RESOURCE = "templates/listgrid/list.htm";

    /**
     * Template ids passed to the parser's lookups and class helpers; each constant must equal an
     * id present in the list template, otherwise the lookup that uses it returns nothing to work
     * on.
     */
    private static final String CONTAINER = "entity_list_container_div";
    private static final String CONTAINER_HEADER = "entity_list_header_wrapper";
    private static final String QUICK_SEARCH = "entity_list_quick_search_div";
    private static final String LIST_BUTTONS = "entity_list_button_div";
    private static final String LIST_TABLE_HEADER = "entity_list_table_header_div";
    private static final String LIST_TABLE = "entity_list_table_div";
    private static final String LIST_TABLE_FOOTER = "entity_list_table_footer_div";
    private static final String LIST_DELETE_BUTTON = "entity_list_delete_button";
    private static final String LIST_ITEM_SELECTED_CONTAINER = "entity_list_item_selected_container";
    private static final String LIST_DELETE_ID = "entity_list_delete_id";
    private static final String LIST_BUTTON_WRAPPER = "entity_list_button_wrapper";
    private static final String FILTER_BUTTON_WRAPPER = "filter_button_wrapper";
    private static final String LAYER_FILTER_BUTTON = "entity_list_layer_filter_button";
    private static final String LAYER_FILTER_FIELDS = "entity_list_layer_filter_fields";
    private static final String LAYER_FILTER_BUTTON_RESET = "entity_list_filter_layer_reset";
    private static final String LAYER_FILTER_BUTTON_APPLY = "entity_list_filter_layer_apply";
    private static final String MODAL_FILTER_BUTTON = "entity_list_modal_filter_button";
    private static final String MODAL_FILTER_FIELDS = "entity_list_modal_filter_fields";
    private static final String MODAL_FILTER_BUTTON_RESET = "entity_list_filter_modal_reset";
    private static final String MODAL_FILTER_BUTTON_APPLY = "entity_list_filter_modal_apply";
    private static final String DATA_TRANSFER_WRAPPER = "entity_list_data_wrapper";
    private static final String EXPORT_BUTTON = "entity_list_data_button";
    private static final String EXPORT_POPUP = "entity_list_export_popup";
    private static final String EXPORT_POPUP_DATA = "entity_list_export_data";
    private static final String IMPORT_POPUP_DATA = "entity_list_import_data";
    private static final String SUB_COLLECTION_ADD_BUTTON = "sub_collection_add_button";
    private static final String ALTERNATIVE_TITLE_WRAPPER = "alternative_title_wrapper";
    private static final String ALTERNATIVE_TITLE = "alternative_title";
    private static final String ALTERNATIVE_TITLE_COUNT = "alternative_title_count";

    private static Map<String, Div> DATA_TRANSFER_DIV_CACHE = new ConcurrentHashMap<>(100);

    private TemplateResourceParser treeParser = new TemplateResourceParser("templates/listgrid/tree_button.htm");

    /**
     * The list being shown. refreshListGrid and renderCollectionRecords replace it with a freshly
     * loaded instance, so listeners read this field at click time instead of keeping a copy of an
     * older list.
     */
    CollectionField<?> collectionField;

    /**
     * Source of list data, sub-collection records, tree children, deletion, list header and
     * footer, and create/index metadata. When the constructor receives null, it is looked up from
     * the target entity class.
     */
    AdminEntityService adminEntityService;

    /**
     * Read once in the constructor from the service given there. createTableRow uses it to mask
     * cell values, and initialize uses it to decide on checkboxes.
     */
    private EntityMetadata entityMetadata;

    /**
     * The Pagination last appended to tableDiv. While non-null, appendPagination takes it to be
     * tableDiv's last child and removes that child before appending a new one.
     */
    private Pagination pagination;

    /**
     * setCollectionField recomputes this from SectionSupported.useSectionHeader(), so any value
     * set earlier through withShowSectionHeader is replaced once initialize runs.
     */
    private boolean showSectionHeader = false;

    /**
     * Shared form holding filter values, the AND/OR operator, sort, page and page size. Filter,
     * sort, quick-search and paging handlers change it and then pass it to refreshListGrid.
     */
    FieldsSearchForm<?> searchForm;

    /**
     * True when the collection field has a parent id. It selects the compact spacing, the
     * sub-collection reload path, immediate rendering, modal filter mode and disabled plain row
     * anchors.
     */
    private boolean subCollection = false;

    /**
     * Wrapper element currently attached to this component; showListGrid detaches it before
     * building a new one so two tables never coexist.
     */
    private Element listGrid;

    /**
     * When true, top-level lists render their rows only once the root element fires a "load" DOM
     * event; until then a loading-bar row is shown.
     */
    private boolean lazyLoad = true;

    /**
     * When true, clicking a linked cell swaps this component's content for a DetailView instead of
     * navigating to the detail route.
     */
    private boolean singlePage = false;

    /**
     * Built lazily by getCreateForm and kept as a template; callers always receive a clone.
     */
    private CreateForm createForm;

    private SectionHeader sectionHeader;

    /**
     * Field/input pairs built by applyFilterContents and read by applyCollectionFieldFilter and
     * the reset handler. A range field contributes two entries, the second for its "until" bound.
     */
    private List<FilterComponent> filterComponents = new ArrayList<>();

    private Class<?> targetEntityClass;

    /**
     * Registrations cleared by clearButtonListeners at the start of every render. Filter, delete
     * and row-link click handlers are re-added after each redraw, so without this they would pile
     * up and fire repeatedly.
     */
    private List<DomListenerRegistration> buttonListeners = new ArrayList<>();

    private Element buttonsLayer;

    /**
     * Created only for collection fields that are not an EntityList.
     */
    private Button subCollectionAddButton;

    /**
     * Row elements of the current render, plus sub-rows inserted by tree expansion, since
     * createTableRow adds every row it builds. Cleared at the start of each render.
     */
    private List<Element> rows = new ArrayList<>();

    /**
     * createTableRow inverts this into its local displayLink, so true here means cells become
     * clickable links.
     */
    private boolean showRowLink = true;

    /**
     * initialize recomputes this from delete-all support, modify-all support and checkable toolbar
     * buttons, replacing any value set before it runs.
     */
    private boolean enableCheckboxItems = true;

    /**
     * Record property copied into each row's displayValue attribute; the factories set
     * referenceLookup when it is non-empty.
     */
    private String displayProperty;

    /**
     * Record property used for each row's row-id. The default "id" takes the ID column's value
     * directly.
     */
    private String idProperty = "id";

    /**
     * When true, refreshListGrid reloads through getEntityList even for a sub-collection, rather
     * than through the sub-collection service calls.
     */
    private boolean referenceLookup = false;

    /**
     * Property name to direction in insertion order. applySort removes a key before putting it
     * back, so the most recently clicked column moves to the end of the map handed to the search
     * form.
     */
    private LinkedHashMap<String, Sort.Direction> sortStatus = new LinkedHashMap<>();

    private List<Element> toolbarButtons = new ArrayList<>();

    protected List<HeaderField> headerFields;

    /**
     * Added to every ReferencedField shown as a filter, before its search term is read.
     */
    protected Map<String, String> referenceParameters = new HashMap<>();

    /**
     * Container of the data rows inside the TableList; emptied at the start of every render.
     */
    private Element tableRow;

    private Element deleteButton;

    private Input deleteId;

    /**
     * Holds the TableList and, as its last child, the pagination element.
     */
    private Element tableDiv;

    /**
     * Toolbar buttons are appended here; its id is tableId plus "_on_item_selected_container".
     */
    private Div onItemSelectedContainer;

    /**
     * Kept so initializeQuickSearch can remove the previous value listener before adding a new one
     * on each render.
     */
    private Registration quickSearchListener;

    private Button filterButton;

    private Button dataButton;

    /**
     * Null unless filtering is enabled, in which case applyFilterContents attaches no apply
     * listener.
     */
    private Element filterApplyButton;

    private Element filterResetButton;

    /**
     * Container that receives the filter inputs; emptied at the start of each applyFilterContents.
     */
    private Element fields;

    /**
     * "table_" plus the collection's property name, or "table_list". Used as a DOM id prefix and
     * passed to the client-side check-all and check-delete functions.
     */
    String tableId;

    private SubCollectionForm subCollectionForm;

    private Map<String, Div> collectionAlerts = new HashMap<>();

    /**
     * True for ROLE_ADMIN or the section's ALL-permission role. It gates the create and index
     * buttons, the status buttons and dropdown create toolbar buttons.
     */
    private boolean adminRole;

    /**
     * Called with this grid at the end of every render; lookup grids use it to wire row selection.
     */
    private RowAction rowAction;

    /**
     * Maps a parent record id to the sub-rows inserted when it was expanded, so collapse can
     * remove exactly those rows.
     */
    private Map<Object, List<Element>> subListElements = new HashMap<>();

    /**
     * Base route for row links; renderCollectionRecords makes it end in exactly one slash before
     * record ids are appended.
     */
    private String viewLink;

    private String[] excludeFields;

    /**
     * Query string passed to QueryParameters.fromString when a row link navigates.
     */
    private String linkParameters;

    /**
     * Element that receives the service's list header component; hidden when the service returns
     * none.
     */
    private Element tableHeader;

    private Element tableFooter;

    protected BreadCrumb overrideBreadCrumb;

    /**
     * The heading of the section header in place of the entity list's own title (null: the list's).
     */
    private String title;

    /**
     * Per filter property, the first value seen on a reference field's value property before the
     * user overrode it. Reset and blank input restore this value instead of clearing the filter.
     */
    protected Map<String, String> defaultSearchValues = new HashMap<>();

    /**
     * Needs either a service or an entity class that AdminEntityServiceHelper resolves; with
     * neither, the metadata read on the service fails with a NullPointerException.
     */
    public ListGrid(final AdminEntityService adminEntityService,
                    final Class<?> targetEntityClass) {
        this.targetEntityClass = targetEntityClass;
        this.adminEntityService = adminEntityService;

        if (this.adminEntityService == null && this.targetEntityClass != null) {
            this.adminEntityService = AdminEntityServiceHelper.getService(targetEntityClass);
        }

        // Metadata comes from whichever service was resolved here; later changes to
        // adminEntityService do not refresh it.
        this.entityMetadata = this.adminEntityService.getEntityMetadata();

        // Roles
        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();

        SectionType sectionType = this.adminEntityService.getSectionType();

        // Grants admin rights either through the global admin role or through the section's role
        // name for PermissionType.ALL. It requires an authentication from SecurityContextResolver.
        this.adminRole = authentication.hasRole("ROLE_ADMIN") || authentication
                .hasRole(sectionType.getRoleName(PermissionType.ALL));
    }

    /**
     * Builds and renders a grid for a sub-collection at once, without initialize(). A null or
     * empty collectionAlerts keeps the grid's own empty map. setCollectionField must come before
     * showListGrid because rendering reads searchForm and subCollection from it.
     */
    public static ListGrid createSubCollection(
            final SubCollectionForm subCollectionForm,
            final AdminEntityService adminEntityService,
            final CollectionField collectionField,
            final boolean showRowLink,
            final boolean enableCheckboxItems,
            final boolean adminRole,
            final Map<String, Div> collectionAlerts,
            final String displayProperty) {
        ListGrid listGrid = new ListGrid(adminEntityService, collectionField.getTargetEntity());
        listGrid.subCollectionForm = subCollectionForm;
        listGrid.showRowLink = showRowLink;
        listGrid.enableCheckboxItems = enableCheckboxItems;
        listGrid.adminEntityService = adminEntityService;
        listGrid.targetEntityClass = collectionField.getTargetEntity();
        listGrid.displayProperty = displayProperty;
        listGrid.adminRole = adminRole;
        if (MapUtils.isNotEmpty(collectionAlerts)) {
            listGrid.collectionAlerts = collectionAlerts;
        }
        // Display property present means the grid is used to pick references, so refreshes go
        // through getEntityList.
        listGrid.referenceLookup = StringUtils.isNotEmpty(displayProperty);
        listGrid.setCollectionField(collectionField);

        listGrid.showListGrid();

        return listGrid;
    }

    /**
     * Builds a picker grid: no checkboxes, no row links, no admin buttons. The given rowAction
     * runs after each render so the caller can bind row clicks, using idProperty for row-id and
     * displayProperty for displayValue.
     */
    public static ListGrid createLookupListGrid(
            final AdminEntityService adminEntityService,
            final CollectionField collectionField,
            final String idProperty,
            final String displayProperty,
            final RowAction rowAction) {
        ListGrid listGrid = new ListGrid(adminEntityService, collectionField.getTargetEntity());
        listGrid.showRowLink = false;
        listGrid.enableCheckboxItems = false;
        listGrid.adminRole = false;
        listGrid.adminEntityService = adminEntityService;
        listGrid.idProperty = idProperty;
        listGrid.displayProperty = displayProperty;
        listGrid.rowAction = rowAction;
        listGrid.referenceLookup = StringUtils.isNotEmpty(displayProperty);

        listGrid.setCollectionField(collectionField);

        listGrid.showListGrid();

        return listGrid;
    }

    /**
     * Entry point for a full page list. searchForm must already be set, since excludeFields are
     * written into it and the list is fetched with it. A null service is resolved from the target
     * class, and with none nothing is built. Checkboxes are enabled by delete-all, else by the
     * metadata's modify-all, else by any CheckableToolbarButton. Example: no delete-all, no
     * modify-all and one checkable button means checkboxes are shown.
     */
    public void initialize() {
        var stopWatch = new StopWatch();
        stopWatch.start("AdminEntityService 조회");
        // AdminEntityService
        if (this.adminEntityService == null) {
            this.adminEntityService = AdminEntityServiceHelper.getService(this.targetEntityClass);
        }
        stopWatch.stop();

        EntityList entityList;

        if (this.adminEntityService != null) {
            stopWatch.start("EntityList 생성");
            // Exclusions must be on the form before getEntityList so the service builds the list
            // without those fields.
            if (ArrayUtils.isNotEmpty(this.excludeFields)) {
                this.searchForm.setExcludedFields(this.excludeFields);
            }
            entityList = this.adminEntityService.getEntityList((SearchForm) this.searchForm);
            // Applied to the fetched list so the section header and alternative title use it.
            if (this.title != null) {
                entityList.setTitle(this.title);
            }

            getElement().setAttribute("viewType", "listGrid");

            this.enableCheckboxItems = entityList.isSupportDeleteAll();

            if (!this.enableCheckboxItems) {
                this.enableCheckboxItems = entityMetadata.isSupportModifyAll();
            }
            // A toolbar button that acts on the checked rows needs them too.
            if (!this.enableCheckboxItems) {
                this.enableCheckboxItems = CollectionUtils.emptyIfNull(entityList.getToolBarButtons()).stream().anyMatch(CheckableToolbarButton.class::isInstance);
            }
            stopWatch.stop();

            stopWatch.start("ListGrid 렌더링");
            // Replaces searchForm with the list's own form and recomputes showSectionHeader and
            // subCollection from the fetched list.
            setCollectionField((CollectionField) entityList);

            if (this.showSectionHeader) {
                getElement().getClassList().add("pt-10");
                // A header supplied through setSectionHeader is reused; otherwise one is built
                // from the list and the optional override breadcrumb.
                if(this.sectionHeader == null) {
                    this.sectionHeader = new SectionHeader((SectionSupported) collectionField, this.overrideBreadCrumb);
                }
                // Added before showListGrid so the header comes before the table in the DOM, and
                // so getButtonLayer can find its button layer while buttons are created.
                add(this.sectionHeader);
            }

            showListGrid();
            stopWatch.stop();
            StopWatchUtil.print(stopWatch);

            addClassNames(new String[]{"content", "d-flex", "flex-column", "flex-column-fluid", "w-100"});
        }
    }

    /**
     * subCollection follows the parent id. Example: a field with parentId 5 is a sub-collection,
     * and one with null parentId is a top-level list.
     */
    private void setCollectionField(CollectionField<?> collectionField) {
        this.collectionField = collectionField;
        this.showSectionHeader = (this.collectionField instanceof SectionSupported && ((SectionSupported) this.collectionField).useSectionHeader());
        this.searchForm = collectionField.getSearchForm();
        this.subCollection = collectionField.getParentId() != null;
    }

    /**
     * Detaches any earlier wrapper so a rebuild replaces the table instead of stacking a second
     * one.
     */
    protected void showListGrid() {
        if (this.listGrid != null) {
            this.listGrid.removeFromParent();
            this.listGrid = null;
        }

        this.listGrid = initializeTableContents();
    }

    /**
     * Returns null without a section header; addCreateButton and addMassIndexButton then add
     * nothing.
     */
    public Element getButtonLayer() {
        if (sectionHeader != null) {
            return ComponentHelper.retrieveByTemplateId(sectionHeader.getElement(), "section_button_layer");
        }
        return null;
    }

    /**
     * Each toolbar button element goes into onItemSelectedContainer, so that container must
     * already be looked up. A CREATE button, for an admin on a writable list, becomes a
     * click-triggered dropdown with an empty menu div. Every other button gets its text, a click
     * handler running its action with the service and this grid, and attributes taken from the
     * first element of each value array.
     */
    private void initializeButtons(TemplateResourceParser parser) {
        this.buttonsLayer = parser.getElementByTemplateId(LIST_BUTTONS);

        if (CollectionUtils.isNotEmpty(collectionField.getToolBarButtons())) {
            for (ToolbarButton<?> toolbarButton : collectionField.getToolBarButtons()) {
                Element button = new Element("button");
                onItemSelectedContainer.getElement().appendChild(button);
                if (ArrayUtils.isNotEmpty(toolbarButton.getCssClass())) {
                    button.getClassList().addAll(Arrays.asList(toolbarButton.getCssClass()));
                }
                FormActionType formActionType = toolbarButton.getFormActionType();
                if (formActionType != null && formActionType.equals(FormActionType.CREATE) && adminRole && !collectionField.isReadOnly()) {
                    //create menu
                    button.setAttribute("data-kt-menu-trigger", "click");
                    button.setAttribute("data-kt-menu-placement", "bottom-end");
                    Div createEntity = ComponentHelper.div("menu menu-sub menu-sub-dropdown w-900px w-md-600px");
                    // index+1 places the menu div directly after its trigger button as a sibling.
                    Integer index = ComponentHelper.getElementIndexFromParent(button);
                    button.getParent().insertChild(index+1, createEntity.getElement());
                } else {
                    button.setText(toolbarButton.getText());
                    button.addEventListener("click", (DomEventListener & Serializable) (e -> {
                        toolbarButton.getAction().process(this.adminEntityService, null, this);
                    }));
                    if (MapUtils.isNotEmpty(toolbarButton.getAttributes())) {
                        for (Map.Entry<String, String[]> entry : toolbarButton.getAttributes().entrySet()) {
                            if (entry.getValue() != null && StringUtil.isNotEmptyAtLeastOne(entry.getKey(), entry.getValue()[0])) {
                                button.setAttribute(entry.getKey(), entry.getValue()[0]);
                            }
                        }
                    }
                }
                toolbarButtons.add(button);
            }
        }

        // Collections that are not an EntityList get a create button in the buttons layer for
        // adding sub-records.
        if (!(collectionField instanceof EntityList)) {
            this.subCollectionAddButton = ComponentHelper.getFormActionButton(FormActionType.CREATE, "Button_SubCollection_Add");
            this.buttonsLayer.appendChild(this.subCollectionAddButton.getElement());
        }
    }

    /**
     * The data button is always created and put first in the wrapper; it is only hidden when
     * transfer is disabled. Inside an enabled transfer menu, the export and import tabs are each
     * initialised or hidden by their own flag.
     */
    private void initializeDataImportExport(TemplateResourceParser parser) {
        DataTransferConfig dataTransferConfig = this.collectionField.getDataTransferConfig();

        this.dataButton = ComponentHelper.getFormActionButton(FormActionType.DATA_TRANSFER);
        this.dataButton.getElement().setAttribute("template-id", EXPORT_BUTTON);
        ComponentHelper.attachMenuTrigger(this.dataButton, "click", "bottom-end");
        parser.appendFirst(DATA_TRANSFER_WRAPPER, this.dataButton);

        if (dataTransferConfig.isEnableTransfer()) {
            DataTransferRequestHelper transferRequestHelper = new DataTransferRequestHelper();
            Element buttonTabExport = parser.getElementByTemplateId("tab_export");
            Element importPopupData = parser.getElementByTemplateId(IMPORT_POPUP_DATA);
            Element buttonTabImport = parser.getElementByTemplateId("tab_import");
            Element exportPopupData = parser.getElementByTemplateId(EXPORT_POPUP_DATA);

            if (dataTransferConfig.isEnableExport()) {
                //Export
                transferRequestHelper.initializeDataExport(adminEntityService, (SearchForm) this.searchForm, parser, buttonTabExport, importPopupData, exportPopupData, this.collectionField);
            } else {
                buttonTabExport.getClassList().add("d-none");
            }

            if (dataTransferConfig.isEnableImport()) {
                //Import
                transferRequestHelper.initializeDataImport(adminEntityService, parser, importPopupData, buttonTabImport, exportPopupData);
            } else {
                buttonTabImport.getClassList().add("d-none");
            }
        } else {
            this.dataButton.addClassNames("hidden");
        }
    }

    /**
     * Sub-collections always use the dropdown/modal mode; top-level lists follow the admin
     * FilterViewType setting.
     */
    protected boolean isLayerFilterMode() {
        return !this.subCollection && AdminSetting.getSettingProperties().getFilterType().equals(AdminSettingProperties.FilterViewType.LAYER);
    }

    /**
     * Layer mode uses the inline filter panel ids; otherwise the button becomes a dropdown trigger
     * and the modal ids are used. With filterCollapsed true, or no collection field, the button
     * toggles the panel and swaps the two theme toggle classes. With false or null, the panel is
     * always shown and the header and button are hidden, because BooleanUtils.toBoolean(null) is
     * false.
     */
    private void initializeFilter(TemplateResourceParser parser) {
        //Filter button
        this.filterButton = ComponentHelper.getFormActionButton(FormActionType.FILTER);
        parser.appendFirst(FILTER_BUTTON_WRAPPER, this.filterButton);

        //Filter field and button template ids
        String filterFieldsId;
        String filterApplyButtonId;
        String filterResetButtonId;

        boolean layerFilterMode = isLayerFilterMode();
        if (layerFilterMode) {
            filterFieldsId = LAYER_FILTER_FIELDS;
            filterApplyButtonId = LAYER_FILTER_BUTTON_APPLY;
            filterResetButtonId = LAYER_FILTER_BUTTON_RESET;
        } else {
            ComponentHelper.attachMenuTrigger(this.filterButton, "click", "bottom-end");
            this.filterButton.getElement().setAttribute("template-id", MODAL_FILTER_BUTTON);
            filterFieldsId = MODAL_FILTER_FIELDS;
            filterApplyButtonId = MODAL_FILTER_BUTTON_APPLY;
            filterResetButtonId = MODAL_FILTER_BUTTON_RESET;
        }

        if (this.filterButton != null) {
            if (layerFilterMode) {
                boolean filterCollapsed = this.collectionField == null ? true : BooleanUtils.toBoolean(this.collectionField.getFilterCollapsed());

                String[] filterToggleClasses = AdminThemeSetting.theme().getButtonSet().getFilterToggleClasses();
                if (filterCollapsed) {
                    this.filterButton.addClickListener((ComponentEventListener & Serializable) (event -> {
                        Element element = parser.getElementByTemplateId("entity_list_filter_layer");
                        if (element.getClassList().contains("d-none")) {
                            parser.show("entity_list_filter_layer");
                        } else {
                            parser.hide("entity_list_filter_layer");
                        }

                        // Reads entries 0 and 1, so the theme's filter toggle class array needs at
                        // least two entries.
                        if (this.filterButton.getClassNames().contains(filterToggleClasses[0])) {
                            this.filterButton.removeClassNames(filterToggleClasses[0]);
                            this.filterButton.addClassNames(filterToggleClasses[1]);
                        } else {
                            this.filterButton.removeClassNames(filterToggleClasses[1]);
                            this.filterButton.addClassNames(filterToggleClasses[0]);
                        }
                    }));
                } else {
                    parser.hide(CONTAINER_HEADER);

                    Element element = parser.getElementByTemplateId("entity_list_filter_layer");
                    ComponentHelper.show(element);

                    ComponentHelper.hide(this.filterButton);
                }
            }

            // Apply and reset are looked up only when filtering is enabled. Otherwise the button
            // is hidden and, for a SectionSupported list, the alternative title shows the list's
            // localized title instead.
            this.fields = parser.getElementByTemplateId(filterFieldsId);
            if (this.collectionField.isFilterEnabled()) {
                this.filterApplyButton = parser.getElementByTemplateId(filterApplyButtonId);
                this.filterApplyButton.setText(MessageSourceHelper.getMessage("Button_FilterApply"));

                this.filterResetButton = parser.getElementByTemplateId(filterResetButtonId);
                this.filterResetButton.setText(MessageSourceHelper.getMessage("Button_FilterReset"));
            } else {
                this.filterButton.addClassNames("d-none");
                if (this.collectionField instanceof SectionSupported) {
                    Element alternativeTitleWrapper = parser.getElementByTemplateId(ALTERNATIVE_TITLE_WRAPPER);
                    alternativeTitleWrapper.getClassList().remove("d-none");
                    final H2 alternativeTitle = (H2) parser.getComponentByTemplateId(ALTERNATIVE_TITLE);
                    alternativeTitle.setText(MessageSourceHelper.getMessage(((SectionSupported) this.collectionField).getTitle()));
                }
            }
        }
    }

    /**
     * Rebuilds the filter inputs from the current searchForm on every render, so the inputs always
     * show the values the list was actually loaded with. The AND/OR selector appears by default
     * for non-EntityList collections and follows the EntityList flag otherwise. It is dropped with
     * exactly one search field, and with exactly two when both property names contain "createdAt".
     * Example: name plus createdAt shows it, and three fields keep it.
     */
    private void applyFilterContents() {
        this.fields.removeAllChildren();

        // Cleared so filterComponents matches the inputs rebuilt below and apply never reads
        // detached components.
        if (CollectionUtils.isNotEmpty(this.filterComponents)) {
            this.filterComponents.clear();
        }

        boolean showConditionOperator = this.collectionField instanceof EntityList ? ((EntityList) this.collectionField).getShowConditionOperator() : true;
        if (showConditionOperator) {
            List<HeaderField> headerFields = this.collectionField.getSearchFields();
            if (headerFields.size() == 1) {
                showConditionOperator = false;
            } else if (headerFields.size() == 2) {
                showConditionOperator = false;
                for (HeaderField headerField : headerFields) {
                    if (!headerField.getPropertyName().contains("createdAt")) {
                        showConditionOperator = true;
                        break;
                    }
                }
            }
        }

        if (showConditionOperator) {
            setConditionOperatorType();
        }

        //Filter field
        for (HeaderField headerField : this.collectionField.getSearchFields()) {
            if (BooleanUtils.toBoolean(headerField.getSearchable())) {
                Field field = headerField.getField();
                field.setReadOnly(false);

                if (headerField.isUseFilterAsString()) {
                    field = (Field) headerField.getField().cloneAsGeneralField();
                }
                if (field instanceof ReferencedField) {
                    if (MapUtils.isNotEmpty(getReferenceParameters())) {
                        for (String key : getReferenceParameters().keySet()) {
                            ((ReferencedField) field).addReferenceParameter(key, getReferenceParameters().get(key));
                        }
                    }
                }

                Object searchTerm = getSearchTerm(field);

                // Hidden fields get no input, so they are left out of filterComponents and apply
                // never touches their values.
                if (!field.isHidden()) {
                    Component fieldComponent = FormHelper.createFormField(field, searchTerm);
                    FilterComponent filterComponent = new FilterComponent(field, fieldComponent);
                    this.filterComponents.add(filterComponent);

                    //This field is RangeSearchField
                    Component untilFieldComponent = null;
                    if (field instanceof RangeSearchField) {

                        // The until input is a clone pointing at the range's until property. Its
                        // RANGE_UNTIL_FIELD attribute later makes a cloned date filter use the end
                        // of the day.
                        final Field untilField = field.clone()
                                .withPropertyName(((RangeSearchField) field).getSearchUntilPropertyName())
                                .withName(field.getName() + " (until)")
                                .addAttribute("RANGE_UNTIL_FIELD", new String[]{"true"});

                        searchTerm = getSearchTerm(untilField);

                        untilFieldComponent = FormHelper.createFormField(untilField, searchTerm);
                        FilterComponent untilFilterComponent = new FilterComponent(untilField, untilFieldComponent);
                        this.filterComponents.add(untilFilterComponent);
                    }

                    // Layer mode wraps a field and its until input in one element; modal mode
                    // appends each input on its own.
                    if (isLayerFilterMode()) {
                        //field and until field in one element
                        Element filterField = getFilterFieldElement(field, fieldComponent, untilFieldComponent);

                        if (filterField != null) {
                            fields.appendChild(filterField);
                        }
                    } else {
                        Element filterField;
                        filterField = getFilterFieldElement(field, fieldComponent, null);
                        if (filterField != null) {
                            fields.appendChild(filterField);
                        }

                        if (untilFieldComponent != null) {
                            Element untilFilterField = getFilterFieldElement(field, untilFieldComponent, null);
                            if (untilFilterField != null) {
                                fields.appendChild(untilFilterField);
                            }
                        }
                    }
                }
            }
        }

        if (this.filterResetButton != null) {
            // For each input, a reference field with a captured default gets that default back on
            // its value property instead of being cleared. Every other property is set to null as
            // STRING, retried as LONG if that throws. Inputs are then rebuilt before applying, so
            // apply reads the cleared inputs and does not write the old values back.
            DomListenerRegistration filterResetListener = this.filterResetButton.addEventListener("click", (DomEventListener & Serializable) (event -> {
                //값 초기화 후 필터 재정의
                for (FilterComponent filterComponent : this.filterComponents) {
                    Component fieldComponent = filterComponent.getComponent();
                    String propertyName = fieldComponent.getElement().getAttribute("propertyname");

                    boolean reset = true;
                    if (this.collectionField.getHeaderFieldMap().containsKey(propertyName)) {
                        Field field = this.collectionField.getHeaderFieldMap().get(propertyName).getField();
                        if (this.defaultSearchValues.containsKey(propertyName) && (field instanceof ReferencedField) && StringUtils.isNotBlank(((ReferencedField) field).getValueProperty())) {
                            this.searchForm.setSearchValues(((ReferencedField) field).getValueProperty(), this.defaultSearchValues.get(propertyName), PresentationFieldType.STRING);
                            reset = false;
                        }
                    }

                    if (reset) {
                        try {
                            this.searchForm.setSearchValues(propertyName, null, PresentationFieldType.STRING);
                        } catch (Exception ex) {
                            this.searchForm.setSearchValues(propertyName, null, PresentationFieldType.LONG);
                        }
                    }
                }
                applyFilterContents();

                applyCollectionFieldFilter();
            }));
            // Stored so the next render's clearButtonListeners removes it before a new one is
            // attached.
            buttonListeners.add(filterResetListener);
        }

        if (this.filterApplyButton != null) {
            DomListenerRegistration filterApplyListener = this.filterApplyButton.addEventListener("click", (DomEventListener & Serializable) (event -> {
                applyCollectionFieldFilter();
            }));
            buttonListeners.add(filterApplyListener);
        }

        // Re-runs the client-side scroll initializer because the filter container's content has
        // just been replaced.
        UI.getCurrent().getPage().executeJs("KTScroll.init()");
    }

    /**
     * Custom fields are read from the custom search map under the text after "CUSTOM_FIELD||", and
     * the literal "null" counts as no value. Reference fields prefer their value property. A
     * comma-joined value drops the term; otherwise the display value is resolved, even for null,
     * and stored on the field. A null term falls back to the property's own value, then is
     * converted. Example: FOREIGN_KEY 42L becomes "42", and "3,7" on a reference gives the plain
     * property's value.
     */
    @Nullable
    private Object getSearchTerm(Field field) {
        Object searchTerm = null;
        if (field.isCustomField()) {
            searchTerm = this.searchForm.getCustomFieldSearch().get(StringUtil.subStringAfter(field.getPropertyName(), "CUSTOM_FIELD||"));
            if (searchTerm != null && StringUtils.equals(String.valueOf(searchTerm), "null")) {
                searchTerm = null;
            }
        } else {
            if (field instanceof ReferencedField) {
                if (StringUtils.isNotEmpty(((ReferencedField) field).getValueProperty())) {
                    searchTerm = this.searchForm.getValue(((ReferencedField) field).getValueProperty());
                } else {
                    searchTerm = this.searchForm.getValue(field.getPropertyName());
                }
                if (searchTerm != null && StringUtils.contains(String.valueOf(searchTerm), ",")) {
                    searchTerm = null;
                } else {
                    final String displayValue = adminEntityService.getReferenceFieldDisplayValue((ReferencedField) field, searchTerm);
                    field.setDisplayValue(displayValue);
                }
            }

            if (searchTerm == null) {
                searchTerm = this.searchForm.getValue(field.getPropertyName());
            }
        }

        if (searchTerm != null) {
            // Enums are turned into their name() by reflection so the form input receives a plain
            // string; a failure only prints the stack trace and keeps the enum.
            if (searchTerm.getClass().isEnum()) {
                try {
                    Method name = searchTerm.getClass().getMethod("name");

                    searchTerm = name.invoke(searchTerm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (searchTerm instanceof EnumType) {
                searchTerm = ((EnumType<?>) searchTerm).getType();
            } else if (field.getType().equals(PresentationFieldType.DATE)) {
                // Date inputs take a LocalDate, so stored date-times are cut to their date part.
                if (searchTerm != null && searchTerm instanceof LocalDateTime) {
                    searchTerm = ((LocalDateTime) searchTerm).toLocalDate();
                }
            } else if (field.getType().getJavaFieldType().equals(JavaFieldType.STRING) || field.getType().equals(PresentationFieldType.FOREIGN_KEY)) {
                searchTerm = String.valueOf(searchTerm);
            }
        }

        return searchTerm;
    }

    /**
     * Preselects the form's current operator, which must be non-null because name() is called on
     * it. A selection writes only to searchForm and takes effect on the next apply. It is called
     * before the field loop, so the selector is the first child of the fields container.
     */
    protected void setConditionOperatorType() {
        //Condition Operator Type
        RadioButtonGroup<String> conditionType = new RadioButtonGroup();
        conditionType.setLabel(MessageSourceHelper.getMessage("ListGrid_ConditionOperatorType"));
        conditionType.setItems("AND", "OR");
        ConditionOperatorType operator = this.searchForm.getOperator();
        conditionType.setValue(operator.name());

        conditionType.addValueChangeListener((HasValue.ValueChangeListener & Serializable) (event -> {
            ConditionOperatorType operatorType = ConditionOperatorType.valueOf((String) event.getValue());
            this.searchForm.setOperator(operatorType);
        }));

        Element filterField = getFilterFieldElement(null, conditionType, null);
        fields.appendChild(filterField);
    }

    /**
     * In layer mode FormHelper wraps the input with its label and optional until input; in modal
     * mode the bare component element is used and field and untilFieldComponent are ignored.
     */
    private Element getFilterFieldElement(Field<?, ?> field, Component fieldComponent, Component untilFieldComponent) {
        if (isLayerFilterMode()) {
            return FormHelper.getFilterFieldElement(field, fieldComponent, untilFieldComponent);
        } else {
            return fieldComponent.getElement();
        }
    }

    /**
     * Copies every filter input into searchForm, then reloads from the first page. The
     * custom-field search map is emptied before the loop.
     */
    private void applyCollectionFieldFilter() {
        //Apply
        this.searchForm.getCustomFieldSearch().clear();

        for (FilterComponent filterComponent : this.filterComponents) {
            Field field = filterComponent.getField();
            Component fieldComponent = filterComponent.getComponent();

            Object filterValue = FormHelper.getObjectInputOrDefaultValue(fieldComponent);
            String propertyName = fieldComponent.getElement().getAttribute("propertyName");

            // Converted on a clone so the shared field's value is not changed by reading a filter.
            if (field instanceof EnumerationField) {
                EnumerationField cloned = (EnumerationField) field.clone();
                cloned.setValue(String.valueOf(filterValue));
                filterValue = cloned.getFilterObjectValue();
            } else if (field instanceof ReferencedField) {
                ReferencedField referencedField = (ReferencedField) field;

                // With a value property, a blank input while the form holds a value restores the
                // captured default (if any) and skips the entry. Otherwise the first-seen value is
                // saved as the default and the input goes to the value property as LONG or STRING
                // by id class. Example: captured "7", the user types "9" and the form gets 9, and
                // a blank input then gives "7" back.
                if (StringUtils.isNotEmpty(referencedField.getValueProperty())) {
                    //No value has been input
                    if (StringUtils.isBlank(String.valueOf(filterValue)) && StringUtils.isNotBlank(this.searchForm.getSearchValue(referencedField.getValueProperty()))) {
                        if (this.defaultSearchValues.containsKey(propertyName)) {
                            this.searchForm.setSearchValues(propertyName, this.defaultSearchValues.get(propertyName), PresentationFieldType.STRING);
                        }
                        continue;
                    } else {
                        if (!this.defaultSearchValues.containsKey(propertyName)) {
                            this.defaultSearchValues.put(propertyName, this.searchForm.getSearchValue(referencedField.getValueProperty()));
                        }

                        if (referencedField.isNotStringIdClass()) {
                            ((FieldsSearchForm) this.searchForm).setSearchValues(referencedField.getValueProperty(), filterValue, PresentationFieldType.LONG);
                        } else {
                            ((FieldsSearchForm) this.searchForm).setSearchValues(referencedField.getValueProperty(), filterValue, PresentationFieldType.STRING);
                        }
                        continue;
                    }
                }

                // Without a value property, non-string ids are turned into a Long before the
                // generic write below.
                if (referencedField.isNotStringIdClass()) {
                    filterValue = NumberUtil.getLong(filterValue);
                }
            } else if (field instanceof DateField) {
                // Only cloned-as-date fields are widened: the lower bound starts at the start of
                // the day and the until bound at its end, so a one-day range covers the whole day.
                if (filterValue != null && StringUtils.isNotBlank(field.getAttributeValue("CLONED_AS_DATE"))) {
                    if (field.getAttributeValue("RANGE_UNTIL_FIELD") != null) {
                        filterValue = LocalDateTimeUtil.getEndOfDate((LocalDate) filterValue);
                    } else {
                        filterValue = LocalDateTimeUtil.getStartOfDate((LocalDate) filterValue);
                    }
                }
            }

            // Null or whitespace-only strings count as empty. An empty input clears an existing
            // form value, but only for properties in the header field map, using that header
            // field's type. Example: "  " on name while the form holds "abc" sets name to null.
            boolean hasValue = false;
            if (filterValue != null) {
                if (filterValue instanceof String) {
                    hasValue = StringUtils.isNotBlank((String) filterValue);
                } else {
                    hasValue = true;
                }
            }

            if (hasValue) {
                ((FieldsSearchForm) this.searchForm).setSearchValues(propertyName, filterValue, field.getType());
            } else {
                if (this.searchForm.getValue(propertyName) != null) {
                    if (this.collectionField.getHeaderFieldMap().containsKey(propertyName)) {
                        HeaderField headerField = this.collectionField.getHeaderFieldMap().get(propertyName);
                        this.searchForm.setSearchValues(propertyName, null, headerField.getField().getType());
                    }
                }
            }
        }

        refreshListGrid(this.searchForm, true);
    }

    /**
     * A null direction removes the column. Otherwise the column is moved to the end with its new
     * direction, and the whole map becomes the form's sort, which then reloads from the first
     * page. Example: {name: DESC} then a createdAt click gives {name: DESC, created.createdAt:
     * DESC}.
     */
    private void applySort(String propertyName,
                           Sort.Direction direction) {
        if (direction == null) {
            if (this.sortStatus.containsKey(propertyName)) {
                this.sortStatus.remove(propertyName);
            }
        }else{
            this.sortStatus.remove(propertyName);
            this.sortStatus.put(propertyName, direction);
        }

        this.searchForm.setSort(sortStatus);

        refreshListGrid(this.searchForm, true);
    }

    /**
     * Builds the table shell from the template, then the filter, data menu and buttons;
     * onItemSelectedContainer must be found before initializeButtons. The header area is hidden
     * when there is no filter, no data transfer, no toolbar button and no delete-all.
     * Sub-collections render rows immediately. Top-level lists first add admin buttons and a
     * loading row, then render rows either on "load" or immediately.
     */
    private Element initializeTableContents() {
        TemplateResourceParser parser = new TemplateResourceParser(TEMPLATE_RESOURCE, true);

        this.tableHeader = parser.getElementByTemplateId(LIST_TABLE_HEADER);
        this.tableFooter = parser.getElementByTemplateId(LIST_TABLE_FOOTER);

        if (this.subCollection) {
            parser.addClass(CONTAINER, "p-0", "mb-5");
            parser.addClass(CONTAINER_HEADER, "p-2");
            parser.addClass(LIST_TABLE, "p-3");
            parser.addClass("entity_list_table_wrapper", "px-0");
        }

        this.tableDiv = parser.getElementByTemplateId(LIST_TABLE);

        this.tableId = getTableId(this.collectionField.getPropertyName());

        TableList tableList = new TableList(this.tableId);

        setHeaderFields(tableList);

        // Without checkboxes the check-all box is hidden and the id column header shows "#". With
        // them, toggling check-all calls listGridItemCheckAll with this tableId and the new
        // boolean.
        if (!this.enableCheckboxItems) {
            tableList.getCheckAll().addClassNames("d-none");
            tableList.getIdField().setText("#");
        } else {
            tableList.getCheckAll().addValueChangeListener((HasValue.ValueChangeListener & Serializable) (event -> {
                UI.getCurrent().getPage().executeJs("listGridItemCheckAll('" + tableId + "', " + event.getValue() + ")");
            }));
        }

        if (this.collectionField.hasIdField() == false) {
            tableList.removeIdField();
        }

        if (this.collectionField.isShowActionField() == false) {
            tableList.removeActionField();
        }

        this.tableRow = tableList.getTableRow();
        this.tableDiv.appendChild(tableList);

        //Delete button
        this.deleteButton = parser.getElementByTemplateId(LIST_DELETE_BUTTON);
        ComponentHelper.setText(this.deleteButton, MessageSourceHelper.getMessage("Button_Delete"));
        this.deleteId = (Input) parser.getComponentByTemplateId(LIST_DELETE_ID);
        // Gives the hidden delete-id input an id unique to this table, so two grids on one page do
        // not clash.
        this.deleteId.setId(this.tableId + "_delete");

        if (this.collectionField.isSupportDeleteAll() == false) {
            this.deleteButton.getClassList().add("d-none");
        }

        //OnitemSelected
        this.onItemSelectedContainer = (Div) parser.getComponentByTemplateId(LIST_ITEM_SELECTED_CONTAINER);
        onItemSelectedContainer.getElement().setAttribute("id", this.tableId + "_on_item_selected_container");

        initializeFilter(parser);

        //Data Import Export
        initializeDataImportExport(parser);
        //Buttons
        initializeButtons(parser);

        if (this.collectionField.isFilterEnabled() == false && this.collectionField.isSupportDataTransfer() == false && CollectionUtils
                .isEmpty(this.collectionField.getToolBarButtons()) && this.collectionField.isSupportDeleteAll() == false) {
            //button & data가 둘 다 없으면 전체를 안 보이도록 처리함
            parser.addClass(CONTAINER_HEADER, "d-none");
            //Content class 제거(전체가 다 없어지니 줄여놓음)
            getElement().getClassList().remove("content");
        } else {
            if (this.collectionField.isFilterEnabled() == false) {
                parser.addClass(FILTER_BUTTON_WRAPPER, "d-none");
                parser.addClass("entity_list_quick_search_content", "d-none");
            }

            if (this.collectionField.isSupportDataTransfer() == false) {
                parser.addClass(DATA_TRANSFER_WRAPPER, "d-none");
            }
        }

        if (this.showSectionHeader) {
            parser.addClass("table_list_wrapper", "pt-5");
        }

        //Initialize parser contents
        Element listWrapper = parser.getContents().toArray(new Element[0])[0];
        getElement().appendChild(listWrapper);

        if (this.subCollection) {
            renderCollectionRecords();
        } else {
            if (this.adminRole) {
                addCreateButton();
                addMassIndexButton();
                //Append status buttons
                if (this.collectionField instanceof EntityList) {
                    final EntityList entityList = (EntityList) this.collectionField;
                    showGridButtons(entityList.getButtons(), this.adminRole, entityList.isReadOnly(), this.adminEntityService, entityList, getButtonLayer());
                }
            }

            tableRow.removeAllChildren();

            //Append empty list
            if (CollectionUtils.isEmpty(this.collectionField.getRecords())) {
                Element tr = new Element("tr");
                tr.getClassList().add("odd");

                Element td = new Element("td");
                // Spans every header column so the loading bar fills the row until the real rows
                // replace it.
                td.setAttribute("colspan", String.valueOf(this.collectionField.getHeaderFields().size()));
                Div bar = ComponentHelper.getLoadingBar();
                td.appendChild(bar.getElement());

                tr.appendChild(td);
                tableRow.appendChild(tr);
            }

            //Append rows
            if (lazyLoad) {
                // Rendering is deferred to the root element's "load" DOM event and run through
                // UI.access. The "event.preventDefault()" event-data expression is evaluated in
                // the browser when the event fires.
                getElement().addEventListener(
                        "load", (DomEventListener & Serializable) (event ->
                                UI.getCurrent().access((Command & Serializable) (() -> {
                                    try {
                                        renderCollectionRecords();
                                    } catch (Exception e) {
                                        throw e;
                                    }
                                }))
                        )
                ).addEventData("event.preventDefault()");
            } else {
                renderCollectionRecords();
            }
        }

        this.listGrid = listWrapper;
        return listWrapper;
    }

    /**
     * Public so other views can build the same DOM id. Example: "items" gives "table_items"; null
     * or "" gives "table_list".
     */
    public final static String getTableId(String propertyName) {
        return "table_" + (StringUtils.isNotEmpty(propertyName) ? propertyName : "list");
    }

    /**
     * ID-typed columns get no th because TableList's first and end header cells frame the columns.
     * Clicking a sortable header cycles none to DESC, DESC to ASC and ASC to none. "createdAt" is
     * sent as "created.createdAt". The header is built once per initializeTableContents, so the
     * sorting_asc and sorting_desc classes survive row refreshes.
     */
    private void setHeaderFields(TableList tableList) {
        tableList.getTableHeader().appendChild(tableList.getTableHeaderFirst());

        for (HeaderField headerField : this.collectionField.getHeaderFields()) {
            if (headerField.getField().getType().equals(PresentationFieldType.ID) == false) {
                Element th = ComponentHelper.element(tableList.getTableHeader(), "th", "min-w-125px");
                th.setText(MessageSourceHelper.getMessage(headerField.getName()));
                th.setAttribute("propertyName", headerField.getPropertyName());

                if (headerField.isSortable()) {
                    th.getStyle().set("cursor", "pointer");

                    th.addEventListener("click", (DomEventListener & Serializable) (event -> {
                        Element source = event.getSource();
                        String propertyName = source.getAttribute("propertyName");
                        if (StringUtils.equals(propertyName, "createdAt")) {
                            propertyName = "created.createdAt";
                        }

                        Sort.Direction direction = Sort.Direction.DESC;
                        if (this.sortStatus.containsKey(propertyName)) {
                            Sort.Direction now = this.sortStatus.get(propertyName);

                            if (now.equals(Sort.Direction.DESC)) {
                                direction = Sort.Direction.ASC;

                                source.getClassList().remove("sorting_desc");
                                source.getClassList().add("sorting_asc");
                            } else if (now.equals(Sort.Direction.ASC)) {
                                direction = null;
                                source.getClassList().remove("sorting_asc");
                            }
                        }

                        if (direction != null && direction.equals(Sort.Direction.DESC)) {
                            source.getClassList().add("sorting_desc");
                        }

                        applySort(propertyName, direction);
                    }));
                }
            }
        }

        tableList.getTableHeader().appendChild(tableList.getTableHeaderEnd());
    }

    /**
     * Re-attached on every render because clearButtonListeners removed the previous registration.
     * After confirmation, the checked values are read from the browser by tableId and the service
     * deletes them. Success shows a notice plus any warning message and reloads from page one,
     * failure shows the service message, and an empty selection shows a warning. Without
     * delete-all the button is detached.
     */
    private void addDeleteButtonListener() {
        if (this.deleteButton != null) {
            if (this.collectionField.isSupportDeleteAll()) {
                DomListenerRegistration deleteButtonListener = this.deleteButton.addEventListener("click", (DomEventListener & Serializable) (event -> {
                    //삭제 적용
                    ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.DANGER,
                            "선택된 정보를 일괄 삭제하시겠습니까?",
                            "이 작업은 되돌릴 수 없습니다.",
                            new ModalAction() {
                                @Override
                                @SneakyThrows
                                public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                                    dialog.closeDialog();
                                    // Checkbox values are the rows' ID field values set in
                                    // createTableRow, not the idProperty values.
                                    Set<String> selectedIds = ComponentHelper.getSelectedCheckboxValues(ListGrid.this.tableId);
                                    if (CollectionUtils.isNotEmpty(selectedIds)) {
                                        final var deletionResult = ListGrid.this.adminEntityService.removeEntityProcess(ListGrid.this.collectionField, new ArrayList<>(selectedIds));

                                        if (deletionResult.isSuccessful()) {
                                            Notification notification = ComponentHelper.createSuccessNotification("정상적으로 삭제되었습니다.");
                                            notification.open();

                                            if (StringUtils.isNotEmpty(deletionResult.getMessage())) {
                                                notification = ComponentHelper.createWarningNotification(deletionResult.getMessage());
                                                notification.open();
                                            }

                                            refreshListGrid(ListGrid.this.searchForm, true);
                                        } else {
                                            Notification notification = ComponentHelper.createFailedNotification(deletionResult.getMessage());
                                            notification.open();
                                        }
                                    } else {
                                        Notification notification = ComponentHelper.createWarningNotification("해당 항목을 선택하세요.");
                                        notification.open();
                                    }
                                }
                            });

                    confirmDialog.createDialog().open();
                }));
                this.buttonListeners.add(deleteButtonListener);
            } else {
                this.deleteButton.removeFromParent();
            }
        }
    }

    /**
     * Drops the previous listener first so each render leaves exactly one. Nothing happens if the
     * quick search input is not inside this component. It is enabled only when filtering is not
     * disabled and a quick search field exists. The current value is set before the listener is
     * added, so filling the box does not trigger a reload.
     */
    private void initializeQuickSearch() {
        if (this.quickSearchListener != null) {
            this.quickSearchListener.remove();
            this.quickSearchListener = null;
        }

        Element quickSearchInput = ComponentHelper.retrieveById(getElement(), "quick_search_text");
        if (quickSearchInput == null) {
            return;
        }

        //QuickSearch
        if (!this.collectionField.isFilterDisabled() && this.collectionField.getQuickSearchField() != null) {
            //Quick search 값 설정
            quickSearchInput.removeAttribute("disabled");

            Field quickSearchField = this.collectionField.getQuickSearchField().getField();
            quickSearchInput.setAttribute("placeHolder", "Search " + quickSearchField.getName());

            Input quickSearch = (Input) quickSearchInput.getComponent().get();
            quickSearch.setValue(this.collectionField.getSearchValue(quickSearchField.getPropertyName()));
            // A null value is stored as "", so clearing the box removes the text filter and
            // reloads from page one.
            this.quickSearchListener = quickSearch.addValueChangeListener((HasValue.ValueChangeListener & Serializable) (event -> {
                if (this.searchForm != null) {
                    String propertyName = this.collectionField.getQuickSearchField().getField().getPropertyName();
                    String fieldValue = StringUtils.defaultString((String) event.getValue(), "");

                    this.searchForm.setSearchValues(propertyName, fieldValue, PresentationFieldType.STRING);

                    refreshListGrid(this.searchForm, true);
                }
            }));
        } else {
            //QuickSearch 사용하지 않을 경우 처리
            quickSearchInput.setAttribute("disabled", "disabled");
            quickSearchInput.getClassList().add("hidden");
            ComponentHelper.hide(ComponentHelper.retrieveByTemplateId(getElement(), "entity_list_quick_search_icon"));
        }
    }

    /**
     * resetPage moves the form to the first page; paging passes false so the chosen page is kept.
     * A sub-collection that is not a reference lookup reloads through the sub-collection service
     * calls after taking the form. Everything else reloads through getEntityList with the form.
     * Rows are always redrawn afterwards.
     */
    public void refreshListGrid(FieldsSearchForm searchForm,
                                boolean resetPage) {
        if (searchForm != null && resetPage) {
            searchForm.resetPage();
        }

        if (this.subCollection && this.referenceLookup == false) {
            //검색 조건 & 페이징 설정한 값으로 바로 데이터 가져옴
            if (searchForm != null) {
                this.collectionField.setSearchForm((SearchForm) searchForm);
            }

            if (this.collectionField instanceof EntityList) {
                this.collectionField = (CollectionField) this.adminEntityService.getSubCollectionForm(this.collectionField, null);
            } else {
                this.collectionField = this.adminEntityService.getSubCollectionRecords(this.collectionField);
            }
        } else {
            this.collectionField = (CollectionField) this.adminEntityService.getEntityList((SearchForm) searchForm);
        }

        renderCollectionRecords();
    }

    /**
     * Keeps pagination as tableDiv's last child by removing that child before appending a new bar.
     * Page anchors carry a 1-based "page" attribute that is stored 0-based: "3" becomes 2, while
     * "0" or a missing value stays 0. For top-level lists the current location's page parameter is
     * rewritten too. The size selector is preset before its listener is added, and a size change
     * reloads from page one.
     */
    private void appendPagination() {
        if (this.pagination != null) {
            this.tableDiv.removeChild(this.tableDiv.getChildCount() - 1);
        }

        if (this.collectionField.isEnablePaging()) {
            this.pagination = new Pagination(this.collectionField.getPage());
            CurrentLocation location = new CurrentLocation();

            if (CollectionUtils.isNotEmpty(this.pagination.getButtons())) {
                for (Anchor anchor : this.pagination.getButtons()) {
                    anchor.setHref("javascript:///");
                    anchor.getElement().addEventListener("click", (DomEventListener & Serializable) (event -> {
                        Integer page = NumberUtil.getInteger(anchor.getElement().getAttribute("page"), 0);
                        page = page > 0 ? page - 1 : page;

                        this.searchForm.setPage(page);

                        if (this.subCollection == false) {
                            location.getRequestParameters().remove("page");
                            location.setRequestParameter("page", String.valueOf(page));
                            CurrentRequestHelper.setCurrentLocation(location.createLocation());
                        }

                        refreshListGrid(this.searchForm, false);
                    }));
                }

                this.pagination.getPageSizeSelector().setValue(this.searchForm.getPageSize());
                this.pagination.getPageSizeSelector().addValueChangeListener((HasValue.ValueChangeListener & Serializable) (event -> {
                    Integer pageSize = (Integer) event.getValue();
                    ((FieldsSearchForm) this.searchForm).setPageSize(pageSize);
                    refreshListGrid(this.searchForm, true);
                }));
            }
            this.tableDiv.appendChild(this.pagination.getElement());
        }
    }

    /**
     * Makes viewLink end in one slash: blank takes the collection's view link or the current route
     * and adds "/", "/items//" becomes "/items/", and "/items" becomes "/items/". Then it redraws
     * rows, re-registers quick search, filter, delete and pagination handlers, disables plain
     * anchors in sub-collections, runs the client initialisers and rowAction, and refreshes the
     * header and footer.
     */
    protected void renderCollectionRecords() {
        if (StringUtils.isBlank(this.viewLink)) {
            this.viewLink = StringUtils.isEmpty(this.collectionField.getViewLink()) ? CurrentRequestHelper.getCurrentRoute() : this.collectionField.getViewLink();
            this.viewLink += "/";
        } else {
            if (this.viewLink.endsWith("//")) {
                this.viewLink = StringUtils.stripEnd(this.viewLink, "/") + "/";
            } else if (this.viewLink.endsWith("/") == false) {
                this.viewLink += "/";
            }
        }

        // A top-level EntityList flagged for lazy loading is first filled by
        // collectEntityListData; an error is shown mid-screen, and the returned form becomes the
        // grid's searchForm.
        if (this.collectionField instanceof EntityList && this.collectionField.getParentId() == null && this.collectionField.isLazyLoadOnSubCollection()) {
            this.collectionField = (CollectionField) this.adminEntityService.collectEntityListData((EntityList) this.collectionField);
            if (StringUtils.isNotBlank(((EntityList) this.collectionField).getError())) {
                Notification notification = ComponentHelper.createFailedNotification(((EntityList) this.collectionField).getError());
                notification.setPosition(Notification.Position.MIDDLE);
                notification.open();
            }

            this.searchForm = this.collectionField.getSearchForm();
        }

        //Clear
        tableRow.removeAllChildren();
        this.rows.clear();

        //Clear button listeners
        clearButtonListeners();

        if (CollectionUtils.isEmpty(this.collectionField.getRecords())) {
            Element tr = new Element("tr");
            tr.getClassList().add("odd");

            Element td = new Element("td");
            td.setAttribute("id", "TABLE_NO_RESULTS");
            // Spans one column more than the header field count and shows "No results.".
            td.setAttribute("colspan", String.valueOf(this.collectionField.getHeaderFields().size() + 1));
            td.setAttribute("class", "py-20");
            td.setAttribute("align", "center");
            td.setText("No results.");

            tr.appendChild(td);
            tableRow.appendChild(tr);
        } else {
            // Row numbers count down from the form's start number for this page. Example: start 50
            // gives 50, 49 and 48 for three rows.
            int startNumber = this.searchForm.getStartNumberInPage();
            for (CollectionRecord record : this.collectionField.getRecords()) {
                Element tr = createTableRow(startNumber--, record);
                tableRow.appendChild(tr);
            }

            // The sub-collection form's submit listener is added again once the new rows exist.
            if (this.subCollectionForm != null) {
                this.subCollectionForm.addCollectionSubmitListener();
            }
        }

        //Quick updates
        initializeQuickSearch();

        //Filter updates
        applyFilterContents();

        //delete button
        addDeleteButtonListener();

        //pagination
        appendPagination();

        if (this.subCollection) {
            //table link disabled
            List<Element> links = ComponentHelper.retrieveElements(this.tableRow, new ComponentHelper.MatchNode() {
                @Override
                public boolean match(Element child, String... value) {
                    try {
                        return child.getTag() != null && child.getTag().equals("a") && child.getAttribute("actionField") == null ;
                    } catch (Exception e) {
                        return false;
                    }
                }
            }, Integer.MAX_VALUE);

            if (CollectionUtils.isNotEmpty(links)) {
                links.forEach(link -> {
                    link.setAttribute("href", "javascript:///");
                });
            }
        }

        //initializePage
        UI.getCurrent().getPage().executeJs("initializePage()");

        //display check all items
        UI.getCurrent().getPage().executeJs("listGridCheckDelete('" + this.tableId + "');");

        //Row action
        if (this.rowAction != null) {
            this.rowAction.action(this);
        }

        //Header or footer
        if (this.adminEntityService != null) {
            Component headerComponent = this.adminEntityService.getEntityListHeader(this.collectionField);
            if (headerComponent != null) {
                this.tableHeader.removeAllChildren();
                this.tableHeader.appendChild(headerComponent.getElement());
                ComponentHelper.show(this.tableHeader);
            } else {
                ComponentHelper.hide(this.tableHeader);
            }

            Component footerComponent = this.adminEntityService.getEntityListFooter(this.collectionField);
            if (footerComponent != null) {
                this.tableFooter.removeAllChildren();
                this.tableFooter.appendChild(footerComponent.getElement());
                ComponentHelper.show(this.tableFooter);
            } else {
                ComponentHelper.hide(this.tableFooter);
            }
        }
    }

    /**
     * startNumber is null for tree sub-rows, which leaves their ID cell empty. The ID column sets
     * row-id, taken from the idProperty value and falling back to the ID value when that is blank,
     * plus displayValue, and shows the number or a checkbox. Other columns get the tree toggle in
     * the first cell, HTML or masked text, an optional link and indentation. An action cell
     * follows when enabled.
     */
    private Element createTableRow(Integer startNumber,
                                   CollectionRecord record) {
        Element tr = new Element("tr");
        this.rows.add(tr);

        // displayLink is true when links are off, so the link branches below test displayLink ==
        // false.
        boolean displayLink = !this.showRowLink;

        String displayPropertyValue = getRowDisplayValue(record);

        int columnNumber = 0;
        for (HeaderField headerField : this.collectionField.getHeaderFields()) {
            String propertyName = headerField.getField().getPropertyName();

            String helpText = "";
            Field<?, ?> field = record.getField(propertyName);
            Element td = new Element("td");

            if (field == null) {
                td.setText("");
            } else if (field.getType().equals(PresentationFieldType.ID)) {
                if (this.idProperty.equals("id")) {
                    tr.setAttribute("row-id", field.getValue());
                } else {
                    String value = record.getFieldValue(this.idProperty);
                    value = StringUtils.defaultIfBlank(value, field.getValue());

                    tr.setAttribute("row-id", value);
                }
                tr.setAttribute("displayValue", displayPropertyValue);

                if (startNumber != null) {
                    if (!this.enableCheckboxItems) {
                        // 체크박스 미사용 시 순번만 표시
                        td.setText(String.valueOf(startNumber));
                    } else {
                        Div div = ComponentHelper.div("form-check form-check-sm form-check-custom form-check-solid");
                        Input checkbox = ComponentHelper.input(div, "checkbox", null, null, null, "form-check-input", "me-2");
                        checkbox.setValue(field.getValue());

                        Span lineNumber = ComponentHelper.span(div);
                        lineNumber.setText(String.valueOf(startNumber));
                        td.appendChild(div.getElement());
                    }
                } else {
                    td.setText("");
                }
            } else {
                // columnNumber counts only non-ID columns. The tree toggle and the depth indent go in the
                // first one.
                columnNumber++;

                List<Element> elements = new ArrayList<>();

                boolean firstField = columnNumber == 1;
                if (firstField) {
                    final Div tree = appendTreeNodes(tr, record);
                    if (tree != null) {
                        elements.add(tree.getElement());
                    }
                }

                if (field instanceof GeneralField && ((GeneralField) field).isShowListWithHtml()) {
                    if (StringUtils.isNotEmpty(field.getDisplayValue())) {
                        // Display values flagged as HTML are parsed as markup. The cell becomes a
                        // link only if that markup contains an element with template id
                        // listgrid-link and the record has an id.
                        TemplateResourceParser tag = new TemplateResourceParser(field.getDisplayValue(), false);
                        var tagElements = tag.getContents();
                        if (CollectionUtils.isNotEmpty(tagElements)) {
                            if (record.isEnableLink() && displayLink == false && record.getFieldMap().containsKey("id")) {
                                for (Element tagEl : tagElements) {
                                    Element link = ComponentHelper.retrieveByTemplateId(tagEl, "listgrid-link");
                                    if (link != null) {
                                        String idValue = record.getFieldMap().get("id").getValue();
                                        attachNavigateLinkToColumn(record, td, idValue);
                                    }
                                }
                            }
                            elements.addAll(tagElements);
                        }
                    } else {
                        td.setText("");
                    }
                } else {
                    // Masks the display value through entity metadata when available.
                    // LocalDateTime values keep the full value as the hover title and show only
                    // the text before the first "T".
                    String displayValue = entityMetadata != null ? entityMetadata.getMaskedValue(field.getPropertyName(), field.getDisplayValue()) : field.getDisplayValue();

                    // 날짜 처리
                    if (StringUtils.equals(field.getAttributeValue("originType"), LocalDateTime.class.getSimpleName())) {
                        // 마우스 over 시 전체 일시 노출
                        helpText = field.getValue();

                        // 화면 노출 시 시간 삭제
                        displayValue = StringUtils.isNotEmpty(displayValue) ? StringUtils.substringBefore(displayValue, "T") : displayValue;
                    }

                    if (record.isEnableLink() && displayLink == false && record.getFieldMap().containsKey("id")) {
                        Span value = new Span();
                        if(field.isEqualsOriginType(Boolean.class.getSimpleName())){
                            Span booleanValue = getBooleanDispalyValue(displayValue);
                            value.add(booleanValue);
                        }else{
                            value.setText(displayValue);
                        }

                        value.addClassNames("text-gray-800", "text-hover-primary", "mb-1");

                        String idValue = record.getFieldMap().get("id").getValue();

                        attachNavigateLinkToColumn(record, td, idValue);

                        elements.add(value.getElement());
                    } else {
                        Text text = new Text(displayValue);
                        elements.add(text.getElement());
                    }
                }

                if (elements.size() > 0) {
                    Span tdSpan = new Span();
                    tdSpan.addClassNames("d-flex", "align-items-center");

                    // Depth 2 gives ps-5 and depth 3 gives ps-10, plus an arrow icon; top-level
                    // rows (depth 1 or null) get neither.
                    if (firstField && (record.getDepth() != null && record.getDepth() > 1)) {
                        String paddingLeft = "ps-" + ((record.getDepth()-1) * 5);
                        tdSpan.addClassNames(paddingLeft);

                        Element nodeArrow = ComponentHelper.createElement("<vaadin-icon icon=\"duotone:arr049\"></vaadin-icon>");
                        nodeArrow.getClassList().add("me-2");
                        tdSpan.getElement().appendChild(nodeArrow);
                    }

                    tdSpan.getElement().appendChild(elements.toArray(new Element[0]));
                    if (StringUtils.isNotEmpty(helpText)) {
                        tdSpan.getElement().setAttribute("title", helpText);
                    }

                    td.appendChild(tdSpan.getElement());

                    if (displayLink == false) {
                        td.getClassList().add("cursor-pointer");
                    }
                }
            }

            tr.appendChild(td);
        }

        if (this.collectionField.isShowActionField()) {
            showActionFields(this.viewLink, record, tr);
        }

        return tr;
    }

    /**
     * In single-page mode a click builds a DetailView that shares this grid's search form,
     * lazy-load and role settings, clears the root classes down to w-100 and replaces all children
     * with the detail view. That listener is not stored in buttonListeners. Otherwise the click
     * navigates to viewLink plus the record id with linkParameters, and the registration is stored
     * so the next render removes it.
     */
    protected void attachNavigateLinkToColumn(CollectionRecord record, Element td, String idValue) {
        if (this.singlePage) {
            td.addEventListener("click", (DomEventListener & Serializable) (e -> {
                var detailView = new DetailView(this.adminEntityService, this.targetEntityClass, idValue);

                detailView.setListGrid(this);
                detailView.setSearchForm(getCollectionField().getSearchForm());

                //Roles setting
                detailView.setAdminRole(this.adminRole);
                // The detail view is given this grid's role.
                detailView.setLazyLoad(this.lazyLoad);
                detailView.setSinglePage(this.singlePage);

                detailView.initialize();

                if (this.singlePage) {
                    getElement().getClassList().clear();
                    getElement().getClassList().add("w-100");
                }

                getElement().removeAllChildren();
                getElement().appendChild(detailView.getElement());
            }));
        } else {
            String linkUrl = this.viewLink + record.getFieldMap().get("id").getValue();
            DomListenerRegistration linkListener = td.addEventListener("click", (DomEventListener & Serializable) (event ->
                    UI.getCurrent().navigate(linkUrl, QueryParameters.fromString(this.linkParameters))));
            this.buttonListeners.add(linkListener);
        }
    }

    /**
     * Green success badge only when the text equals the localized TRUE label; any other text,
     * blank included, gets the red danger badge.
     */
    private Span getBooleanDispalyValue(String displayValue) {
        Span booleanValue = new Span();
        booleanValue.addClassNames("badge");

        Span bullet = new Span();
        bullet.addClassNames("bullet", "me-1");

        if(StringUtils.equals(MessageSourceHelper.getMessage(BooleanItem.TRUE_VALUE.getLabel()), displayValue)){
            booleanValue.addClassNames("badge-light-success");
            bullet.addClassNames("bullet-dot-success");
        } else{
            booleanValue.addClassNames("badge-light-danger");
            bullet.addClassNames("bullet-dot-danger");
        }

        booleanValue.add(bullet);
        Span booleanText = new Span();
        booleanText.setText(displayValue);
        booleanValue.add(booleanText);

        return booleanValue;
    }

    /**
     * Only records with child nodes get a toggle. Expand fetches the children and inserts their
     * rows right after this row in order, without numbers or checkboxes, and records them under
     * the parent id. Collapse removes exactly those rows. Sub-rows go through createTableRow, so
     * they can have toggles of their own.
     */
    private Div appendTreeNodes(Element tr,
                                CollectionRecord record) {
        if (record.hasChildNode()) {

            TemplateResourceParser treeParser = new TemplateResourceParser("templates/listgrid/tree_button.htm");
            Div tree = (Div) treeParser.getComponentByTemplateId("tree_button");

            Element treeExpand = treeParser.getElementByTemplateId("tree_expand");
            Element treeCollapse = treeParser.getElementByTemplateId("tree_collapse");

            treeExpand.addEventListener("click", (DomEventListener & Serializable) (e -> {
                List<CollectionRecord> subList = this.adminEntityService.getSubEntityList(collectionField, record);
                if (CollectionUtils.isNotEmpty(subList)) {
                    final Element tbody = tr.getParent();
                    int rowIndex = tbody.indexOfChild(tr)+1;
                    for (CollectionRecord subRecord : subList) {
                        Element subRow = createTableRow(null, subRecord);
                        tbody.insertChild(rowIndex++, subRow);

                        List<Element> elements;
                        if (subListElements.containsKey(record.getId())) {
                            elements = subListElements.get(record.getId());
                        } else {
                            elements = new ArrayList<>();
                        }

                        elements.add(subRow);
                        subListElements.put(record.getId(), elements);
                    }
                }

                ComponentHelper.hide(treeExpand);
                ComponentHelper.show(treeCollapse);
            }));

            treeCollapse.addEventListener("click", (DomEventListener & Serializable) (e -> {
                if (subListElements.containsKey(record.getId())) {
                    var elements = subListElements.get(record.getId());
                    for (Element element : elements) {
                        element.removeFromParent();
                    }
                    subListElements.remove(record.getId());
                }

                ComponentHelper.hide(treeCollapse);
                ComponentHelper.show(treeExpand);
            }));

            return tree;
        }
        return null;
    }

    /**
     * Returns "" when no display property is set or the record lacks that field.
     */
    private String getRowDisplayValue(CollectionRecord record) {
        String displayPropertyValue = "";
        if (StringUtils.isNotBlank(this.displayProperty)) {
            Field<?, ?> field = record.getField(this.displayProperty);
            if (field != null) {
                displayPropertyValue = field.getValue();
            }
        }
        return displayPropertyValue;
    }

    /**
     * Removes every stored DOM listener and empties the list; called at the start of each render
     * before handlers are re-registered.
     */
    private void clearButtonListeners() {
        if (CollectionUtils.isNotEmpty(this.buttonListeners)) {
            for (DomListenerRegistration registration : this.buttonListeners) {
                registration.remove();
            }
            this.buttonListeners.clear();
        }
    }

    /**
     * Builds the trailing action cell from the link contexts. A link with directEdit="true" and a
     * recordId opens a dialog with a SubCollectionForm for that record, bound to this grid and its
     * alerts.
     */
    protected void showActionFields(String viewLink,
                                    CollectionRecord record,
                                    Element tr) {
        Element td = new Element("td");
        td.getClassList().add("text-end");

        var menuLink = getActionFieldLinkContexts(this.collectionField, viewLink, record);

        List<Element> actionFields = ActionField.get(menuLink.toArray(new LinkContext[0]));
        if (CollectionUtils.isNotEmpty(actionFields)) {
            for (Element actionField : actionFields) {
                td.appendChild(actionField);

                Element linkDiv = ComponentHelper.retrieveByAttribute(actionField, "directEdit", "true");
                if (linkDiv != null) {
                    String recordId = linkDiv.getAttribute("recordId");
                    if (StringUtils.isNotEmpty(recordId)) {
                        linkDiv.addEventListener("click", (DomEventListener & Serializable) (event -> {
                            final Dialog dialog = new Dialog();

                            final VerticalLayout verticalLayout = new VerticalLayout();
                            final SubCollectionForm addForm = new SubCollectionForm(
                                    dialog,
                                    this.adminEntityService,
                                    this.collectionField,
                                    this,
                                    this.collectionAlerts,
                                    recordId);
                            verticalLayout.add(addForm);
                            dialog.add(verticalLayout);

                            dialog.open();
                        }));
                    }
                }
            }
        }

        tr.appendChild(td);
    }

    /**
     * ENTITY_FORM collections without their own view link get a single inline link, "Edit" when
     * modifiable and "View" otherwise. Other collections link to their view link, or for XREF to
     * the target section's URL, or to the passed viewLink. That link opens in the same tab for
     * EntityList and in a new one otherwise. Record action links are added, and the list is sorted
     * by priority; the sort is stable, so ties keep their order.
     */
    protected List<LinkContext> getActionFieldLinkContexts(CollectionField collectionField,
                                                           String viewLink,
                                                           CollectionRecord record) {
        //menu Links
        List<LinkContext> menuLink = new ArrayList<>();

        if (collectionField.getAddType().equals(CollectionFieldAddType.ENTITY_FORM) && collectionField.getViewLink() == null) {
            String buttonText = "Edit";
            if (!collectionField.getOperationType().isModifiable()) {
                buttonText = "View";
            }
            menuLink.add(LinkContext.html(buttonText, "javascript:///")
                    .addAttribute("directEdit", "true")
                    .addAttribute("recordId", record.getId()));
        } else {
            if (StringUtils.isNotEmpty(collectionField.getViewLink())) {
                viewLink = collectionField.getViewLink();
            } else {
                if (collectionField.getAddType().equals(CollectionFieldAddType.XREF)) {
                    Class<?> targetEntityClass = collectionField.getTargetEntity();
                    AdminEntityService service = AdminEntityServiceHelper.getService(targetEntityClass);
                    if (service != null) {
                        viewLink = service.getSectionType().getUrl();
                    }
                }
            }

            if (StringUtils.isNotEmpty(viewLink)) {
                if (viewLink.endsWith("/") == false) {
                    viewLink += "/";
                }
                menuLink.add(LinkContext.html("보기", viewLink + record.getId())
                        .withTarget(collectionField instanceof EntityList ? AnchorTargetType.SELF : AnchorTargetType.BLANK));
            }
        }

        if (CollectionUtils.isNotEmpty(record.getActionFields())) {
            menuLink.addAll(record.getActionFields());
        }

        if (CollectionUtils.isNotEmpty(menuLink)) {
            Collections.sort(menuLink, Comparator.comparing(LinkContext::getPriority));
        }

        return menuLink;
    }

    /**
     * Fluent setters return this for chaining before initialize(). searchForm, showSectionHeader,
     * subCollection and enableCheckboxItems are recomputed by setCollectionField or initialize, so
     * values given here for them are replaced there.
     */
    public ListGrid withCollectionField(final CollectionField<?> collectionField) {
        this.collectionField = collectionField;
        return this;
    }

    public ListGrid withShowSectionHeader(final boolean showSectionHeader) {
        this.showSectionHeader = showSectionHeader;
        return this;
    }

    public ListGrid withSearchForm(final FieldsSearchForm<?> searchForm) {
        this.searchForm = searchForm;
        return this;
    }

    public ListGrid withSubCollection(final boolean subCollection) {
        this.subCollection = subCollection;
        return this;
    }

    public ListGrid withListGrid(final Element listGrid) {
        this.listGrid = listGrid;
        return this;
    }

    public ListGrid withLazyLoad(final boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
        return this;
    }

    public ListGrid withSinglePage(final boolean singlePage) {
        this.singlePage = singlePage;
        return this;
    }

    public ListGrid withShowRowLink(final boolean showRowLink) {
        this.showRowLink = showRowLink;
        return this;
    }

    public ListGrid withEnableCheckboxItems(final boolean enableCheckboxItems) {
        this.enableCheckboxItems = enableCheckboxItems;
        return this;
    }

    public ListGrid withReferenceLookup(final boolean referenceLookup) {
        this.referenceLookup = referenceLookup;
        return this;
    }

    public ListGrid withAdminRole(final boolean adminRole) {
        this.adminRole = adminRole;
        return this;
    }

    public ListGrid withRowAction(final RowAction rowAction) {
        this.rowAction = rowAction;
        return this;
    }

    public ListGrid withViewLink(final String viewLink) {
        this.viewLink = viewLink;
        return this;
    }

    public ListGrid withExcludeFields(final String[] excludeFields) {
        this.excludeFields = excludeFields;
        return this;
    }

    public ListGrid withLinkParameters(final String linkParameters) {
        this.linkParameters = linkParameters;
        return this;
    }

    public ListGrid withReferenceParameters(final Map<String, String> referenceParameters) {
        this.referenceParameters = referenceParameters;
        return this;
    }

    /**
     * An EntityList whose creatable flag is not true (null counts as false) gets no button, and
     * neither does a grid without a button layer. A layer already holding a child with id
     * entity_create_form is left alone, so repeated renders add no duplicate. The button needs ADD
     * among the metadata's main action types, focuses on Ctrl+Shift+N and opens a clone of the
     * create form.
     */
    protected void addCreateButton() {
        if (this.collectionField instanceof EntityList) {
            if (BooleanUtils.toBoolean(((EntityList) this.collectionField).getCreatable()) == false) {
                return;
            }
        }

        Element buttonLayers = getButtonLayer();
        if (buttonLayers != null) {
            if (buttonLayers.getChildCount() > 0) {
                List<Element> buttons = buttonLayers.getChildren().collect(Collectors.toList());
                for (Element button : buttons) {
                    if (StringUtils.equals(button.getAttribute("id"), "entity_create_form")) {
                        return;
                    }
                }
            }
            final EntityMetadata metadata = this.getAdminEntityService().getEntityMetadata();

            // Check buttons
            final MainActionType[] actionTypes = metadata.getMainActionTypes();
            if (ArrayUtils.contains(actionTypes, MainActionType.ADD)) {
                Button button = ComponentHelper.getFormActionButton(FormActionType.CREATE, "Entity_Create");
                button.addFocusShortcut(Key.KEY_N, KeyModifier.CONTROL, KeyModifier.SHIFT);

                button.addClickListener((ComponentEventListener & Serializable) (event -> ComponentHelper.showCreateForm(getCreateForm())));

                buttonLayers.appendChild(button.getElement());
            }
        }
    }

    /**
     * Builds the create form once with this grid's exclude fields and link parameters, then hands
     * out createForm.clone() rather than the cached instance.
     */
    protected CreateForm getCreateForm() {
        if (this.createForm == null) {
            final EntityCreateForm entityCreateForm = this.getAdminEntityService().getEntityCreateForm();
            this.createForm = CreateForm.createEntityCreateForm(this.getAdminEntityService(),
                    entityCreateForm, this.getTargetEntityClass());

            this.createForm.setExcludeFields(getExcludeFields());
            this.createForm.setLinkParameters(getLinkParameters());
        }

        return this.createForm.clone();
    }

    /**
     * Only for admins when the search provider is HIBERNATE, and only with a button layer, an
     * indexer name and an entity class name. The dialog cannot be closed by an outside click.
     * Submit disables itself, runs EntityManagerSetting.massIndex and closes the dialog.
     */
    protected void addMassIndexButton() {
        if(this.adminRole == false){
            return;
        }

        if(DataProviderConfig.getSearchProvider().equals(SearchProvider.HIBERNATE)) {
            Element buttonLayers = getButtonLayer();

            final EntityMetadata metadata = this.getAdminEntityService().getEntityMetadata();

            String massIndexer = getIndexer(metadata);
            String massIndexClassName = metadata.getMassIndexEntityClassName();

            if (buttonLayers != null && StringUtils.isNotEmpty(massIndexer) && StringUtils.isNotEmpty(massIndexClassName)) {
                Anchor indexButton = new Anchor();
                indexButton.addClassNames("btn", "btn-sm", "btn-light-info", "ms-2");
                indexButton.setText("INDEX");

                indexButton.getElement().addEventListener("click", (DomEventListener & Serializable) (event -> {
                    Dialog indexDialog = new Dialog();
                    VerticalLayout dialogLayout = new VerticalLayout();

                    TemplateResourceParser parser = new TemplateResourceParser("templates/modal/alert_modal.htm");
                    parser.setText("alert_title", "MASS INDEXER");

                    Div textDescription = new Div();
                    textDescription.setText(MessageSourceHelper.getMessage("ListGrid_Helper_MassIndexer"));

                    Div description = (Div) parser.getComponentByTemplateId("alert_description");
                    description.add(textDescription);

                    Element cancelButton = parser.getElementByTemplateId("button_cancel");
                    if (cancelButton != null) {
                        cancelButton.addEventListener("click", (DomEventListener & Serializable) (e -> indexDialog.close()));
                    }

                    Element submitButton = parser.getElementByTemplateId("button_submit");
                    if (submitButton != null) {
                        submitButton.addEventListener("click", (DomEventListener & Serializable) (e -> {
                            e.getSource().setAttribute("disabled", "disabled");

                            EntityManagerSetting.massIndex(
                                    massIndexer,
                                    massIndexClassName);
                            indexDialog.close();
                        }));
                    }
                    dialogLayout.add((Div) parser.getComponent());

                    indexDialog.add(dialogLayout);
                    indexDialog.setCloseOnOutsideClick(false);
                    indexDialog.open();
                }));

                buttonLayers.appendChild(indexButton.getElement());
            }
        }
    }

    /**
     * The default name is used only when the metadata returns null; an empty name stays empty and
     * the index button is not added.
     */
    private String getIndexer(EntityMetadata metadata) {
        return StringUtils.defaultString(metadata.getMassIndexer(), "rcmSearchIndexer");
    }

    public CollectionField<?> getCollectionField() {
        return collectionField;
    }

    public AdminEntityService getAdminEntityService() {
        return adminEntityService;
    }

    public void setAdminEntityService(final AdminEntityService adminEntityService) {
        this.adminEntityService = adminEntityService;
    }

    public EntityMetadata getEntityMetadata() {
        return entityMetadata;
    }

    public void setEntityMetadata(final EntityMetadata entityMetadata) {
        this.entityMetadata = entityMetadata;
    }

    public boolean isShowSectionHeader() {
        return showSectionHeader;
    }

    public void setShowSectionHeader(final boolean showSectionHeader) {
        this.showSectionHeader = showSectionHeader;
    }

    public FieldsSearchForm<?> getSearchForm() {
        return searchForm;
    }

    public void setSearchForm(final FieldsSearchForm<?> searchForm) {
        this.searchForm = searchForm;
    }

    public boolean isSubCollection() {
        return subCollection;
    }

    public void setSubCollection(final boolean subCollection) {
        this.subCollection = subCollection;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    public void setLazyLoad(final boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    public boolean isSinglePage() {
        return singlePage;
    }

    public void setSinglePage(final boolean singlePage) {
        this.singlePage = singlePage;
    }

    public void setCreateForm(final CreateForm createForm) {
        this.createForm = createForm;
    }

    public SectionHeader getSectionHeader() {
        return sectionHeader;
    }

    public void setSectionHeader(final SectionHeader sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public Class<?> getTargetEntityClass() {
        return targetEntityClass;
    }

    public void setTargetEntityClass(final Class<?> targetEntityClass) {
        this.targetEntityClass = targetEntityClass;
    }

    public Element getButtonsLayer() {
        return buttonsLayer;
    }

    public Button getSubCollectionAddButton() {
        return subCollectionAddButton;
    }

    /**
     * Returns the live list that each render clears and refills, so callers see the current rows
     * without re-fetching.
     */
    public List<Element> getRows() {
        return rows;
    }

    public boolean isShowRowLink() {
        return showRowLink;
    }

    public void setShowRowLink(final boolean showRowLink) {
        this.showRowLink = showRowLink;
    }

    public boolean isEnableCheckboxItems() {
        return enableCheckboxItems;
    }

    public void setEnableCheckboxItems(final boolean enableCheckboxItems) {
        this.enableCheckboxItems = enableCheckboxItems;
    }

    public boolean isReferenceLookup() {
        return referenceLookup;
    }

    public void setReferenceLookup(final boolean referenceLookup) {
        this.referenceLookup = referenceLookup;
    }

    public LinkedHashMap<String, Sort.Direction> getSortStatus() {
        return sortStatus;
    }

    /**
     * The given map is the one later sort clicks edit, so its order remains the sort priority.
     */
    public void setSortStatus(final LinkedHashMap<String, Sort.Direction> sortStatus) {
        this.sortStatus = sortStatus;
    }

    public Map<String, String> getReferenceParameters() {
        return referenceParameters;
    }

    public void setReferenceParameters(final Map<String, String> referenceParameters) {
        this.referenceParameters = referenceParameters;
    }

    public void setViewLink(final String viewLink) {
        this.viewLink = viewLink;
    }

    public String[] getExcludeFields() {
        return excludeFields;
    }

    public void setExcludeFields(final String[] excludeFields) {
        this.excludeFields = excludeFields;
    }

    public String getLinkParameters() {
        return linkParameters;
    }

    public void setLinkParameters(final String linkParameters) {
        this.linkParameters = linkParameters;
    }

    public void setOverrideBreadCrumb(final BreadCrumb overrideBreadCrumb) {
        this.overrideBreadCrumb = overrideBreadCrumb;
    }

    /**
     * Sets the heading of the list (the section header's title), not the HTML title attribute.
     */
    @Override
    public void setTitle(final String title) {
        // Applied to the fetched EntityList only when initialize() runs afterwards; setting it
        // after initialization does not change the shown heading.
        this.title = title;
    }
}
