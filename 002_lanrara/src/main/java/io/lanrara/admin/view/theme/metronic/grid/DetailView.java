/*
 * Builds a Vaadin screen that shows one entity's detail form, split into tabs of field groups,
 * with an optional section header holding the list, save and custom buttons. A caller sets options
 * through the with* and set* methods and then calls initialize. initialize loads the EntityForm
 * from the AdminEntityService, fills the page template, builds the tab links and renders the
 * current tab. Tab content is built only when a tab is first opened and is cached in tabViews;
 * later visits only show or hide the cached divs. Saving checks every tab for changed fields,
 * calls updateEntityProcess, and rebuilds the whole view through reloadWithHeaderFlash.
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.html.ListItem;
import com.vaadin.flow.component.html.UnorderedList;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.QueryParameters;

import io.lanrara.admin.configuration.AdminThemeSetting;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.form.data.PresentationField;
import io.lanrara.admin.view.theme.metronic.grid.extension.GridViewExtensionHandler;
import io.lanrara.admin.view.theme.metronic.grid.extension.GridViewExtensionManager;
import io.lanrara.admin.view.theme.metronic.section.SectionHeader;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.FieldGroup;
import io.lanrara.common.presentation.component.SectionSupported;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DerivedField;
import io.lanrara.common.presentation.component.field.DerivedView;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldViewType;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StopWatch;

/**
 * Several members used here come from the FieldForm superclass: alerts, fieldLayers,
 * currentFields, derivedViews and domListeners. This class fills those maps while it renders.
 */
@Tag("div")
public class DetailView extends FieldForm<EntityForm> implements GridView {

    /**
     * Page template for the whole view. It must contain the template ids tab-wrapper, tab-list,
     * alert-primary, alert-success and alert-warning, which initializeTemplate looks up.
     */
    protected static final String TEMPLATE_SOURCE = "templates/listgrid/view.htm";
    /**
     * Parsed once for each visible field group. It supplies group-name, group-fields and
     * field_group_name_wrapper.
     */
    protected static final String FIELD_GROUP_TEMPLATE_SOURCE = "templates/listgrid/field_group.htm";
    protected static final String SUB_COLLECTION_TEMPLATE_SOURCE = "templates/listgrid/sub_collection.htm";
    protected static final String SUB_COLLECTION_ALERT_TEMPLATE_SOURCE = "templates/listgrid/alert_div.htm";

    /**
     * Set from the entity form in setEntityFrom. A value passed to withShowSectionHeader is
     * overwritten whenever initialize has to fetch the form itself.
     */
    protected boolean showSectionHeader;
    /**
     * Stays null when showSectionHeader is false, and showHeaderButtons then adds no buttons at
     * all.
     */
    protected Div sectionHeader;

    /**
     * Id of the tab that is shown now. It is reset to the form's first tab by setEntityFrom and
     * updated on every successful showTab.
     */
    protected String currentTab;
    /**
     * Cache from tab id to its rendered content div. A tab is built only when its id is missing
     * here, and reloadWithHeaderFlash clears the cache so tabs are rebuilt.
     */
    protected Map<String, Div> tabViews = new HashMap<>();
    /**
     * Parent container for every tab's content div. It is resolved from the template id
     * tab-wrapper in initializeTemplate.
     */
    protected Div tapWrapper;
    protected UnorderedList tabList;
    /**
     * Rebuilt by each initializeTabLinks call. The click handler walks this list to move the
     * active class.
     */
    protected List<Anchor> tabLinks;

    protected Object entityId;
    protected EntityMetadata entityMetadata;

    // 4 list grid view
    protected FieldsSearchForm<?> searchForm;
    /**
     * When set, navigateListGrid takes its search form so the list it returns to keeps the same
     * filters.
     */
    protected ListGrid listGrid;
    protected boolean lazyLoad;
    protected boolean singlePage;
    /**
     * Map from a sub-collection's property name to its grid. Entries are added as each tab
     * renders, so a tab that has not been opened yet has no entries.
     */
    protected Map<String, ListGrid> subCollections = new HashMap<>();
    /**
     * Map from a property name to the CollectionField whose records were fetched for the grid of
     * the same name. refreshSubCollectionListGrid reads it to rebuild that grid.
     */
    protected Map<String, CollectionField> subCollectionFields = new HashMap<>();

