/*
 * Builds the import and export controls of an entity list screen in Vaadin and runs the dialogs
 * behind them. initializeDataImport offers a sample CSV or XLS header file and an upload field.
 * After a finished upload, importData either previews the rows in a grid through reviewAndConfirm
 * or asks only for a cause, and the submit button hands the file and a DataImportRequest to
 * AdminEntityService. initializeDataExport fills a template table with one checkbox per exportable
 * field, grouped by tab. Its download button reads the checked fields from the browser, and
 * createExportFile then asks for a cause and sends a DataExportRequest. Each initializer wires its
 * tab button so that showing one popup hides the other.
 */
package io.lanrara.admin.view.service.transfer;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvException;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.receivers.FileBuffer;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.server.InputStreamFactory;
import com.vaadin.flow.server.StreamResource;
import com.vaadin.flow.shared.util.SharedUtil;

import elemental.json.JsonValue;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.FieldGroup;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.MimeType;
import io.lanrara.common.util.FileUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.SearchForm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dhatim.fastexcel.BorderSide;
import org.dhatim.fastexcel.BorderStyle;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;
import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;
import org.dhatim.fastexcel.reader.Sheet;

/**
 * Holds no fields, so each call's components and listeners capture only the arguments of that
 * call.
 */
public class DataTransferRequestHelper {

   /**
    * Sets up the import side: a sample file that matches the entity's import mime type, an upload
    * field, and the import tab's click handler. The properties computed here are shared by the
    * sample and by every later upload.
    */
   public void initializeDataImport(AdminEntityService adminEntityService, TemplateResourceParser parser, Element importPopupData, Element buttonTabImport, Element exportPopupData) {
      EntityMetadata metadata = adminEntityService.getEntityMetadata();
      DataTransferProperties properties = DataTransferHelper.getImportableFields(metadata);
      metadata.getDataTransferConfig().isCsvUpload();
      // The mime type chooses which sample is offered and, through isPreviewable, whether uploads
      // get a grid preview.
      MimeType importMimeType = metadata.getDataTransferConfig().getSupportedImportMimeType();
      String[] applicationTypes = metadata.getDataTransferConfig().getImportApplicationTypes();
      if (importMimeType.equals(MimeType.CSV)) {
         Div sampleDownload = (Div) parser.getComponentByTemplateId("entity_list_import_sample");

         SectionType sectionType = adminEntityService.getSectionType();
         // The sample CSV text is built once at setup. The factory below only re-encodes that same
         // string on each download.
         String csv = DataTransferHelper.getSampleUploadCsv(metadata, properties);
         StreamResource resource = new StreamResource(sectionType.getName() + "_sample.csv",
               (InputStreamFactory & Serializable) () -> IOUtils.toInputStream(csv, "euc-kr"));
         resource.setContentType("text/csv");
         resource.setHeader("Content-Type", "text/csv; charset=ms949");
         resource.setHeader("Content-disposition", "attachment;filename=" + sectionType.getName() + "_sample.csv");

         Anchor downloadLink = new Anchor(resource, "Sample download");
         sampleDownload.add(downloadLink);
      } else if (importMimeType.equals(MimeType.XLS) || importMimeType.equals(MimeType.XLSX)) {
         Div sampleDownload = (Div) parser.getComponentByTemplateId("entity_list_import_sample");

         SectionType sectionType = adminEntityService.getSectionType();

         // The factory builds the workbook in memory on every download, with one header cell per
         // importable property and no data rows.
         StreamResource resource = new StreamResource(sectionType.getName() + "_sample.xls",
               (InputStreamFactory & Serializable) () -> {
                  InputStream is = null;
                  try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                     List<DataTransferProperty> dataProperties = properties.getProperties();
                     org.dhatim.fastexcel.Workbook wb = new Workbook(os, sectionType.getName(), "1.0");
                     Worksheet ws = wb.newWorksheet("SAMPLE");
                     // Styles only row 0, from column 0 to the last property's column, so the
                     // header band is exactly as wide as the property list.
                     ws.range(0, 0, 0, dataProperties.size() - 1).style()
                           .horizontalAlignment("center").bold()
                           .borderColor("000000").borderStyle(BorderSide.DIAGONAL, BorderStyle.THICK)
                           .shadeRows("555555", 1).fontColor("FFFFFF").set();

                     // The column index follows the property list order. For example, the third
                     // property is written to row 0, column 2.
                     int i = 0;
                     for (DataTransferProperty prop : dataProperties) {
                        int number = i++;
                        ws.value(0, number, prop.getName());
                        ws.width(number, 10.0);
                        ws.rowHeight(0, 24.0);
                     }
                     // finish() flushes the workbook into os. It must run before toByteArray, or
                     // the copied bytes would not hold a complete file.
                     wb.finish();

                     is = new ByteArrayInputStream(os.toByteArray());
                  } catch (FileNotFoundException e) {
                     e.printStackTrace();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

                  // Stays null when an IOException was caught above, so that download gets no
                  // stream.
                  return is;
               });

         resource.setContentType("application/vnd.ms-excel");
         resource.setHeader("Content-Type", "application/vnd.ms-excel; charset=ms949");
         resource.setHeader("Content-disposition", "attachment;filename=" + sectionType.getName() + "_sample.xls");

         Anchor downloadLink = new Anchor(resource, "Sample download");
         sampleDownload.add(downloadLink);
      } else {
         // Any other import mime type gets no sample, and its whole wrapper is hidden.
         parser.hide("entity_list_import_sample_wrapper");
      }

      Div uploadDiv = (Div) parser.getComponentByTemplateId("entity_list_import_file");
      // The uploaded file is kept by the buffer. The succeeded listener reads the same buffer, so
      // it always sees the most recent upload.
      FileBuffer buffer = new FileBuffer();
      Upload upload = new Upload(buffer);
      upload.setWidthFull();

      // File types are restricted only when the config lists some; otherwise the upload accepts
      // any file.
      if (ArrayUtils.isNotEmpty(applicationTypes)) {
         upload.setAcceptedFileTypes(applicationTypes);
      }

      upload.addSucceededListener((ComponentEventListener & Serializable) e -> importData(adminEntityService, properties, buffer, importMimeType));
      uploadDiv.add(upload);

      // Showing the import popup also hides the export popup, so only one of the two is visible at
      // a time.
      buttonTabImport.addEventListener("click", (DomEventListener & Serializable) e -> {
         ComponentHelper.show(importPopupData);
         ComponentHelper.hide(exportPopupData);
      });
   }

