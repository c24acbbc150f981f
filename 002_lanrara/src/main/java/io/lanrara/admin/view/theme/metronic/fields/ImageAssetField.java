/*
 * Implements a Vaadin form field whose String value is an image URL, shown as a CSS background
 * image with upload, reset and remove controls. The markup comes from an HTML template; its parts
 * are looked up by id, and click listeners are attached to them. Clicking upload opens a dialog
 * holding a Vaadin Upload. Save checks the file name against the accepted suffixes, writes the
 * file, uploads it as an asset and passes the returned URL to processUploadImage, which sets the
 * value. Buttons are shown or hidden only by toggling CSS classes through showHide, so visibility
 * state lives in the DOM class lists.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.AbstractSinglePropertyField;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasEnabled;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.upload.StartedEvent;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.receivers.FileBuffer;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.file.service.FileService;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.type.MimeType;
import io.lanrara.common.presentation.type.UploadFileType;
import io.lanrara.common.util.StringUtil;
import io.lanrara.endpoint.asset.AssetUploadHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class ImageAssetField extends AbstractSinglePropertyField<ImageAssetField, String> implements HasEnabled {
    /**
     * Placeholder image, also used as a marker for "no asset": a default URL equal to it leaves
     * assetUploaded false, and showImage gives it no click-to-open handler.
     */
    private static final String BLANK_IMAGE_URL = "/images/no_image.png";
    private static final String TEMPLATE_SOURCE = "templates/fields/upload_image.htm";
    /**
     * Static, so it is shared by every instance in every session; the map is keyed by
     * UploadFileType name and holds bare suffixes without a leading dot.
     */
    private static final Map<String, List<String>> CACHED_AVAILABLE_TYPES = new ConcurrentHashMap<>(100);

    private String defaultImageUrl;
    private String label;
    private boolean readOnly;
    private boolean enabled = true;
    private boolean required;
    /**
     * Set only in the constructor, from whether the initial URL differs from the placeholder; it
     * decides whether reset and remove make sense later.
     */
    private boolean assetUploaded;

    private Span titleSpan;
    private Div defaultImage;
    private Div uploadImage;
    private com.vaadin.flow.dom.Element tooltip;
    private Label uploadButton;
    private Span resetButton;
    private Span removeButton;
    private String propertyName;
    private Boolean invalid;
    private String errorMessage;

    /**
     * Suffixes with a leading dot, such as ".png"; null means any file name is accepted.
     */
    private List<String> acceptedFileTypes;
    private Dialog fileUploadForm;

    private final static String ALLOWED_FILE_TYPE_MESSAGE = "message.file.type.allowed";
    private final static String ALL_ALLOWED_FILE_TYPE_MESSAGE = "message.all.file.type.allowed";

    /**
     * The order matters: defaultImageUrl and assetUploaded must be set before initializeTemplate,
     * and the template must exist before resetImage or the hide calls touch its parts. With
     * defaultValue null the URL becomes the placeholder, assetUploaded is false, and reset and
     * remove start hidden.
     */
    public ImageAssetField(String label, String propertyName, String defaultValue, boolean acceptNullValues) {
        super(propertyName, defaultValue, acceptNullValues);
        this.label = label;
        this.propertyName = propertyName;

        defaultImageUrl = StringUtils.defaultIfEmpty(defaultValue, BLANK_IMAGE_URL);
        assetUploaded = !StringUtils.equals(defaultImageUrl, BLANK_IMAGE_URL);

        if (StringUtils.isNotEmpty(defaultValue)) {
            setValue(defaultValue);
        }

        initializeTemplate();

        if (assetUploaded) {
            resetImage();
        } else {
            hideReset();
            hideRemove();
        }
    }

    public ImageAssetField(String label, String propertyName) {
        this(label, propertyName, null, true);
    }

    public ImageAssetField(ImageField imageField, String defaultImageUrl) {
        // A non-empty defaultImageUrl wins over the field's own asset URL; null or empty falls
        // back to it.
        this(imageField.getName(), imageField.getPropertyName(), StringUtils.defaultIfEmpty(defaultImageUrl, imageField.getAssetUrl()), true);
        setReadOnly(imageField.isReadOnly());
        // A hidden ImageField maps to a disabled field, and setEnabled(false) hides the whole
        // element.
        setEnabled(!imageField.isHidden());
        setTooltip(imageField);
    }

    /**
     * Derives the accepted suffixes from the upload type's MIME types and computes them once per
     * type name in the shared cache; without an upload type every file type is allowed.
     */
    private void setTooltip(ImageField imageField) {
        if(imageField.getUploadFieldType() != null){
            UploadFileType uploadFileType = imageField.getUploadFieldType();
            String cacheKey = uploadFileType.name();
            if(CACHED_AVAILABLE_TYPES.containsKey(cacheKey)){
                List<String> availableTypes = CACHED_AVAILABLE_TYPES.get(cacheKey);
                setAvailableTypes(availableTypes);
            }else {
                List<String> availableTypes = new ArrayList<>();
                // Builds a new list, which is cached as is; setAvailableTypes copies it into a
                // dotted list rather than changing it.
                for (MimeType mimeType : imageField.getUploadFieldType().getMimeTypes()) {
                    availableTypes.add(mimeType.getSuffix());
                }
                setAvailableTypes(availableTypes);
                CACHED_AVAILABLE_TYPES.put(cacheKey, availableTypes);
            }
        } else {
            setAvailableTypes(null);
        }
    }

    /**
     * The casts assume the template ids name elements of these component types; a different
     * element type fails here with ClassCastException.
     */
    private void initializeTemplate() {
        TemplateResourceParser resolver = new TemplateResourceParser(TEMPLATE_SOURCE, true);
        titleSpan = (Span) resolver.getComponentByTemplateId("title");
        tooltip = resolver.getElementByTemplateId("tooltip");
        defaultImage = (Div) resolver.getComponentByTemplateId("default-image");
        uploadImage = (Div) resolver.getComponentByTemplateId("upload-image");
        uploadButton = (Label) resolver.getComponentByTemplateId("button-upload");
        resetButton = (Span) resolver.getComponentByTemplateId("button-reset");
        removeButton = (Span) resolver.getComponentByTemplateId("button-remove");

        // An empty label leaves the title text that the template supplies.
        if (StringUtils.isNotEmpty(label)) {
            titleSpan.setText(label);
        }

        initializeUploadButtonWithVaadinUpload();

        resetButton.getElement().addEventListener("click", (DomEventListener & Serializable) event -> {
            resetImage();
        });

        removeButton.getElement().addEventListener("click", (DomEventListener & Serializable) event -> {
            removeImage();
        });

        getElement().getClassList().add("mt-7");
        getElement().getClassList().add("pb-5");
        // The parsed template content is attached to this field's div only after the parts have
        // been looked up and wired.
        getElement().appendChild(resolver.getContents().toArray(new Element[0]));
        getElement().setAttribute("propertyName", propertyName);
    }

    private void initializeUploadButtonWithVaadinUpload() {
        // Each click builds a new dialog, buffer and Upload, replacing any earlier fileUploadForm
        // reference.
        uploadButton.getElement().addEventListener("click", (DomEventListener & Serializable) event -> {
            fileUploadForm = new Dialog();
            fileUploadForm.getElement().setAttribute("aria-label", "Upload file");

            VerticalLayout dialogLayout = new VerticalLayout();
            FileBuffer buffer = new FileBuffer();
            Upload upload = new Upload(buffer);
            upload.addStartedListener((ComponentEventListener<StartedEvent> & Serializable) startedEvent -> {
                startedEvent.getMIMEType();
            });

            // This only filters the browser's file picker; Save checks the received name again
            // with isAcceptedFileName.
            if (CollectionUtils.isNotEmpty(acceptedFileTypes)) {
                upload.setAcceptedFileTypes(acceptedFileTypes.toArray(new String[0]));
            }

            Div helpText = ComponentHelper.div();

            Button cancelButton = new Button("Cancel", (ComponentEventListener & Serializable) cancelEvent -> {
                fileUploadForm.close();
            });
            cancelButton.addClassNames("btn", "btn-light-primary", "me-3");

            // Every failure (no data received, a bad or rejected file name, a write or upload
            // error) lands in the catch block, which shows an error notification and leaves the
            // dialog open for another try.
            Button saveButton = new Button("Save", (ComponentEventListener & Serializable) saveEvent -> {
                try {
                    if(buffer.getFileData() == null){
                        throw new RuntimeException();
                    }
                    // Strips any client-side directory part so that only the bare name reaches the
                    // file service.
                    String fileName = baseFileName(buffer.getFileName());
                    if (!isAcceptedFileName(fileName)) {
                        throw new RuntimeException();
                    }
                    File file = FileService.getFileService().createFileFromInputStream(buffer.getInputStream(), fileName);

                    // The value stored is the uploaded asset URL after the helper has removed its
                    // server prefix.
                    String uploadFileName = AssetUploadHelper.removeAssetServerUrlPrefix(AssetUploadHelper.uploadAsset(file));

                    processUploadImage(uploadFileName);
                    fileUploadForm.close();
                    // The reference is cleared only on success; after a failure the dialog stays
                    // open and referenced.
                    fileUploadForm = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    Notification fail = Notification.show(MessageSourceHelper.getMessage("ImageAssetField_Message_NoFile"));
                    fail.setPosition(Notification.Position.MIDDLE);
                    fail.addThemeVariants(NotificationVariant.LUMO_ERROR);
                }
            });
            saveButton.addClassNames("btn", "btn-light-primary", "me-3");

            HorizontalLayout buttonLayout = new HorizontalLayout(cancelButton, saveButton);
            buttonLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
            dialogLayout.add(upload, helpText, buttonLayout);
            dialogLayout.setAlignItems(FlexComponent.Alignment.STRETCH);
            dialogLayout.getStyle().set("width", "400px").set("max-width", "100%");

            fileUploadForm.add(dialogLayout);
            fileUploadForm.open();
        });
    }

    /**
     * Keeps the text after the last forward slash or backslash, whichever comes later.
     * "C:\pics\a.png" gives "a.png"; a null name, "dir/" (which leaves an empty name), "." and
     * ".." all throw.
     */
    private static String baseFileName(String fileName) {
        if (fileName == null) {
            throw new IllegalArgumentException();
        }
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        String name = fileName.substring(index + 1);
        if (StringUtils.isBlank(name) || ".".equals(name) || "..".equals(name)) {
            throw new IllegalArgumentException();
        }
        return name;
    }

    /**
     * Matches suffixes case-insensitively, so "Photo.PNG" passes with ".png"; with no accepted
     * types every name passes.
     */
    private boolean isAcceptedFileName(String fileName) {
        if (CollectionUtils.isEmpty(acceptedFileTypes)) {
            return true;
        }
        for (String type : acceptedFileTypes) {
            if (StringUtils.endsWithIgnoreCase(fileName, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the placeholder and hides remove; reset appears only when there is an initial asset to
     * go back to.
     */
    private void removeImage(){
        if(assetUploaded){
            showReset();
        }

        showImage(BLANK_IMAGE_URL);
        hideRemove();
    }

    /**
     * Restores the initial image and sets the value to that URL when there was one, otherwise to
     * the field's empty value; remove is offered only when an initial asset exists.
     */
    public void resetImage() {
        showImage(defaultImageUrl);
        setValue(isAssetUploaded() ? defaultImageUrl : getEmptyValue());
        hideReset();

        if(isAssetUploaded()){
            showRemove();
        }
    }

    /**
     * The parameter shadows the field of the same name, so the image shown is whatever URL the
     * caller passes.
     */
    private void showImage(String defaultImageUrl) {
        uploadImage.getElement().getStyle().set("background-image", "url('" + escapeCssString(defaultImageUrl) + "')");

        if(StringUtils.isNotEmpty(defaultImageUrl) && !StringUtils.equals(defaultImageUrl, BLANK_IMAGE_URL)) {
            // The URL is escaped for a double-quoted JavaScript string, because it is placed
            // inside an inline onclick handler.
            uploadImage.getElement().setAttribute("onclick", "window.open(\""+StringEscapeUtils.escapeEcmaScript(defaultImageUrl)+"\")");
            uploadImage.getElement().getStyle().set("cursor", "pointer");
        }else {
            uploadImage.getElement().removeAttribute("onclick");
            uploadImage.getElement().getStyle().remove("cursor");
        }
    }

    /**
     * Escapes the value for use inside a single-quoted CSS url(). replaceEach makes a single pass,
     * so the backslashes it adds are not escaped again: a'b becomes a\'b. Line breaks become CSS
     * hex escapes followed by a space that ends the escape.
     */
    private static String escapeCssString(String value) {
        return StringUtils.replaceEach(value, new String[]{"\\", "'", "\"", "\n", "\r", "\f"},
                new String[]{"\\\\", "\\'", "\\\"", "\\a ", "\\d ", "\\c "});
    }

    /**
     * Hides all three buttons while the success notification is on screen, then shows the new
     * image and sets it as the value; protected, so subclasses can change the post-upload
     * behaviour.
     */
    protected void processUploadImage(String uploadAssetUrl) {
        Notification success = Notification.show("Uploaded successfully");
        success.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
        success.setPosition(Notification.Position.TOP_END);

        hideUpload();
        hideReset();
        hideRemove();

        showImage(uploadAssetUrl);
        setValue(uploadAssetUrl);

        // Runs when the notification is removed after its display time. Upload and reset come back
        // so the user can replace the image or return to the initial one.
        success.addDetachListener((ComponentEventListener & Serializable) (detach -> {
            showUpload();
            showReset();
            hideRemove();
        }));
    }

    private void showUpload() {
        showHide(true, uploadButton.getElement());
    }

    private void hideUpload() {
        showHide(false, uploadButton.getElement());
    }

    protected void hideReset() {
        showHide(false, resetButton.getElement());
    }

    protected void showReset() {
        showHide(true, resetButton.getElement());
    }

    protected void hideRemove(){
        showHide(false, removeButton.getElement());
    }

    protected void showRemove(){
        showHide(true, removeButton.getElement());
    }

    /**
     * Keeps the three classes consistent: "show" for visible, "hidden" plus "d-none" for hidden.
     */
    private void showHide(boolean show, Element element) {
        if (show) {
            element.getClassList().add("show");
            element.getClassList().remove("hidden");
            element.getClassList().remove("d-none");
        } else {
            element.getClassList().add("hidden");
            element.getClassList().add("d-none");
            element.getClassList().remove("show");
        }
    }

    /**
     * Works only through CSS classes on the root element: a disabled field is hidden entirely
     * rather than greyed out.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (!enabled) {
            showHide(false, getElement());
        } else {
            showHide(true, getElement());
        }
    }

    /**
     * Hides all three buttons when set; setting it back to false leaves the buttons as they are.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;

        if (readOnly) {
            hideRemove();
            hideReset();
            hideUpload();
        }
    }

    /**
     * Prefixes each suffix with a dot for matching, so ["png","jpg"] becomes [".png",".jpg"]. The
     * tooltip gets the joined text "png,jpg" inside the allowed-types message, or the all-types
     * message when the list is empty.
     */
    public void setAvailableTypes(List<String> availableTypes) {
        if (CollectionUtils.isEmpty(availableTypes)) {
            this.acceptedFileTypes = null;
        } else {
            List<String> acceptedFileTypes = new ArrayList<>();
            for (String suffix : availableTypes) {
                acceptedFileTypes.add(("." + suffix));
            }
            this.acceptedFileTypes = acceptedFileTypes;
        }

        // Guards against a template that has no tooltip element.
        if (tooltip != null) {
            if (CollectionUtils.isEmpty(availableTypes)) {
                tooltip.setAttribute("data-bs-content", MessageSourceHelper.getMessage(ALL_ALLOWED_FILE_TYPE_MESSAGE));
            } else {
                String message = StringUtil.mergeWithSplitCode(",", availableTypes.toArray(new String[0]));
                tooltip.setAttribute("data-bs-content", MessageSourceHelper.getMessage(ALLOWED_FILE_TYPE_MESSAGE, new Object[]{message}));
            }
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(final boolean required) {
        this.required = required;
    }

    public boolean isAssetUploaded() {
        return assetUploaded;
    }

    public Span getTitleSpan() {
        return titleSpan;
    }

    public Div getDefaultImage() {
        return defaultImage;
    }

    public Div getUploadImage() {
        return uploadImage;
    }

    public Element getTooltip() {
        return tooltip;
    }

    public Label getUploadButton() {
        return uploadButton;
    }

    public Span getResetButton() {
        return resetButton;
    }

    public Span getRemoveButton() {
        return removeButton;
    }

    /**
     * Stored only; nothing in this class applies these values to the markup.
     */
    public Boolean getInvalid() {
        return invalid;
    }

    public void setInvalid(final Boolean invalid) {
        this.invalid = invalid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