    /**
     * When false, initialize makes the whole form read-only, and sub-collection add buttons stay
     * hidden.
     */
    protected boolean adminRole;
    /**
     * Passed to getDetailViewEntityForm only when initialize fetches the form. The refetch in the
     * save handler does not pass it.
     */
    protected String[] excludeFields;

    protected  String headerFlashMessage;
    protected  String linkParameters;
    protected Element buttonLayers;
    /**
     * When true, the view is embedded as a reference form. It then gets no list button and no top
     * padding.
     */
    protected boolean referenceView = false;
    protected BreadCrumb overrideBreadCrumb;
    /**
     * The heading of the section header in place of the entity form's own title (null: the form's).
     */
    protected String title;
    protected SectionHeader previousListGridSectionHeader;

    /**
     * Building the view does no rendering. Call initialize once the options are set.
     */
    public DetailView(AdminEntityService adminEntityService, Class<?> targetEntityClass, Object entityId){
        super(adminEntityService, targetEntityClass);
        this.entityId = entityId; // NOSONAR
    }

    /**
     * Returns this in every case, including early exit and failure, so it can be chained after the
     * with* calls.
     */
    public DetailView initialize(){
        try {
            StopWatch stopWatch = new StopWatch();
            stopWatch.start("DetailView 기본 정보 셋팅");
            // Without a service nothing is set up, and the view stays empty.
            if(adminEntityService == null){
                return this;
            }
            this.entityMetadata = adminEntityService.getEntityMetadata();
            this.addClassNames("content", "d-flex", "flex-column", "flex-column-fluid", "w-100", "pt-10");
            stopWatch.stop();
            // A form given beforehand is reused as it is. reloadWithHeaderFlash sets entityForm to
            // null so that this branch fetches fresh data.
            if(this.entityForm == null) {
                stopWatch.start("엔티티 폼 생성");
                EntityForm entityForm = adminEntityService.getDetailViewEntityForm(new EntityRequest().withId(this.entityId).withExcludeFields(this.excludeFields));
                this.setEntityFrom(entityForm);
                stopWatch.stop();
            }
            // The error is turned into an exception so that it reaches the catch block below,
            // which shows the failure notification.
            if(this.entityForm.isError()){
                throw new RuntimeException(this.entityForm.getError());
            }
            if(this.title != null){
                this.entityForm.setTitle(this.title);
            }
            // Non-admins get a fully read-only form. Admins get the form's own read-only rules for
            // edit mode.
            if(!this.adminRole) {
                this.entityForm.setReadOnly(true);
            }else{
                this.entityForm.setReadOnlyOnEditMode();
            }
            stopWatch.start("화면 렌더링");
            // The header must exist before showHeaderButtons runs, because the buttons are put
            // into its section_button_layer element.
            if(this.showSectionHeader){
                this.sectionHeader = new SectionHeader((SectionSupported)this.entityForm, this.overrideBreadCrumb);

                // pt-10 is also added in the addClassNames call above. A reference view strips it
                // from both the view and the header and uses p-0 on the header.
                if(!this.referenceView) {
                    this.getElement().getClassList().add("pt-10");
                }else{
                    this.getElement().getClassList().remove("pt-10");
                    sectionHeader.removeClassNames("pt-10");
                    sectionHeader.addClassNames("p-0");
                }
                this.add(this.sectionHeader);
            }
            // The order matters. initializeTemplate sets tabList, tapWrapper and the alerts;
            // initializeTabLinks needs tabList; showTab needs tapWrapper; and the flash message
            // needs the alert divs.
            initializeTemplate();
            initializeTabLinks(this.currentTab);
            showTab(this.currentTab);
            showHeaderButtons();
            // The message is treated as a message key and resolved through MessageSourceHelper
            // before it is shown in the primary alert.
            if(StringUtils.isNotEmpty(this.headerFlashMessage)){
                showPrimary(MessageSourceHelper.getMessage(this.headerFlashMessage), null);
            }
            stopWatch.stop();
            StopWatchUtil.print(stopWatch);
        }catch (Exception e){
            Notification notification =
                    ComponentHelper.createFailedNotification("View 생성 중 오류가 발생했습니다. 문제가 지속되는 경우 관리자에게 문의해 주시기 바랍니다.", e.getMessage());
            notification.setPosition(Notification.Position.MIDDLE);
            notification.open();

            e.printStackTrace(); // NOSONAR
        }
        return this;
    }