   /**
    * Builds the export field chooser from the entity form's tabs and marks the export tab as
    * active. It also wires the download button, which checks for search results before asking the
    * browser which fields are checked.
    */
   public void initializeDataExport(AdminEntityService adminEntityService, SearchForm searchForm, TemplateResourceParser parser, Element buttonTabExport, Element importPopupData, Element exportPopupData, CollectionField collectionField) {
      buttonTabExport.getClassList().add("active");

      EntityMetadata metadata = adminEntityService.getEntityMetadata();
      EntityForm entityForm = metadata.getEntityForm();
      TemplateResourceParser tabParser = new TemplateResourceParser("templates/listgrid/export_field.htm");

      // The template's placeholder is swapped for a Vaadin Checkbox at the same parent's index 0,
      // so that its value changes reach the server.
      Element checkbox = tabParser.getElementByTemplateId("Export_All_Fields");
      Checkbox allFields = new Checkbox();
      allFields.setId("Export_All_Fields");
      checkbox.getParent().insertChild(0, allFields.getElement());
      checkbox.removeFromParent();

      // The checkbox value is written as true or false into the script, which then sets every
      // field checkbox inside the export form to that state.
      allFields.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event ->
            UI.getCurrent().getPage().executeJs("var t = document.getElementById('entity_list_export_data').querySelector(\"#kt_modal_export_form\").querySelectorAll('.kt_modal_export_form_field');" +
                  "t.forEach((e => {e.checked = " + event.getValue() + "}));")
      );

      Div tabFields = (Div) tabParser.getComponent();
      Element exportFieldTable = tabParser.getElementByTemplateId("Export_Field_Table");
      // Expects the table's first child to be the tbody that the field rows go into.
      Element tbody = exportFieldTable.getChild(0);
      DataTransferProperties exportableFields = DataTransferHelper.getExportableFields(metadata);
      List<String> exportableForms = new ArrayList<>();

