/*
 * A Vaadin form field that lists an entity's attached assets in a table built from an HTML
 * template, and lets the user mark assets deleted, undo that, edit each asset's link and tags, and
 * upload new files through a dialog. The constructor keeps the incoming assets as defaultValues
 * and then calls initializeAssetForm. That method rebuilds the table and enables the upload button
 * only while uploadedCount is below maxCount. Deletions are stored as URIs in deletedAssets, and
 * getCurrentAvailableAssets subtracts them from the default URIs. isDirty, getUploadFiles and the
 * single-asset getters all read that result. A successful upload goes through processUploadImage
 * and then the optional AssetFieldUploadAction.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasValidation;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Input;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.receivers.FileBuffer;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.common.file.service.FileService;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.StringListField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.UploadFileType;
import io.lanrara.common.util.FileUtil;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.ParameterDTO;
import io.lanrara.endpoint.asset.AssetUploadHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class AssetField extends Div implements HasValidation, HasSize {

    /**
     * Template div used both for guidance text and for validation errors; setInvalid only toggles
     * whether it is visible.
     */
    private Div errorMessageLabel;

    /**
     * Assets rendered in the table: the constructor's assets, plus one entry per upload; saving an
     * edit changes the matching entry in place.
     */
    private List<AttachAsset> defaultValues;

    private final String propertyName;

    private boolean invalid;

    /**
     * Hidden input named from templateId, so propertyName "image" gives the name
     * "field-image-asset-id".
     */
    private Input hidden;

    private Input hiddenDelete;

    private Div previousFiles;

    private final String templateId;

    /**
     * URIs marked deleted, taken from the delete button's asset attribute; the list survives
     * re-renders, so rebuilt rows keep their deleted state.
     */
    private List<String> deletedAssets = new ArrayList<>();

    /**
     * Parsed template that every row and control is looked up from; re-rendering reuses this same
     * instance.
     */
    private TemplateResourceParser parser = new TemplateResourceParser("templates/fields/asset_field.htm");

    /**
     * Assets that count toward maxCount: starts at the default count, drops on delete, and rises
     * on revert and on upload.
     */
    private int uploadedCount = 0;

    private final int maxCount;

    /**
     * Size limit text, e.g. 5 becomes "5MB" and null becomes "10MB".
     */
    private final String maxFileSize;

    private final boolean readOnly;

    private final UploadFileType uploadFileType;

    private Element assetUploadButton;

    private Dialog fileUploadForm;

    /**
     * Read by getAssetTags, which turns it into per-asset tag overrides keyed by each TagField's
     * name.
     */
    private List<TagField> tagFields = new ArrayList<>();

    /**
     * Kept so enableAssetUploadButton can remove the previous click listener; without this, each
     * re-render would add another listener and one click would open several dialogs.
     */
    private DomListenerRegistration uploadButtonListener;

    /**
     * Table body that holds the rows; it is only assigned when defaults exist, and edit-save looks
     * rows up in it by asset key.
     */
    private Element uploadedAssetTableRow;

    /**
     * Metadata built from AssetPresentation; its assetLink and assetTags fields become the dialog
     * inputs and are shared across every dialog opened.
     */
    private EntityMetadata assetMetadata = EntityMetadataAnalyzer.analyze(AssetPresentation.class);

    private boolean dirty = false;

    private boolean showTag;

    /**
     * Once an edit or upload has been saved this stays true. Otherwise only counts are compared, e.g. 2
     * defaults with 1 deleted gives 1 != 2, so dirty.
     */
    public boolean isDirty() {
        if (!dirty) {
            // Counted as a set, so duplicate URIs collapse: two defaults with the same URI give 1
            // != 2 and report dirty.
            int currentSize = getCurrentAvailableAssets().size();
            int defaultSize = CollectionUtils.size(defaultValues);
            // 현재 선택된 파일(새로운 파일을 업로드 한것도 포함)이 기본 값 수와 다르면 true
            return currentSize != defaultSize;
        }

        return true;
    }

    public AssetField(String name, String propertyName, boolean readOnly, boolean required, boolean showTag,
      int maxCount, Integer maxFileSize, UploadFileType uploadFileType, AttachAsset... assets) {

        // Defaults are kept only if at least one asset passes validateAsset, and then all of them
        // are kept: [invalid, valid] keeps both, [invalid] keeps none.
        boolean hasValue = ArrayUtils.isNotEmpty(assets);
        if (hasValue) {
            hasValue = Arrays.asList(assets).stream().anyMatch(AttachAsset::validateAsset);
        }
        this.defaultValues = hasValue ? new ArrayList<>(Arrays.asList(assets)) : new ArrayList<>();
        this.uploadedCount = this.defaultValues.size();

        this.propertyName = propertyName;
        this.templateId = "field-" + propertyName;
        this.maxCount = maxCount;
        this.readOnly = readOnly;
        this.uploadFileType = uploadFileType;
        this.maxFileSize = maxFileSize == null ? "10MB" : maxFileSize + "MB";
        this.showTag = showTag;

        // Shows the template's required marker; otherwise its default visibility is left as is.
        if (required) {
            // show
            ComponentHelper.show(parser.getElementByTemplateId("required-indicator"));
        }
        // Without tags, the link and tag column headers are hidden to match the rows.
        if (!showTag) {
            parser.hide("saved-asset-title-link", "saved-asset-title-tag");
        }

        // add components
        getElement().setAttribute("template-id", templateId);
        // The template wrapper is added first so the elements looked up from the parser below are
        // attached to this div.
        add((Component) parser.getComponentByTemplateId("asset_upload_wrapper"));
        assetUploadButton = parser.getElementByTemplateId("asset_upload_button");

        // title
        parser.getElementByTemplateId("title").setText(name);

        // Read-only shows a fixed tooltip saying the saved assets cannot be changed and hides the
        // upload button; a null uploadFileType leaves the tooltip as in the template.
        if (readOnly) {
            parser.getElementByTemplateId("tooltip").setAttribute("data-bs-content", "등록된 Asset 파일을 변경할 수 없습니다.");
            ComponentHelper.hide(assetUploadButton);
        } else if (uploadFileType != null) {
            // ALL accepts any file, so there is no restriction to explain and the tooltip is
            // hidden.
            if (uploadFileType.equals(UploadFileType.ALL)) {
                ComponentHelper.hide(parser.getElementByTemplateId("tooltip"));
            } else {
                parser.getElementByTemplateId("tooltip").setAttribute("data-bs-content", uploadFileType.getTranslatedErrorMessage());
            }
        }

        errorMessageLabel = (Div) parser.getComponentByTemplateId("error-message");
        previousFiles = (Div) parser.getComponentByTemplateId("saved-assets");

        // Hidden inputs go after the wrapper, and the error label is appended last so it ends up
        // after them.
        setHiddenValueField();
        setHiddenDeleteField();

        initializeAssetForm();
        add(errorMessageLabel);
    }

    private void setHiddenValueField() {
        hidden = new Input();
        hidden.setType("hidden");
        hidden.setId("filepond-asset-id");
        hidden.getElement().setAttribute("name", templateId + "-asset-id");
        hidden.getElement().setAttribute("template-id", "filepond-asset-id");

        add(hidden);
    }

    private void setHiddenDeleteField() {
        hiddenDelete = new Input();
        hiddenDelete.setType("hidden");
        hiddenDelete.setId("filepond-delete-asset-id");
        hiddenDelete.getElement().setAttribute("name", templateId + "-asset-id-delete");
        hiddenDelete.getElement().setAttribute("template-id", "filepond-asset-delete-id");

        add(hiddenDelete);
    }

    /**
     * Rebuilds the table from defaultValues and deletedAssets; called from the constructor, after
     * each upload, and by reset.
     */
    private void initializeAssetForm() {
        boolean hasValue = CollectionUtils.isNotEmpty(defaultValues);

        if (hasValue) {
            uploadedAssetTableRow = parser.getElementByTemplateId("table_contents");
            // Existing rows are cleared first, otherwise every re-render would duplicate them.
            uploadedAssetTableRow.removeAllChildren();

            for (AttachAsset asset : defaultValues) {
                // Each row is cloned by re-parsing the template table's outer HTML, so each asset
                // gets its own elements and listeners.
                Element table = parser.getElementByTemplateId("asset_assets_table");

                TemplateResourceParser subParser = new TemplateResourceParser(table.getOuterHTML(), false);
                Element tr = subParser.getElementByTemplateId("asset_assets_table_items");
                // The row id is the asset key, which edit-save later uses to find this row.
                tr.setAttribute("id", asset.getAssetKey());

                Element filename = subParser.getElementByTemplateId("asset_file_name");
                filename.setText(asset.getAssetUrl());

                if (showTag) {
                    Element link = subParser.getElementByTemplateId("asset_link");
                    link.setText(asset.getAssetLink());

                    Element tags = subParser.getElementByTemplateId("asset_file_tags");
                    tags.appendChild(new Text(StringUtil.mergeWithSplitCode(",", asset.getAssetTags())).getElement());
                } else {
                    subParser.hide("asset_link", "asset_file_tags");
                }

                Element filesize = subParser.getElementByTemplateId("asset_file_size");
                // A null size is shown as 0; intValue truncates sizes beyond the int range.
                filesize.setText(FileUtil.getApproximateFileSize(asset.getFileSize() != null ? asset.getFileSize().intValue() : 0));

                Element deletedBadge = subParser.getElementByTemplateId("asset_file_deleted");
                subParser.getElementByTemplateId("asset_file_link_button");
                Element deleteButton = subParser.getElementByTemplateId("asset_file_delete_button");
                // Every button stores the asset URI, and the click handlers read it back from the
                // event source.
                deleteButton.setAttribute("asset", asset.getUri());

                Element revertButton = subParser.getElementByTemplateId("asset_file_revert_button");
                revertButton.setAttribute("asset", asset.getUri());

                Element editButton = subParser.getElementByTemplateId("asset_file_edit_button");
                editButton.setAttribute("asset", asset.getUri());
                // The edit dialog only changes the link and tags, so editing is pointless when
                // tags are hidden.
                if (!showTag) {
                    ComponentHelper.hide(editButton);
                }

                if (readOnly) {
                    ComponentHelper.hide(deleteButton);
                    ComponentHelper.hide(editButton);
                } else {
                    // Delete records the URI, swaps the row to its deleted look and frees a slot:
                    // with maxCount 1 and one asset, the count goes to 0 and the upload button is
                    // enabled.
                    deleteButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                        String uri = event.getSource().getAttribute("asset");
                        deletedAssets.add(uri);

                        ComponentHelper.hide(deleteButton);
                        ComponentHelper.hide(editButton);
                        ComponentHelper.show(deletedBadge);
                        ComponentHelper.show(revertButton);
                        uploadedCount--;

                        if (maxCount > uploadedCount) {
                            enableAssetUploadButton();
                        }
                    });

                    // Revert undoes the delete and takes the slot back, disabling uploads once the
                    // count reaches maxCount.
                    revertButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                        String uri = event.getSource().getAttribute("asset");
                        deletedAssets.remove(uri);

                        ComponentHelper.hide(revertButton);
                        ComponentHelper.hide(deletedBadge);
                        ComponentHelper.show(deleteButton);
                        if (showTag) {
                            ComponentHelper.show(editButton);
                        }
                        uploadedCount++;

                        if (maxCount <= uploadedCount) {
                            disableAssetUploadButton();
                        }
                    });

                    editButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                        String uri = event.getSource().getAttribute("asset");
                        openUploadDialog(uri);
                    });

                    // Rows are rebuilt from defaultValues, so a previously deleted asset gets its
                    // deleted look back here; both its URL and its URI are checked.
                    if (deletedAssets.contains(asset.getAssetUrl()) || deletedAssets.contains(asset.getUri())) {
                        ComponentHelper.hide(editButton);
                        ComponentHelper.hide(deleteButton);
                        ComponentHelper.show(revertButton);
                        ComponentHelper.show(deletedBadge);
                    }
                }

                uploadedAssetTableRow.appendChild(tr);
            }
        } else {
            // With no assets, the tbody gets the children of the blank table's first child,
            // showing the empty-state rows.
            Element tbody = parser.getElementByTemplateId("table_contents");
            tbody.removeAllChildren();

            Element blankTable = parser.getElementByTemplateId("blank_assets_table");
            tbody.appendChild(blankTable.getChild(0).getChildren().toArray(Element[]::new));
        }

        // For example, maxCount 3 with 3 counted assets disables the button, as does read-only
        // regardless of count.
        if (!readOnly && maxCount > uploadedCount) {
            enableAssetUploadButton();
        } else {
            disableAssetUploadButton();
        }

        if (!readOnly) {
            // With values present, the label is shown with either a replace hint (single asset) or
            // a count limit; without values and maxCount above 1, only its text is set and its
            // visibility is unchanged.
            if (hasValue) {
                ComponentHelper.show(errorMessageLabel);

                if (maxCount == 1) {
                    errorMessageLabel.setText(MessageSourceHelper.getMessage("AssetField_Message_Replace"));
                } else {
                    errorMessageLabel.setText(MessageSourceHelper.getMessage("AssetField_Message_RestrictCount", new Object[]{maxCount}));
                }
            } else {
                if (maxCount > 1) {
                    errorMessageLabel.setText(MessageSourceHelper.getMessage("AssetField_Message_ExceedRestrictCount", new Object[]{maxCount}));
                }
            }
        }
    }

    /**
     * Removing the old registration first keeps exactly one open-dialog listener on the button
     * however often this runs.
     */
    protected void enableAssetUploadButton() {
        if (uploadButtonListener != null) {
            uploadButtonListener.remove();
        }

        assetUploadButton.setEnabled(true);
        uploadButtonListener = assetUploadButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            openUploadDialog(null);
        });
    }

    /**
     * A blank uri opens the dialog in upload mode; otherwise it edits the link and tags of the
     * asset with that URI. Each call builds a new Dialog held in fileUploadForm.
     */
    protected void openUploadDialog(String uri) {
        fileUploadForm = new Dialog();
        fileUploadForm.getElement().setAttribute("aria-label", "Upload file");

        VerticalLayout dialogLayout = new VerticalLayout();
        Button cancelButton = new Button("Cancel", (ComponentEventListener & Serializable) e -> {
            fileUploadForm.close();
        });
        cancelButton.addClassNames("btn", "btn-light-primary", "me-3");

        Button saveButton = new Button("Save");
        saveButton.addClassNames("btn", "btn-light-primary", "me-3");

        GeneralField assetLink = (GeneralField) assetMetadata.getField("assetLink");
        StringListField assetTags = (StringListField) assetMetadata.getField("assetTags");

        // Values are set on the shared metadata fields before the form fields are created, so the
        // inputs open prefilled or empty.
        if (StringUtils.isNotBlank(uri)) {
            AttachAsset asset = AttachAsset.create(uri);
            assetLink.setValue(asset.getAssetLink());
            assetTags.setStringArrayValue(asset.getAssetTags());
        } else {
            assetLink.setValue(null);
            assetTags.setStringArrayValue(null);
        }

        TextField assetLinkField = (TextField) FormHelper.createFormField(assetLink);
        TagField assetTagsField = (TagField) FormHelper.createFormField(assetTags);

        // new upload when no uri is given, otherwise edit the existing asset
        if (StringUtils.isEmpty(uri)) {
            // The buffer holds the chosen file until Save is pressed.
            FileBuffer buffer = new FileBuffer();
            Upload upload = new Upload(buffer);
            Div helpText = ComponentHelper.div();

            if (uploadFileType != null) {
                upload.setAcceptedFileTypes(uploadFileType.getAcceptableApplicationTypes());

                helpText.addClassNames("ms-2", "color-light-danger");
                helpText.setText(MessageSourceHelper.getMessage(uploadFileType.getErrorMessage()));
            }

            saveButton.addClickListener((ComponentEventListener & Serializable) click -> {
                try {
                    // A missing file name throws so the catch below shows the "please select a
                    // file" error; any failure during upload shows that same message.
                    if (StringUtils.isBlank(buffer.getFileName())) {
                        throw new RuntimeException();
                    }

                    File file = FileService.getFileService().createFileFromInputStream(buffer.getInputStream(), buffer.getFileName());

                    // The asset server prefix is stripped so the stored URI stays relative to that
                    // server.
                    String uploadFileName = AssetUploadHelper.removeAssetServerUrlPrefix(AssetUploadHelper.uploadAsset(file));
                    AttachAsset asset = AttachAsset.create(uploadFileName);
                    String assetLinkValue = assetLinkField.getValue();
                    String[] tags = assetTagsField.getStringArrayValue();

                    asset.setAssetLink(assetLinkValue);
                    asset.setAssetTags(tags);

                    // The asset is appended and the table re-rendered before the upload action
                    // hook runs.
                    processUploadImage(asset.getUri());

                    if (uploadAction != null) {
                        // The hook receives the form set through setEntityForm together with the
                        // buffer, the written file and the new asset.
                        uploadAction.process(entityForm, buffer, file, asset);
                    }

                    fileUploadForm.close();
                    fileUploadForm = null;
                } catch (Exception e) {
                    e.printStackTrace();

                    Notification fail = Notification.show("파일을 선택해 주세요.");
                    fail.setPosition(Notification.Position.MIDDLE);
                    fail.addThemeVariants(NotificationVariant.LUMO_ERROR);
                }
            });

            dialogLayout.add(upload, helpText);
        } else {
            // Edit mode shows the asset URL as a link that opens the asset in the page when
            // clicked.
            AttachAsset asset = AttachAsset.create(uri);
            assetLink.setValue(asset.getAssetLink());
            assetTags.setStringArrayValue(asset.getAssetTags());

            Anchor anchor = new Anchor();
            anchor.setText(asset.getAssetUrl());
            anchor.getElement().addEventListener("click", (DomEventListener & Serializable) e -> {
                UI.getCurrent().getPage().open(asset.getAssetUrl());
            });

            ComponentHelper.div(dialogLayout, "fv-row mb-5").add(anchor);

            saveButton.addClickListener((ComponentEventListener & Serializable) click -> {
                String assetLinkValue = assetLinkField.getValue();
                String[] tags = assetTagsField.getStringArrayValue();

                asset.setAssetLink(assetLinkValue);
                asset.setAssetTags(tags);

                // The row is found by the id that initializeAssetForm set to the asset key.
                Element tr = ComponentHelper.retrieveById(uploadedAssetTableRow, asset.getAssetKey());

                Element linkTd = ComponentHelper.retrieveByTemplateId(tr, "asset_link");
                linkTd.setText(asset.getAssetLink());

                Element tagTd = ComponentHelper.retrieveByTemplateId(tr, "asset_file_tags");
                tagTd.setText(StringUtil.mergeWithSplitCode(",", asset.getAssetTags()));

                // The matching default is updated in place so later reads see the new link and
                // tags; dirty is set only when a match is found.
                for (AttachAsset uploaded : CollectionUtils.emptyIfNull(defaultValues)) {
                    if (uploaded.getAssetKey().equals(asset.getAssetKey())) {
                        uploaded.setAssetLink(asset.getAssetLink());
                        uploaded.setAssetTags(asset.getAssetTags());

                        dirty = true;
                        break;
                    }
                }

                fileUploadForm.close();
                fileUploadForm = null;
            });
        }

        // The link and tag inputs only appear with tags enabled; without them an upload saves
        // whatever empty values those inputs hold.
        if (showTag) {
            ComponentHelper.div(dialogLayout, "fv-row mb-5").add(assetLinkField);
            ComponentHelper.div(dialogLayout, "fv-row mb-5").add(assetTagsField);
        }

        HorizontalLayout buttonLayout = new HorizontalLayout(cancelButton, saveButton);
        buttonLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        dialogLayout.add(buttonLayout);
        dialogLayout.setAlignItems(FlexComponent.Alignment.STRETCH);
        dialogLayout.getStyle().set("width", "400px").set("max-width", "100%");

        fileUploadForm.add(dialogLayout);
        fileUploadForm.open();
    }

    /**
     * Appends the uploaded URI to the defaults, marks the field dirty and counts it, then
     * re-renders, which also re-checks the limit: with maxCount 1, the button is disabled
     * afterwards.
     */
    protected void processUploadImage(String uploadAssetUrl) {
        Notification success = Notification.show("Uploaded successfully");
        success.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
        success.setPosition(Notification.Position.TOP_END);

        AttachAsset asset = AttachAsset.create(uploadAssetUrl);
        defaultValues.add(asset);
        dirty = true;

        uploadedCount++;
        initializeAssetForm();
    }

    protected void disableAssetUploadButton() {
        assetUploadButton.setEnabled(false);
    }

    public void setErrorMessage(String errorMessage) {
        errorMessageLabel.setText(errorMessage);
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessageLabel.getText();
    }

    /**
     * Only toggles the label; the message text comes from setErrorMessage or from the guidance set
     * during rendering.
     */
    @Override
    public void setInvalid(boolean invalid) {
        this.invalid = invalid;

        if (invalid) {
            ComponentHelper.show(errorMessageLabel);
        } else {
            ComponentHelper.hide(errorMessageLabel);
        }
    }

    @Override
    public boolean isInvalid() {
        return invalid;
    }

    /**
     * Re-renders without clearing deletedAssets or uploaded entries, so deletions stay marked.
     */
    public void reset() {
        setInvalid(false);
        initializeAssetForm();
    }

    /**
     * Each TagField's name is used as the key, matched later against full asset URIs.
     */
    public Map<String, String[]> getAssetTags() {
        Map<String, String[]> tagValues = new HashMap<>();

        for (TagField field : CollectionUtils.emptyIfNull(tagFields)) {
            String assetUrl = field.getName();
            String[] assetTags = field.getStringArrayValue();

            tagValues.put(assetUrl, assetTags);
        }

        return tagValues;
    }

    /**
     * The guard uses uploadedCount, not the set size; each URI has its query stripped, and its
     * tags come from tagFields when present, otherwise from the URI itself.
     */
    public List<UploadFile> getUploadFiles() {
        List<UploadFile> files = new ArrayList<>();

        if (getUploadedCount() > 0) {
            Set<String> assets = getCurrentAvailableAssets();
            Map<String, String[]> assetTags = getAssetTags();

            for (String asset : assets) {
                String url = StringUtil.subStringBefore(asset, "?");
                String[] tags = assetTags.containsKey(asset) ? assetTags.get(asset) : AttachAsset.create(asset).getAssetTags();

                UploadFile file = AttachAsset.create(url).getUploadFile().withAssetTags(tags);
                files.add(file);
            }
        }

        return files;
    }

    /**
     * Returns the default URIs minus deleted ones; the HashSet gives no defined order.
     */
    public Set<String> getCurrentAvailableAssets() {
        Set<String> uploadedAssets = new HashSet<>();
        for (AttachAsset previousUploded : CollectionUtils.emptyIfNull(defaultValues)) {
            uploadedAssets.add(previousUploded.getUri());
        }

        if (CollectionUtils.isNotEmpty(deletedAssets)) {
            uploadedAssets.removeAll(deletedAssets);
        }

        return uploadedAssets;
    }

    /**
     * Takes whichever URI the HashSet yields first and reads fileSize and assetKey from its
     * parameters; a missing fileSize makes Long.valueOf throw NumberFormatException. Tags come
     * only from tagFields.
     */
    public AttachAsset findFirstAttachAsset() {
        Set<String> currentAvailableAssets = getCurrentAvailableAssets();
        if (CollectionUtils.isEmpty(currentAvailableAssets)) {
            return null;
        }

        String assetValue = currentAvailableAssets.toArray(new String[0])[0];
        ParameterDTO params = RequestUtil.parseParameters(assetValue);

        String assetUrl = StringUtil.subStringBefore(assetValue, "?");
        String size = params.getParameter("fileSize");
        String assetKey = params.getParameter("assetKey");

        Map<String, String[]> assetTags = getAssetTags();
        String[] tags = assetTags.get(assetValue);

        return new AttachAsset().withAssetUrl(assetUrl).withAssetKey(assetKey).withFileSize(Long.valueOf(size)).withAssetTags(tags);
    }

    /**
     * Like findFirstAttachAsset, but it also reads assetLink, and it returns null when
     * uploadedCount is zero rather than when the set is empty.
     */
    public AttachAsset getAttachAsset() {
        if (getUploadedCount() == 0) {
            return null;
        }

        String assetValue = getCurrentAvailableAssets().toArray(new String[0])[0];
        ParameterDTO params = RequestUtil.parseParameters(assetValue);

        String assetUrl = StringUtil.subStringBefore(assetValue, "?");
        String size = params.getParameter("fileSize");
        String assetKey = params.getParameter("assetKey");
        String assetLink = params.getParameter("assetLink");

        Map<String, String[]> assetTags = getAssetTags();
        String[] tags = assetTags.get(assetValue);

        return new AttachAsset().withAssetUrl(assetUrl).withAssetLink(assetLink).withAssetKey(assetKey).withFileSize(Long.valueOf(size)).withAssetTags(tags);
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    public List<String> getDeletedAssets() {
        return this.deletedAssets;
    }

    public int getUploadedCount() {
        return this.uploadedCount;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Describes the dialog inputs: order 100 puts the link field before the tags field at 200.
     */
    @AdminEntity(name = "AssetField")
    private static class AssetPresentation {
        @AdminField(name = "AssetField_AssetLink", order = 100, fieldType = PresentationFieldType.STRING)
        private String assetLink;
        @AdminField(name = "AssetField_AssetTags", order = 200, fieldType = PresentationFieldType.STRING_LIST)
        private String[] assetTags;
    }

    private EntitySupported entityForm;

    public void setEntityForm(final EntitySupported entityForm) {
        this.entityForm = entityForm;
    }

    /**
     * Optional hook that runs after each successful upload; when it is null, upload still
     * succeeds.
     */
    private AssetFieldUploadAction uploadAction;


    public AssetFieldUploadAction getUploadAction() {
        return this.uploadAction;
    }

    public void setUploadAction(final AssetFieldUploadAction uploadAction) {
        this.uploadAction = uploadAction;
    }
}