    protected void initializeTemplate(){
        // The alerts map is filled under the same keys as the template ids, so the superclass's
        // show methods can find the alert divs by those names.
        TemplateResourceParser parser = new TemplateResourceParser(TEMPLATE_SOURCE, true);
        this.add((Div)parser.getComponent());
        tapWrapper = (Div)parser.getComponentByTemplateId("tab-wrapper");
        tabList = (UnorderedList)parser.getComponentByTemplateId("tab-list");
        Div alertPrimary = (Div)parser.getComponentByTemplateId("alert-primary");
        Div alertSuccess = (Div)parser.getComponentByTemplateId("alert-success");
        Div alertWarning = (Div)parser.getComponentByTemplateId("alert-warning");
        this.alerts.put("alert-primary", alertPrimary);
        this.alerts.put("alert-success", alertSuccess);
        this.alerts.put("alert-warning", alertWarning);
    }

    /**
     * Replaces the children of the header's button layer on each call. Buttons are added in this
     * order: the list button, then the form's own buttons, then a save button if SAVE is among the
     * metadata's action types.
     */
    protected void showHeaderButtons(){
        if(this.sectionHeader != null) {
            this.buttonLayers =
                    ComponentHelper.retrieveByTemplateId(this.sectionHeader.getElement(), "section_button_layer");
            this.buttonLayers.removeAllChildren();
            FormActionType[] formActionTypes = entityMetadata.getEntityFormActionTypes();

            // NONE among the action types suppresses only the list button. The custom buttons and
            // the save button below do not check it.
            if (!ArrayUtils.contains(formActionTypes, FormActionType.NONE)) {
                if(!this.referenceView) { //이 값이 true 일 때는 참조 폼으로 사용하고 있다는 뜻이다.
                    FormActionType actionType = FormActionType.LIST;

                    Button button = ComponentHelper.getFormActionButton(actionType);
                    button.getElement().addEventListener("click", (DomEventListener & Serializable) e -> {
                        navigateListGrid();
                    });
                    this.buttonLayers.appendChild(button.getElement());
                }
            }
            this.showGridButtons(this,
                    this.entityForm.getButtons(),
                    this.adminRole, this.entityForm.isReadOnly(),
                    this.adminEntityService, this.entityForm, this.buttonLayers);

            // Arrays.asList wraps the metadata array, so this sort reorders that array in place by
            // getOrder.
            if (ArrayUtils.isNotEmpty(formActionTypes)) {
                List<FormActionType> types = Arrays.asList(formActionTypes);
                Collections.sort(types, Comparator.comparing(FormActionType::getOrder));
                for (FormActionType actionType : types) {
                    // A read-only form gets no save button. The check runs on every loop pass, but
                    // its result does not change between passes.
                    if(this.entityForm.isReadOnly()){
                        continue;
                    }
                    if (actionType.equals(FormActionType.SAVE)) {
                        // The one-element array lets the lambda change the flag. A click that
                        // arrives while a save is running is ignored, and after a failed save the
                        // flag is cleared so the user can retry.
                        boolean[] clicked = {false};
                        Button saveButton = ComponentHelper.getFormActionButton(FormActionType.SAVE);
                        saveButton.addClickListener((ComponentEventListener & Serializable) event -> {
                            if (clicked[0]) return;
                            clicked[0] = true;
                            String currentTab = this.currentTab;

                            // Tabs are built lazily, so each tab is opened once. This puts every
                            // tab's editable components into currentFields before submitForm runs,
                            // and the user is then returned to the tab they were on.
                            for (Tab tab : this.entityForm.getTabs()) {
                                this.showTab(tab.getId());
                            }
                            this.showTab(currentTab);

                            boolean result = submitForm();
                            if (result) {
                                this.entityForm = this.getAdminEntityService()
                                        .getDetailViewEntityForm(new EntityRequest().withId(this.entityId));
                                this.reloadWithHeaderFlash(null);
                                this.showSuccess("정상적으로 저장되었습니다.", null);
                            }
                            // After a successful save the view has already been rebuilt with a new
                            // save button, so the flag left true on this old button does no harm.
                            clicked[0] = result;
                        });
                        this.buttonLayers.appendChild(saveButton.getElement());
                    }
                }
            }
        }
    }