      // One table row per tab: the first cell holds the translated tab name, and the second
      // collects that tab's field checkboxes.
      for (Tab tab : entityForm.getTabs()) {
         Element tr = ComponentHelper.element(tbody, "tr");
         Element td = ComponentHelper.element(tr, "td", "text-gray-800 fs-4");
         td.setText(MessageSourceHelper.getMessage(tab.getName()));
         Element tdField = ComponentHelper.element(tr, "td", "flex-column-auto");

         boolean hasFields = false;
         for (FieldGroup fieldGroup : tab.getFieldGroups()) {
            for (Field field : fieldGroup.getFields()) {
               // A field is listed only when its type is exportable and the export config also
               // names its property.
               if (field.getType().getDataManageType().isExportable()) {
                  if (exportableFields.isConfigProperty(field.getPropertyName())) {
                     hasFields = true;
                     addExportFieldElement(tdField, field.getPropertyName(), field.getName());
                  }
               }
            }

            // Extra properties tied to this tab and field group are listed after the group's own
            // fields.
            List<DataTransferProperty> extraProperties = exportableFields.getExtraProperties(tab.getId(), fieldGroup.getId());
            for (DataTransferProperty property : extraProperties) {
               hasFields = true;
               addExportFieldElement(tdField, property.getPropertyName(), property.getName());
            }

            // The form key is recorded for every field group, including one that yielded no
            // checkbox.
            exportableForms.add(DataTransferProperty.getForm(tab.getId(), fieldGroup.getId()));
         }

         if (!hasFields) {
            // Drops the tbody's last child, so that a tab with nothing to export leaves no empty
            // row. This relies on the tab's row being the child appended last.
            tbody.removeChild(tbody.getChildCount() - 1);
         }
      }

      // Properties returned for the collected forms are placed in one separate row at the end of
      // the table.
      List<DataTransferProperty> additionalProperties = exportableFields.getAdditionalFormProperties(exportableForms);
      if (CollectionUtils.isNotEmpty(additionalProperties)) {
         Element addedTr = ComponentHelper.element(tbody, "tr");
         Element addedTd = ComponentHelper.element(addedTr, "td", "text-gray-800 fs-4");
         addedTd.setText(MessageSourceHelper.getMessage("Tab_ExtraProperties"));
         Element addedTdField = ComponentHelper.element(addedTr, "td", "flex-column-auto");
         for (DataTransferProperty property : additionalProperties) {
            addExportFieldElement(addedTdField, property.getPropertyName(), property.getName());
         }
      }

      buttonTabExport.addEventListener("click", (DomEventListener & Serializable) e -> {
         ComponentHelper.hide(importPopupData);
         ComponentHelper.show(exportPopupData);
      });

      Element buttonExport = parser.getElementByTemplateId("entity_list_export_download");
      // With no rows in the collection field, a failure notification with a fixed message opens
      // and no field list is requested.
      buttonExport.addEventListener("click", (DomEventListener & Serializable) e -> {
         if (collectionField.isEmpty()) {
            Notification failed = ComponentHelper.createFailedNotification("검색된 데이터가 없어 데이터를 다운로드 할 수 없습니다.");
            failed.setPosition(Notification.Position.MIDDLE);
            failed.open();
         } else {
            // The browser function's result arrives asynchronously and is passed as a JSON value
            // to createExportFile.
            UI.getCurrent().getPage()
                  .executeJs("return getExportFields()")
                  .then((SerializableConsumer & Serializable) s -> createExportFile(adminEntityService, searchForm, exportableFields, (JsonValue) s));
         }
      });

