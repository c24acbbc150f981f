/*
 * Builds a form field of a label, a Vaadin Upload and a hint text, and records each uploaded file
 * as an UploadFile in a shared list. When a file arrives, the succeeded listener reads it from the
 * memory buffer, writes it to a temporary file and uploads it through AssetUploadHelper. It then
 * appends an UploadFile holding the returned asset URL. Files passed to the constructor replace
 * that list and are rendered from HTML templates. Their tag inputs and delete buttons update
 * entries by list position, and getUploadFiles hands the same list to callers.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Input;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.upload.Receiver;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.UploadI18N;
import com.vaadin.flow.component.upload.receivers.MemoryBuffer;
import com.vaadin.flow.component.upload.receivers.MultiFileMemoryBuffer;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.type.UploadFileType;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.util.FileUtil;
import io.lanrara.common.util.MapUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.endpoint.asset.AssetUploadHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.web.multipart.MultipartFile;

@Tag("div")
public class MultipleAssetField extends Div {

  private static final String DEFAULT_ERRORMESSAGE = "error.message.field.asset.default";

  private static final String MAX_COUNT_ERRORMESSAGE = "error.message.field.asset.max_count";

  private static final String MAX_SIZE_ERRORMESSAGE = "error.message.field.asset.max_size";

  private static final String UPLOAD_FILE_TEMPLATE_SOURCE = "template/fields/upload_file.htm";

  private static final String UPLOAD_FILE_INFO_TEMPLATE_SOURCE = "template/fields/upload_file_info.htm";

  private Upload upload;

  /**
   * Starts empty and is replaced by the constructor's list when that list is non-empty. Later
   * uploads are appended after the files already shown, so the position indexes held by the tag
   * and delete listeners stay valid.
   */
  private List<UploadFile> uploadFiles = new ArrayList<>();

  /**
   * Held only for callers through the getter and setter; the constructor never sets it.
   */
  private Boolean invalid;

  private String errorMessage;

  /**
   * Single-file mode with no type, count or size limit and no files shown beforehand.
   */
  public MultipleAssetField(final String id, final String title) {
    this(id, title, true, null, null, null, null);
  }

  public MultipleAssetField(final String id, final String title, final boolean singleFile) {
    this(id, title, singleFile, null, null, null, null);
  }

  /**
   * A null maxCount selects single-file mode; a non-null one selects multi-file mode limited to
   * that count.
   */
  public MultipleAssetField(final String id, final String title, final Integer maxCount) {
    this(id, title, maxCount == null, null, maxCount, null, null);
  }

  public MultipleAssetField(final String id, final String title, final Integer maxCount, final Integer maxFileSize) {
    this(id, title, maxCount == null, null, maxCount, maxFileSize, null);
  }

  public MultipleAssetField(
    final String id,
    final String title,
    final boolean singleFile,
    final UploadFileType uploadFieldType,
    final Integer maxCount,
    final Integer maxFileSize,
    List<UploadFile> uploadFiles
  ) {
    Label label = new Label(title);
    // MemoryBuffer keeps one file, while MultiFileMemoryBuffer keeps each file under its name. The
    // succeeded listener relies on this choice when it casts the buffer and reads the stream.
    Receiver buffer = (singleFile) ? new MemoryBuffer() : new MultiFileMemoryBuffer();


    //define upload field
    Upload upload = new Upload(buffer);
    upload.setId(id);
    // With auto-upload, the succeeded listener runs as soon as a file arrives, without a separate
    // upload click.
    upload.setAutoUpload(true);
    UploadI18N i18N = new UploadI18N().setError(new UploadI18N.Error())
      .setUploading(new UploadI18N.Uploading().setError(new UploadI18N.Uploading.Error()));

    String errorMessage = MessageSourceHelper.getMessage(DEFAULT_ERRORMESSAGE);

    // Collects the hint shown under the field, one message per configured limit with spaces
    // between them. For example, a type limit plus a size limit gives "<type message> <size
    // message>".
    StringBuffer sb = new StringBuffer();
    if (uploadFieldType != null && ArrayUtils.isNotEmpty(uploadFieldType.getMimeTypes())) {
      List<String> types = new ArrayList<>();
      // Each MIME type adds two accepted entries, its application type and its suffix with a
      // leading dot. A type with suffix "png" adds its MIME string and ".png".
      Arrays.stream(uploadFieldType.getMimeTypes())
        .forEach(mimeType -> {
          types.add(mimeType.getApplicationType());
          types.add("." + mimeType.getSuffix());
        });
      upload.setAcceptedFileTypes(types.toArray(new String[0]));
      String fileErrorMessage = uploadFieldType.getTranslatedErrorMessage();
      sb.append(fileErrorMessage);
      sb.append(" ");
      i18N.getError().setIncorrectFileType(fileErrorMessage);
    }

    // In single-file mode maxCount is ignored, so neither the limit nor its message is set.
    if (!singleFile && maxCount != null) {
      upload.setMaxFiles(maxCount);
      String fileCountErrorMessage = MessageSourceHelper.getMessage(MAX_COUNT_ERRORMESSAGE, new Object[]{maxCount});
      sb.append(fileCountErrorMessage);
      sb.append(" ");
      i18N.getError().setTooManyFiles(fileCountErrorMessage);
    }

    if (maxFileSize != null) {
      upload.setMaxFileSize(maxFileSize);
      String fileSizeErrorMessage = MessageSourceHelper.getMessage(MAX_SIZE_ERRORMESSAGE, new Object[]{maxFileSize});
      sb.append(fileSizeErrorMessage);
      i18N.getError().setFileIsTooBig(fileSizeErrorMessage);
    }

    // Forbidden, server-unavailable and unexpected-server-error failures all show the same default
    // message.
    i18N.getUploading().getError()
      .setForbidden(errorMessage)
      .setServerUnavailable(errorMessage)
      .setUnexpectedServerError(errorMessage);
    upload.setI18n(i18N);


    label.setFor(id);
    upload.addSucceededListener(event -> {
      String fileName = event.getFileName();
      long contentLength = event.getContentLength();
      String mimeType = event.getMIMEType();
      InputStream fileData;

      if (singleFile) {
        MemoryBuffer memoryBuffer = (MemoryBuffer) buffer;
        fileData = memoryBuffer.getInputStream();
      } else {
        MultiFileMemoryBuffer multiFileMemoryBuffer = (MultiFileMemoryBuffer) buffer;
        fileData = multiFileMemoryBuffer.getInputStream(fileName);
      }

      try {
        // Only the base name is kept, so a client path does not become part of the temporary
        // file's location.
        File file = FileUtil.getFileFromInputStream(fileData, baseFileName(fileName), FileUtil.getTempFilePathLocation());
        MultipartFile multipartFile = FileUtil.getMultipartFileFromFile(file);

        String assetUrl = AssetUploadHelper.uploadAsset(multipartFile);
        // The suffix comes from the asset URL returned by the upload, not from the client file
        // name. The long content length is converted to the Integer size.
        UploadFile uploadFile = new UploadFile()
          .withAssetUrl(assetUrl)
          .withSize(NumberUtil.getInteger(contentLength))
          .withSuffix(FileUtil.getFileExtension(assetUrl))
          .withAttributes(MapUtil.asMap(MapUtil.entry("mime-type", mimeType)));
        this.uploadFiles.add(uploadFile);
      } catch (IOException e) {
        // On an IOException the trace is printed, no UploadFile is added and the exception is
        // thrown on, so the upload fails: a FailedEvent is fired and the file shows the default
        // error message set above for an unexpected server error.
        e.printStackTrace();
        try {
          fileData.close();
        } catch (IOException closeException) {
          //nothing to do
        }
        throw new UncheckedIOException(e);
      }
    });
    Div hint = ComponentHelper.div();
    hint.setText(sb.toString());

    // Runs after the listener is registered. When files are given, their list becomes uploadFiles,
    // so new uploads are appended to the caller's list.
    showUploadedFiles(uploadFiles);
    this.upload = upload;
    add(label, upload, hint);
  }

  private void showUploadedFiles(List<UploadFile> uploadFiles) {
    if (CollectionUtils.isNotEmpty(uploadFiles)) {
      this.uploadFiles = uploadFiles;
      TemplateResourceParser resolver = new TemplateResourceParser(UPLOAD_FILE_TEMPLATE_SOURCE, true);

      Div uploaded = (Div) resolver.getComponent();
      Div fileInfo = (Div) resolver.getComponentByTemplateId("upload-files");

      // Position in uploadFiles, used as the key for tag and delete updates; e.g. the third file
      // shown gets order 2.
      int order = 0;
      for (UploadFile uploadFile : uploadFiles) {
        TemplateResourceParser itemResolver = new TemplateResourceParser(UPLOAD_FILE_INFO_TEMPLATE_SOURCE, true);

        Div uploadFileDiv = (Div) itemResolver.getComponent();
        fileInfo.add(uploadFileDiv);

        Element image = itemResolver.getElementByTemplateId("upload-file-image");
        image.setAttribute("src", uploadFile.getAssetUrl());

        Span size = (Span) itemResolver.getComponentByTemplateId("upload-file-size");
        size.setText(FileUtil.getApproximateFileSize(uploadFile.getSize()));

        Span ext = (Span) itemResolver.getComponentByTemplateId("upload-file-ext");
        ext.setText(uploadFile.getSuffix());

        // The lambdas need an effectively final copy, because order keeps changing in the loop.
        int finalOrder = order;
        Input tagInput = (Input) itemResolver.getComponentByTemplateId("upload-file-tag");
        // The tag input and delete button are looked up by template id and may be absent, so each
        // one gets a listener only when found.
        if (tagInput != null) {
          tagInput.setValue(uploadFile.getDescription());
          tagInput.addValueChangeListener(event -> {
            String tagValue = event.getValue();
            setUploadFileTag(finalOrder, tagValue);
          });
        }
        Button deleteButton = (Button) itemResolver.getComponentByTemplateId("upload-file-delete");
        if (deleteButton != null) {
          deleteButton.addClickListener(event -> {
            // The entry is flagged and its div hidden rather than removed, so the positions of
            // later entries do not shift.
            setDeleteFlag(finalOrder);
            uploadFileDiv.getElement().getClassList().add("hidden");
          });
        }
        order++;
      }

      this.add(uploaded);
    }
  }

  /**
   * Strips everything up to the last slash or backslash. "C:\docs\a.png" becomes "a.png", and
   * "a.png" (both indexes -1) stays whole.
   */
  private static String baseFileName(final String fileName) {
    if (fileName == null) {
      return null;
    }
    int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
    return fileName.substring(index + 1);
  }

  /**
   * Any exception, such as an index outside the list, is swallowed, so a tag change never fails
   * the UI event.
   */
  private void setUploadFileTag(final int order, final String tagValue) {
    try {
      this.uploadFiles.get(order).setDescription(tagValue);
    } catch (Exception e) {
      //nothing to do
    }
  }

  /**
   * Marks the entry for deletion in place, leaving it in the list; errors are swallowed as in
   * setUploadFileTag.
   */
  private void setDeleteFlag(final int order) {
    try {
      this.uploadFiles.get(order).setDelete(true);
    } catch (Exception e) {
      //nothing to do
    }
  }

  public Upload getUpload() {
    return upload;
  }

  /**
   * Returns the live list, so callers see flagged entries with their delete flag and tag
   * descriptions, together with newly uploaded files.
   */
  public List<UploadFile> getUploadFiles() {
    return uploadFiles;
  }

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