    /**
     * Returns to the list in one of two ways. With a search form, it rebuilds a ListGrid in place
     * using the saved filters. Without one, it navigates to the section URL, or to "/" when the
     * service has no section type, adding linkParameters as a query string if they are present.
     */
    public void navigateListGrid(){
        if(this.listGrid != null){
            this.searchForm = this.listGrid.getSearchForm();
        }
        if(this.searchForm != null) {
            // The list URL is taken from the current route, cut at its last "/". It also becomes
            // the view link that the rebuilt grid uses for its rows.
            String url= StringUtil.subStringBeforeLast(CurrentRequestHelper.getCurrentRoute(), "/");

            this.listGrid = new ListGrid(this.adminEntityService, this.targetEntityClass);
            this.listGrid.setSearchForm(this.searchForm);
            // Lazy loading is switched off so the rebuilt grid loads its rows straight away with
            // the restored search form.
            this.listGrid.setLazyLoad(false);
            this.listGrid.setSinglePage(this.singlePage);
            this.listGrid.setViewLink(url);
            this.listGrid.setLinkParameters(this.linkParameters);
            if(this.previousListGridSectionHeader != null){
                this.listGrid.setSectionHeader(this.previousListGridSectionHeader);
            }
            this.listGrid.initialize();
            // The grid is initialized before navigating and is then shown inside this same
            // component by showListGrid.
            UI.getCurrent().navigate(url);

            showListGrid(this.listGrid);
        }else{
            String url = this.getAdminEntityService().getSectionType() != null ? this.getAdminEntityService().getSectionType().getUrl() : "/";
            if(StringUtils.isNotBlank(this.linkParameters)) {
                UI.getCurrent().navigate(url, QueryParameters.fromString(this.linkParameters));
            }else{
                UI.getCurrent().navigate(url);
            }
        }
    }

    /**
     * In single-page mode the grid's own element is appended, and this view's CSS classes are
     * reduced to w-100. Otherwise only the grid's children are moved in, so this element stands in
     * for the grid's wrapper.
     */
    private void showListGrid(ListGrid listGrid) {
        this.getElement().removeAllChildren();
        if(this.singlePage) {
            this.getElement().getClassList().clear();
            this.getElement().getClassList().add("w-100");
            this.getElement().appendChild(listGrid.getElement());
        }else {
            List<Element> elements = listGrid.getElement().getChildren().collect(Collectors.toList());
            this.getElement().appendChild(elements.toArray(new Element[0]));
        }
    }

    @Override
    protected EntityOperationResult submit() {
        EntityOperationResult result;
        try {
            boolean dirty = false;
            for(Field field : this.entityForm.getFields().values()){
                if(field instanceof CollectionField){ // 콜렉션 필드는 변경 여부 검사에서 제외한다.
                    continue;
                }
                if(field.getType().equals(PresentationFieldType.ID)){
                    continue;

                }
                if(field.isReadOnly()){
                    continue;
                }
                if(field.isDirty()){
                    dirty = true;
                }
            }

            if(dirty) {
                result = this.adminEntityService.updateEntityProcess(this.entityForm);
            }else{
                // When nothing changed, the result is an error result with status 500 and a
                // message, not a successful no-op.
                result = new EntityOperationResult().withError(new ErrorDTO().withMessage("변경된 정보가 없습니다").withStatus(500));
            }
        }catch(Exception e){
            // An exception thrown by the service is turned into an error result, so callers of
            // submit never see it thrown.
            result = new EntityOperationResult().withError(new ErrorDTO(e));
        }
        return result;
    }