      // The built field table is placed first in the export popup.
      exportPopupData.insertChild(0, tabFields.getElement());
   }

   /**
    * The value attribute carries the property name the browser reports for a checked box. The
    * kt_modal_export_form_field class is what the select-all script matches.
    */
   private void addExportFieldElement(Element tdField, String property, String property1) {
      Element label = ComponentHelper.element(tdField, "label", "form-check", "form-check-sm", "form-check-custom", "form-check-solid", "me-5", "me-lg-20", "text-gray-800", "p-3");
      Element input = ComponentHelper.element(label, "input", "form-check-input", "kt_modal_export_form_field");
      input.setAttribute("type", "checkbox");
      input.setAttribute("value", property);
      Element span = ComponentHelper.element(label, "span", "form-check-label fs-5");
      span.setText(property1);
   }

   /**
    * Routes a finished upload to the grid preview or to a cause-only dialog. Any exception opens
    * an error notification for five seconds, made of the translated message, a newline and the
    * exception's message.
    */
   private void importData(AdminEntityService adminEntityService, DataTransferProperties properties, FileBuffer buffer, MimeType importMimeType) {
      try {
         File file = buffer.getFileData().getFile();
         if (isPreviewable(importMimeType)) {
            reviewAndConfirm(adminEntityService, properties, buffer, file, importMimeType);
         } else {
            Dialog preview = new Dialog();
            VerticalLayout layout = new VerticalLayout();
            Div previewDiv = ComponentHelper.div(layout, "min-w-500px");
            TextArea textArea = getInputCause();
            previewDiv.add(textArea);

            Div buttonLayer = ComponentHelper.div(previewDiv, "w-100", "text-center");
            Button cancel = new Button("CANCEL", (ComponentEventListener & Serializable) event -> preview.close());
            cancel.addClassNames("btn", "btn-light", "me-3", "h-45px");

            // No rows are read on this path, so the request carries the property names and null
            // contents.
            DataImportRequest request = new DataImportRequest(properties.getPropertyNames(), null);
            Button submit = getImportSubmitButton(textArea, request, adminEntityService, file, preview);
            buttonLayer.add(cancel, submit);

            preview.add(layout);
            preview.open();
         }
      } catch (Exception ex) {
         ex.printStackTrace();

         Notification error = ComponentHelper.createFailedNotification(MessageSourceHelper.getMessage("error.message.admin.transfer.data.error") + "\n" +
               ex.getMessage());
         error.setPosition(Notification.Position.MIDDLE);
         error.setDuration(5000);
         error.open();
      }
   }

   /**
    * True only for CSV, XLS and XLSX, the three formats that reviewAndConfirm can parse.
    */
   private boolean isPreviewable(MimeType importMimeType) {
      return importMimeType.equals(MimeType.CSV) || importMimeType.equals(MimeType.XLS) || importMimeType.equals(MimeType.XLSX);
   }

   /**
    * Builds the submit button shared by both import dialogs. The invalid flag is cleared on each
    * click and set again when the cause is blank, including whitespace only.
    */
   private Button getImportSubmitButton(TextArea textArea, DataImportRequest request, AdminEntityService adminEntityService, File file, Dialog preview) {
      Button submit = new Button("SUBMIT", (ComponentEventListener & Serializable) event -> {
         textArea.setInvalid(false);
         if (StringUtils.isBlank(textArea.getValue())) {
            textArea.setInvalid(true);
         } else {
            EntityMetadata metadata = adminEntityService.getEntityMetadata();
            // Fills in the request that was created with the dialog, adding the cause and the
            // config's refresh flag, before the file is handed to the service with the current UI.
            request.withCause(textArea.getValue()).withRefreshViewOnFinish(metadata.getDataTransferConfig().getRefreshViewOnFinishImport());
            adminEntityService.processImportData(file, request, UI.getCurrent());

            Notification notification = ComponentHelper.createSuccessNotification(MessageSourceHelper.getMessage("message.admin.import.processing"));
            notification.setPosition(Notification.Position.MIDDLE);
            notification.setDuration(10000);
            notification.open();

            // The dialog closes only after a valid submit; a blank cause keeps it open.
            preview.close();
         }
      });
      submit.addClassNames("btn", "btn-light-primary", "me-3", "pt-5", "h-45px");
      return submit;
   }

   /**
    * Cause field used by both import dialogs, with its translated label and the error text shown
    * when it is marked invalid.
    */
   private TextArea getInputCause() {
      TextArea textArea = new TextArea();
      textArea.setLabel(MessageSourceHelper.getMessage("DataImport_Cause"));
      textArea.setHeight("400px");
      textArea.setWidthFull();
      textArea.setErrorMessage(MessageSourceHelper.getMessage("DataImport_Cause_ErrorMessage"));
      textArea.addClassNames("mt-5", "mb-10");
      return textArea;
   }

   /**
    * Parses the uploaded file into rows of strings. It then shows a grid of the rows with a cause
    * field and submit button, or a no-data modal when nothing was read.
    */
   private void reviewAndConfirm(AdminEntityService adminEntityService, DataTransferProperties properties, FileBuffer buffer, File file, MimeType importMimeType) throws IOException, CsvException {
      List<String[]> entries;
      Grid<String[]> grid = new Grid<>();

      if (importMimeType.equals(MimeType.CSV)) {
         // The charset is detected from the stored file and then applied to the buffer's stream.
         java.nio.charset.Charset charset = FileUtil.getFileEncodingType(file);

         try (InputStreamReader reader = new InputStreamReader(buffer.getInputStream(), charset)) {
            CSVParser csvParser = new CSVParserBuilder().withSeparator(',').build();
            CSVReader csvReader = new CSVReaderBuilder(reader).withCSVParser(csvParser).build();

            // readAll returns every record, including the header line, which the grid later splits
            // off.
            entries = csvReader.readAll();
         }
      } else {
         // Only the first sheet is read; any other sheets are ignored.
         try (InputStream is = new FileInputStream(file); ReadableWorkbook wb = new ReadableWorkbook(is)) {
            entries = new ArrayList<>();
            Sheet sheet = wb.getFirstSheet();
            try (Stream<Row> rows = sheet.openStream()) {
               rows.forEach(r -> {
                  // A row with no first cell is skipped entirely.
                  if (r.hasCell(0)) {
                     int cellNum = 0;
                     boolean hasRow = false;
                     List<String> values = new ArrayList<>();
                     // Reading stops at the first missing cell, so a gap ends the row even if
                     // later cells hold values.
                     while (r.hasCell(cellNum)) {
                        String value = r.getCellText(cellNum++);
                        if (StringUtils.isNotBlank(value)) hasRow = true;
                        values.add(value);
                     }
                     // rows whose cells are all blank are skipped
                     if (hasRow) entries.add(values.toArray(new String[0]));
                  }
               });
            }
         }
      }

      Dialog preview = new Dialog();
      VerticalLayout layout = new VerticalLayout();

      // Row 0 is taken as the header. The grid and the import request are built only when at least
      // one row was read. Otherwise the "no data" modal opens instead.
      if (!CollectionUtils.isEmpty(entries)) {
         Div previewDiv = ComponentHelper.div(layout, "min-w-500px");

         String[] headers = entries.get(0);
         for (int i = 0; i < headers.length; i++) {
            int index = i;
            String header = headers[i];
            String headerValue = SharedUtil.camelCaseToHumanFriendly(header);
            // Rows shorter than the header show an empty string. For example, with headers a, b, c
            // and a row of two cells, column c shows "".
            grid.addColumn((ValueProvider & Serializable) row -> index < ((String[]) row).length ? ((String[]) row)[index] : "").setHeader(headerValue);
         }

         // Rows 1 to the end form the contents. A file with only a header gives an empty grid, and
         // the request gets an empty list.
         List<String[]> contents = entries.subList(1, entries.size());
         grid.setItems(contents);
         grid.setPageSize(10);
         grid.setHeight("250px");
         previewDiv.add(grid);

         TextArea textArea = getInputCause();
         previewDiv.add(textArea);

         Div buttonLayer = ComponentHelper.div(previewDiv, "w-100", "text-center");
         Button cancel = new Button("CANCEL", (ComponentEventListener & Serializable) event -> preview.close());
         cancel.addClassNames("btn", "btn-light", "me-3", "h-45px");

         // The request carries the parsed rows, so the service receives both the file and the
         // previewed contents.
         DataImportRequest request = new DataImportRequest(properties.getPropertyNames(), contents);
         Button submit = getImportSubmitButton(textArea, request, adminEntityService, file, preview);
         buttonLayer.add(cancel, submit);
      } else {
         // When no rows were read, a template modal shows the no-data message, and either close
         // control closes the dialog.
         TemplateResourceParser errorParser = new TemplateResourceParser("templates/modal/data_transfer_error.htm");
         errorParser.setText("modal_description", MessageSourceHelper.getMessage("error.message.admin.import.no.data"));
         Div errorDiv = (Div) errorParser.getComponent();

         errorParser.addClickEventListeners((DomEventListener & Serializable) e -> preview.close(),
               "modal_close", "modal_close_button"
         );

         layout.add(errorDiv);
      }

      preview.add(layout);
      preview.open();
   }

   /**
    * Opens the export cause dialog for the fields the browser reported. An empty field string
    * opens a warning notification instead of the dialog.
    */
   private void createExportFile(AdminEntityService adminEntityService, SearchForm searchForm, DataTransferProperties exportableFields, JsonValue s) {
      // Treated as one comma-separated string of property names.
      String properties = s.asString();

      if (StringUtils.isEmpty(properties)) {
         Notification warning = ComponentHelper.createFailedNotification(MessageSourceHelper.getMessage("error.message.admin.export.no.fields"));
         warning.setPosition(Notification.Position.MIDDLE);
         warning.setDuration(10000);
         warning.open();
      } else {
         Dialog dialog = new Dialog();
         dialog.setWidth("600px");
         VerticalLayout layout = new VerticalLayout();
         layout.setSizeFull();

         TemplateResourceParser resourceParser = new TemplateResourceParser("templates/modal/data_transfer.htm");
         resourceParser.setText("modal_title", MessageSourceHelper.getMessage("DataExport_Title"));

         resourceParser.addClickEventListeners((DomEventListener & Serializable) ee -> {
            dialog.close();
         }, "form_close_button", "button_cancel");

         TextArea textArea = new TextArea();
         textArea.setLabel(MessageSourceHelper.getMessage("DataExport_Cause"));
         textArea.setHeight("400px");
         textArea.setHelperText(MessageSourceHelper.getMessage("DataExport_Title_HelpText"));
         textArea.setWidthFull();

         Div causeFields = (Div) resourceParser.getComponentByTemplateId("cause_field");
         causeFields.add(textArea);

         resourceParser.setText("button_submit", "EXPORT");
         // Only an empty cause is rejected here; whitespace-only text passes, unlike the import
         // check, which uses isBlank. The warning is hidden first, so it shows again only when the
         // check fails.
         resourceParser.addClickEventListener("button_submit", (DomEventListener & Serializable) ee -> {
            resourceParser.hide("alert-warning");
            if (StringUtils.isEmpty(textArea.getValue())) {
               resourceParser.show("alert-warning");
               resourceParser.setText("alert-warning-description", MessageSourceHelper.getMessage("DataExport_Cause_ErrorMessage"));
            } else {
               dialog.close();

               Notification notification = ComponentHelper.createSuccessNotification(MessageSourceHelper.getMessage("message.admin.export.processing"));
               notification.setPosition(Notification.Position.MIDDLE);
               notification.setDuration(10000);
               notification.open();

               // Splits the selected names on commas for the exact-match lookups below.
               List<String> props = StringUtil.split(properties, ",");
               LinkedHashMap<String, String> propertyMap = new LinkedHashMap<>();
               // id always comes first in the export map, under a fixed label.
               propertyMap.put("id", "번호");
               if (CollectionUtils.isNotEmpty(props)) {
                  // Columns follow the config's property order, not the order of selection. For
                  // example, with exportable name, email and phone and a selection of
                  // "phone,name", the map becomes id, name, phone.
                  for (String p : exportableFields.getPropertyNames()) {
                     if (props.contains(p)) {
                        DataTransferProperty property = exportableFields.getProperty(p);
                        if (property != null) {
                           propertyMap.put(p, property.getName());
                        }
                     }
                  }
               }

               // The search form is passed on, so the export covers the list's current search
               // together with the chosen columns and the cause.
               DataExportRequest<?> request = new DataExportRequest<>(searchForm, propertyMap).withCause(textArea.getValue());
               adminEntityService.exportData(request, UI.getCurrent());
            }
         });

         Div form = (Div) resourceParser.getComponent();
         layout.add(form);
         dialog.add(layout);
         dialog.open();
      }
   }

}