    /**
     * Choosing the tab works like this. An empty id picks the first tab, whether or not it is
     * shown. An unknown id picks the first tab with isShow set. If there is no such tab, nothing
     * changes. For example, showTab("x") on a form with tabs A (hidden) and B picks B.
     */
    protected void showTab(String tab) {
        Tab current = null;

        if(StringUtils.isEmpty(tab)){
            current = entityForm.getTabs().get(0);
        }else{
            current = entityForm.getTabMap().get(tab);
            if(current == null){
                current = entityForm.getTabs().stream().filter(Tab::isShow).findFirst().orElse(null);
            }
        }
        if(current != null) {
            // derivedViews holds only the current tab's entries. It is rebuilt from that tab's
            // fields further down.
            this.derivedViews.clear();
            this.currentTab = current.getId();
            // 1. open target tab.
            openTabAndCloseOthers();
            // 2. tab에 대한 field group 생성
            boolean freshTab = !this.tabViews.containsKey(current.getId());
            if (freshTab) {
                Div tabDiv = ComponentHelper.div(this.tapWrapper);
                // 3. tab의 field group 순회
                for (FieldGroup fieldGroup : current.getFieldGroups()) {
                    if(!fieldGroup.isShow()){
                        continue;
                    }
                    TemplateResourceParser parser = new TemplateResourceParser(FIELD_GROUP_TEMPLATE_SOURCE, true);
                    parser.setTextToTemplate("group-name", fieldGroup.getName());
                    Div group = (Div)parser.getComponentByTemplateId("group-fields");

                    // In single-page mode the group title is hidden and the group padding removed.
                    if (this.singlePage) {
                        parser.hide("field_group_name_wrapper");
                        group.addClassName("p-0");
                    }

                    // Counts the visible fields in this group. A group that ends with zero is not
                    // attached to the tab, so a group whose fields are all hidden or have no
                    // presentation leaves no empty box.
                    int fieldPresent = 0;
                    // 4. field group에 필드 추가
                    for (Field<?, ?> field : fieldGroup.getFields()) {
                        if (field instanceof CollectionField) {
                            if(field.isHidden()){
                                continue;
                            }
                            CollectionField collectionField = this.createSubCollectionField(group, field);
                            if (collectionField != null && !collectionField.isHidden()) {
                                fieldPresent++;
                            }
                        } else if (field.getType().equals(PresentationFieldType.ID)) {
                            continue;
                        } else {
                            PresentationField presentationField = new PresentationField(field);
                            if (presentationField == null)
                                continue;
                            Component presentation = presentationField.getPresentation();
                            if(presentation == null){
                                continue;
                            }
                            presentation.getElement().getClassList().add("mb-5");
                            // The service hook can swap the component first. The local
                            // overrideFieldPresentation hook then sees the result, and that result
                            // is the component that is laid out and registered.
                            presentation = this.adminEntityService.overrideFieldPresentation(this.entityForm, field, presentation);
                            overrideFieldPresentation(field, presentation);
                            Div fieldsDiv = ComponentHelper.div("w-100");
                            Div fieldDiv = ComponentHelper.div(fieldsDiv, "fv-row mb-2");
                            fieldDiv.add(presentation);
                            // fieldLayers keeps the outer wrapper div under the property name, so
                            // other code can show or hide the whole row.
                            this.fieldLayers.put(field.getPropertyName(), fieldsDiv);
                            group.add(fieldsDiv);
                            if(presentation.isVisible()){
                                fieldPresent++;
                            }
                            // Only editable presentations go into currentFields. Read-only ones
                            // are displayed but not collected.
                            if(!presentationField.isReadOnly()) {
                                this.currentFields.put(field.getPropertyName(), presentation);
                            }
                        }
                    }
                    if(fieldPresent > 0) {
                        tabDiv.add((Div) parser.getComponent());
                    }
                }
                this.tabViews.put(current.getId(), tabDiv);
            }
            // Covers every field of the tab, including fields in groups that were skipped, so
            // derived views are collected even when the tab came from the cache.
            for (Field field : current.getFields()) {
                if (!field.getType().equals(PresentationFieldType.ID)) {
                    if(field instanceof DerivedField){
                        Map<String, List<DerivedView>> derivedFields = ((DerivedField)field).getDerivedViews();
                        if(!derivedFields.isEmpty()){
                            this.derivedViews.put(field.getPropertyName(), derivedFields);
                        }
                    }
                    // The layer stored under the property name is written back unchanged. If the
                    // name had no entry yet, a null entry is added.
                    this.fieldLayers.put(field.getPropertyName(), this.fieldLayers.get(field.getPropertyName()));
                }
            }
            this.showHideDerivedFields();
        }
    }

    /**
     * Returns the CollectionField that showTab uses to decide whether the field counts as present.
     * For comment-board fields this is the original field; otherwise it is the field with its
     * records freshly fetched.
     */
    protected CollectionField createSubCollectionField(Div group, Field<?, ?> field) {
        CollectionFieldViewType viewType = ((CollectionField)field).getViewType();
        if(CollectionFieldViewType.BOARD_COMMENT.equals(viewType)){
            // 댓글 뷰는 확장 핸들러가 생성한다.
            CollectionField collectionField = (CollectionField)field;
            collectionField.setParentId(this.entityId);
            ExtensionResultHolder<Component> erh = new ExtensionResultHolder();
            ExtensionResultStatusType status =
                    GridViewExtensionManager.getManager().getProxy()
                            .createSubCollectionField(viewType, collectionField, this.getAdminEntityService(), erh);
            // If the extension does not handle the view type, nothing is added to the group. The
            // field is still returned and counted as present unless it is hidden.
            if(!status.equals(ExtensionResultStatusType.NOT_HANDLED)){
                Component component = erh.getResult();
                group.add(component);
            }
            return collectionField;
        }

        Div div = new Div();
        Label label = new Label(field.getName());
        label.getElement().setAttribute("friendlyName", field.getOriginName());
        label.addClassNames("entity_form_label");
        TemplateResourceParser collectionParser = new TemplateResourceParser(SUB_COLLECTION_TEMPLATE_SOURCE, true);
        Div collection = (Div)collectionParser.getComponent();

        // A copy of the records already on the field is kept. If the fetch below returns none, the
        // previous records are put back.
        List<CollectionRecord> previousRecords =
                CollectionUtils.isNotEmpty(((CollectionField)field).getRecords())? new ArrayList<>(((CollectionField)field).getRecords()) : null;

        CollectionField subCollectionField =
                this.getAdminEntityService().getSubCollectionRecords((CollectionField)field);
        // The parent id is set only when the collection is mapped by this service's own entity
        // class.
        if(subCollectionField.getMappedBy().equals(this.adminEntityService.getMetadataEntityClass())){
            subCollectionField.setParentId(this.entityId);
        }

        if(CollectionUtils.isEmpty(subCollectionField.getRecords()) &&
                CollectionUtils.isNotEmpty(previousRecords)){
            subCollectionField.setRecords(previousRecords);
        }

        TemplateResourceParser alertParser = new TemplateResourceParser(SUB_COLLECTION_ALERT_TEMPLATE_SOURCE, true);
        Div alertPrimary = (Div)alertParser.getComponentByTemplateId("alert-primary");
        // The template's alert-warning div is stored under the key alert-danger, which is the key
        // the sub-collection grid and form receive.
        Div alertDanger = (Div)alertParser.getComponentByTemplateId("alert-warning");
        Map<String, Div> collectionAlerts = new HashMap<>();
        collectionAlerts.put("alert-primary", alertPrimary);
        collectionAlerts.put("alert-danger", alertDanger);

        this.subCollectionFields.put(subCollectionField.getPropertyName(), subCollectionField);
        ListGrid listGrid = ListGrid.createSubCollection(null, this.adminEntityService, subCollectionField, false, subCollectionField.isSupportDeleteAll(), this.adminRole, collectionAlerts, null);

        this.subCollections.put(subCollectionField.getPropertyName(), listGrid);
        // The alert template's contents are inserted above the grid's existing children, at index
        // 0.
        listGrid.getElement().insertChild(0, alertParser.getContents().toArray(new Element[0]));

        Button addButton = listGrid.getSubCollectionAddButton();
        // The add button is shown only when the user is an admin, the collection is not read-only
        // and its operation type allows create.
        if(!this.adminRole || subCollectionField.isReadOnly() ||
                !subCollectionField.getOperationType().isCreatable()){
            ComponentHelper.hide(addButton);
        }else{
            ComponentHelper.show(addButton);
            addButton.addClickListener((ComponentEventListener & Serializable) event -> {
                Dialog addDialog = new Dialog();

                AdminEntityService collectionEntityService;
                // A collection mapped by another entity class is added through that class's
                // service. The view's own service is used when the helper has none for it.
                if (!subCollectionField.getMappedBy().equals(this.adminEntityService.getMetadataEntityClass())) {
                    collectionEntityService = AdminEntityServiceHelper.getService(subCollectionField.getMappedBy());
                    if (collectionEntityService == null) {
                        collectionEntityService = this.adminEntityService;
                    }
                } else {
                    collectionEntityService = this.adminEntityService;
                }

                SubCollectionForm addForm =
                        new SubCollectionForm(addDialog, collectionEntityService, subCollectionField, listGrid, collectionAlerts, null);
                VerticalLayout addLayout = new VerticalLayout();
                addLayout.add(addForm);
                addDialog.add(addLayout);
                addDialog.open();
            });
        }
        // Subclass hook that runs after the grid and add button are set up and before they are
        // placed in the group.
        this.overrideSubCollection(subCollectionField, listGrid);

        div.add(label, listGrid, collection);
        group.add(div);

        return subCollectionField;
    }

    protected void overrideSubCollection(CollectionField subCollectionField, ListGrid listGrid){
    }

    protected void overrideFieldPresentation(Field<?, ?> field, Component presentation) {

    }

    /**
     * Unknown property names are ignored. A known name gets a freshly built grid in
     * subCollections, made from the field stored in subCollectionFields, with delete-all enabled
     * and no alerts.
     */
    public void refreshSubCollectionListGrid(String propertyName){
        if(this.subCollections.containsKey(propertyName)){
            ListGrid listGrid = this.subCollections.get(propertyName);
            listGrid = ListGrid.createSubCollection(null, this.adminEntityService,
                    this.subCollectionFields.get(propertyName), false, true, this.adminRole, null, null);
            this.subCollections.put(propertyName, listGrid);
        }
    }

    /**
     * Old DOM listeners are cleared first, so rebuilding the links during a reload does not leave
     * click handlers behind. The anchor id is the tab id, which the click handler reads back.
     */
    protected void initializeTabLinks(String currentTab) {
        Anchor anchor;
        clearDomListeners();
        tabLinks = new ArrayList<>();
        tabList.getElement().removeAllChildren();

        for(Tab tab : this.entityForm.getTabs()) {
            ListItem li = new ListItem();
            li.addClassNames("nav-item", "mt-2");
            // The visible label is the tab name resolved as a message key. The friendlyName
            // attribute keeps the raw name.
            anchor = new Anchor("javascript:///", MessageSourceHelper.getMessage(tab.getName()));
            anchor.setId(tab.getId());
            anchor.getElement().setAttribute("friendlyName", tab.getName());
            anchor.addClassNames(AdminThemeSetting.theme().getListGridSet().getTabLinkClasses().toArray(new String[0]));
            if(StringUtils.equals(currentTab, tab.getId())) {
                anchor.addClassName("active");
            }
            final Anchor finalAnchor = anchor;
            DomListenerRegistration tabLinkListener =
                    anchor.getElement().addEventListener("click", (DomEventListener & Serializable) event -> {
                        // The id is always present here, because it was set from the tab id a few
                        // lines above.
                        String tabId = finalAnchor.getId().get();

                        // The active class is removed from the links and then set on the clicked
                        // anchor, so the clicked link ends up as the marked one.
                        for(Anchor tabLink: this.tabLinks){
                            if(!tabLink.getHref().equals(tabId)) {
                                tabLink.removeClassName("active");
                            }
                        }
                        if(!finalAnchor.hasClassName("active")){
                            finalAnchor.addClassName("active");
                        }

                        this.showTab(tabId);
                    });
            domListeners.add(tabLinkListener);
            li.add(anchor);
            this.tabLinks.add(anchor);
            tabList.add(li);
        }
    }

    /**
     * Only divs already in tabViews are toggled. Exactly one of them, the one matching currentTab,
     * is left visible.
     */
    protected void openTabAndCloseOthers() {
        for(String tabId : this.tabViews.keySet()){
            Div div = this.tabViews.get(tabId);
            if(StringUtils.equals(tabId, this.currentTab)){
                ComponentHelper.show(div);
            }else{
                ComponentHelper.hide(div);
            }
        }
    }

    /**
     * The form id and its "id" field both take String.valueOf(entityId). getTabs must not be
     * empty.
     */
    protected void setEntityFrom(EntityForm entityForm){
        entityForm.setId(String.valueOf(this.entityId));
        entityForm.setFieldValue("id", String.valueOf(this.entityId));
        this.entityForm = entityForm;
        // This overrides any withShowSectionHeader value, and it starts the view on the form's
        // first tab.
        this.showSectionHeader = entityForm.useSectionHeader();
        this.currentTab = entityForm.getTabs().get(0).getId();
    }

    @Override
    protected void processAfterSubmit(EntityOperationResult result) {
        this.showSuccess("정상적으로 저장되었습니다.", null);
    }

    public DetailView withShowSectionHeader(boolean showSectionHeader) {
        this.showSectionHeader = showSectionHeader;
        return this;
    }

    public DetailView withSearchForm(FieldsSearchForm<?> searchForm){
        this.searchForm = searchForm;
        return this;
    }

    public DetailView withListGrid(ListGrid listGrid){
        this.listGrid = listGrid;
        return this;
    }

    public DetailView withLazyLoad(boolean lazyLoad){
        this.lazyLoad = lazyLoad;
        return this;
    }

    public DetailView withSinglePage(boolean singlePage) {
        this.singlePage = singlePage;
        return this;
    }

    public DetailView withAdminRole(boolean adminRole) {
        this.adminRole = adminRole;
        return this;
    }

    public DetailView withExcludeFields(String[] excludeFields) {
        this.excludeFields = excludeFields;
        return this;
    }

    public DetailView withHeaderFlashMessage(String headerFlashMessage){
        this.headerFlashMessage = headerFlashMessage;
        return this;
    }

    /**
     * Rebuilds the whole view from a freshly fetched form. A blank message leaves the earlier
     * headerFlashMessage in place, so that message is shown again after the reload.
     */
    public void reloadWithHeaderFlash(String headerFlashMessage){
        this.getElement().removeAllChildren();
        this.tabViews.clear();
        if(StringUtils.isNotBlank(headerFlashMessage)) {
            this.setHeaderFlashMessage(headerFlashMessage);
        }
        // Clearing entityForm makes initialize fetch the form again, and setEntityFrom then resets
        // currentTab to the first tab.
        this.entityForm = null;
        this.initialize();
        // After the server-side rebuild, the page is asked to run the client-side initializeView
        // function.
        UI.getCurrent().getPage().executeJs("initializeView()");
    }

    public DetailView withLinkParameters(String linkParameters){
        this.linkParameters = linkParameters;
        return this;
    }

    public boolean isShowSectionHeader() {
        return showSectionHeader;
    }

    public void setShowSectionHeader(final boolean showSectionHeader) {
        this.showSectionHeader = showSectionHeader;
    }

    public Object getEntityId() {
        return entityId;
    }

    public EntityMetadata getEntityMetadata() {
        return entityMetadata;
    }

    public FieldsSearchForm<?> getSearchForm() {
        return searchForm;
    }

    public void setSearchForm(final FieldsSearchForm<?> searchForm) {
        this.searchForm = searchForm;
    }

    public void setListGrid(final ListGrid listGrid) {
        this.listGrid = listGrid;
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

    public Map<String, ListGrid> getSubCollections() {
        return subCollections;
    }

    public Map<String, CollectionField> getSubCollectionFields() {
        return subCollectionFields;
    }

    public boolean isAdminRole() {
        return adminRole;
    }

    public void setAdminRole(final boolean adminRole) {
        this.adminRole = adminRole;
    }

    public String[] getExcludeFields() {
        return excludeFields;
    }

    public void setExcludeFields(final String[] excludeFields) {
        this.excludeFields = excludeFields;
    }

    public String getHeaderFlashMessage() {
        return headerFlashMessage;
    }

    public void setHeaderFlashMessage(final String headerFlashMessage) {
        this.headerFlashMessage = headerFlashMessage;
    }

    public void setReferenceView(final boolean referenceView) {
        this.referenceView = referenceView;
    }

    public void setOverrideBreadCrumb(final BreadCrumb overrideBreadCrumb) {
        this.overrideBreadCrumb = overrideBreadCrumb;
    }

    public void setPreviousListGridSectionHeader(final SectionHeader previousListGridSectionHeader) {
        this.previousListGridSectionHeader = previousListGridSectionHeader;
    }

    /**
     * Sets the heading of the view (the section header's title), not the HTML title attribute.
     */
    @Override
    public void setTitle(final String title) {
        this.title = title;
    }
}
