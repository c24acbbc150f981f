/*
 * Builds the import and export panels of an admin entity list screen in Vaadin and runs both
 * transfers. initializeDataImport sets up a sample download and an upload, and a successful upload
 * calls importData. importData either previews CSV or Excel rows in a grid through
 * reviewAndConfirm, or only asks for a cause, before it hands the uploaded file to
 * AdminEntityService. initializeDataExport shows one checkbox per exportable field, and its
 * download button collects the ticked fields and selected grid rows from the browser, after which
 * createExportFile validates them and opens a cause dialog that calls exportData. Lambdas are cast
 * with Serializable so the listeners attached to components are serializable.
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

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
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
import io.lanrara.common.web.request.data.FieldsSearchForm;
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
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dhatim.fastexcel.BorderSide;
import org.dhatim.fastexcel.BorderStyle;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;
import org.dhatim.fastexcel.reader.Cell;
import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;
import org.dhatim.fastexcel.reader.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state; every method works only on the services, parsers and elements passed
 * in, so one instance can serve both the import and the export tab.
 */
public class DataTransferRequestHelper {

    private static final Logger log = LoggerFactory.getLogger(DataTransferRequestHelper.class);

    /**
     * Sets up the import tab from the entity metadata. The importable fields are both the sample's
     * columns and the property names sent with every import request, and the configured MIME type
     * decides which sample, if any, is offered. Clicking buttonTabImport shows importPopupData and
     * hides exportPopupData.
     */
    public void initializeDataImport(AdminEntityService adminEntityService, TemplateResourceParser parser, Element importPopupData,
                                      Element buttonTabImport, Element exportPopupData) {
        EntityMetadata metadata = adminEntityService.getEntityMetadata();
        DataTransferProperties properties = DataTransferHelper.getImportableFields(metadata);
        boolean isCsv = metadata.getDataTransferConfig().isCsvUpload();
        MimeType importMimeType = metadata.getDataTransferConfig().getSupportedImportMimeType();
        String[] applicationTypes = metadata.getDataTransferConfig().getImportApplicationTypes();

        // The CSV sample text is built once here, and the stream factory encodes it as euc-kr each
        // time the link is followed, while the response headers name ms949 as the charset.
        if (importMimeType.equals(MimeType.CSV)) {
            Div sampleDownload = (Div) parser.getComponentByTemplateId("entity_list_import_sample");
            SectionType sectionType = adminEntityService.getSectionType();
            String csv = DataTransferHelper.getSampleUploadCsv(metadata, properties);
            StreamResource resource = new StreamResource(sectionType.getName() + "_sample.csv", (InputStreamFactory & Serializable) () ->
                    IOUtils.toInputStream(csv, "euc-kr"));
            resource.setContentType("text/csv");
            resource.setHeader("Content-Type", "text/csv; charset=ms949");
            resource.setHeader("Content-disposition", "attachment;filename=" + sectionType.getName() + "_sample.csv");
            Anchor downloadLink = new Anchor(resource, "Sample download");
            sampleDownload.add(downloadLink);
        } else if (importMimeType.equals(MimeType.XLS) || importMimeType.equals(MimeType.XLSX)) {
            Div sampleDownload = (Div) parser.getComponentByTemplateId("entity_list_import_sample");
            SectionType sectionType = adminEntityService.getSectionType();
            StreamResource resource = new StreamResource(sectionType.getName() + "_sample.xlsx", (InputStreamFactory & Serializable) () -> {
                InputStream is = null;
                // The workbook is built wholly in memory; wb.finish() has to run before
                // toByteArray, or the bytes would not form a complete xlsx file. If writing
                // throws, the stack trace is printed and the factory returns the still-null
                // stream.
                try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                    List<DataTransferProperty> dataProperties = properties.getProperties();
                    Workbook wb = new Workbook(os, sectionType.getName(), "1.0");
                    Worksheet ws = wb.newWorksheet("SAMPLE");
                    setHeaderStyle(dataProperties, ws);
                    setBodyStyle(dataProperties, ws);
                    // Columns follow the order of the property list, e.g. three properties fill
                    // A1, B1 and C1, each column 10 units wide.
                    int i = 0;
                    for (DataTransferProperty prop : dataProperties) {
                        int column = i++;
                        ws.value(0, column, prop.getName());
                        ws.width(column, 10d);
                        ws.rowHeight(0, 24d);
                    }
                    wb.finish();
                    is = new ByteArrayInputStream(os.toByteArray());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return is;
            });
            resource.setContentType("application/vnd.ms-excel");
            resource.setHeader("Content-Type", "application/vnd.ms-excel; charset=ms949");
            resource.setHeader("Content-disposition", "attachment;filename=" + sectionType.getName() + "_sample.xlsx");
            Anchor downloadLink = new Anchor(resource, "Sample download");
            sampleDownload.add(downloadLink);
        } else {
            // Any other import type has no sample, so the whole sample wrapper is hidden.
            parser.hide("entity_list_import_sample_wrapper");
        }

        Div uploadDiv = (Div) parser.getComponentByTemplateId("entity_list_import_file");
        // FileBuffer stores the upload in a file, which importData later reads through
        // buffer.getFileData().getFile().
        FileBuffer buffer = new FileBuffer();
        Upload upload = new Upload(buffer);
        upload.setWidthFull();
        // With no configured application types the upload accepts any file type.
        if (ArrayUtils.isNotEmpty(applicationTypes)) {
            upload.setAcceptedFileTypes(applicationTypes);
        }
        // Each successful upload opens a fresh preview or cause dialog through importData.
        upload.addSucceededListener((ComponentEventListener & Serializable) e -> importData(adminEntityService, properties, buffer, importMimeType));
        uploadDiv.add(upload);
        buttonTabImport.addEventListener("click", (DomEventListener & Serializable) e -> {
            ComponentHelper.show(importPopupData);
            ComponentHelper.hide(exportPopupData);
        });
    }

    /**
     * Styles row 0 across one column per property: centered, bold, text format, thick border,
     * shaded fill and white font.
     */
    private void setHeaderStyle(List<DataTransferProperty> dataProperties, Worksheet ws) {
        ws.range(0, 0, 0, dataProperties.size() - 1)
                .style()
                .horizontalAlignment("center")
                .verticalAlignment("center")
                .bold()
                .format("@")
                .borderColor("000000")
                .borderStyle(BorderSide.DIAGONAL, BorderStyle.THICK)
                .shadeRows("555555", 1)
                .fontColor("FFFFFF")
                .set();
    }

    /**
     * Rows 1 to 10000 of the same columns get the text format "@", so values typed into the sample
     * are kept as text rather than turned into numbers or dates.
     */
    private void setBodyStyle(List<DataTransferProperty> dataProperties, Worksheet ws) {
        ws.range(1, 0, 10000, dataProperties.size() -1)
                .style()
                .horizontalAlignment("left")
                .verticalAlignment("center")
                .fontSize(10)
                .format("@")
                .set();
    }

    /**
     * Builds the export tab: a field table loaded from a template, one row per form tab, and the
     * download button that starts an export. The export tab button is marked active at once, and
     * the finished table goes to the top of exportPopupData as the last step.
     */
    public void initializeDataExport(AdminEntityService adminEntityService, FieldsSearchForm searchForm, TemplateResourceParser parser,
                                      Element buttonTabExport, Element importPopupData, Element exportPopupData, CollectionField collectionField) {
        buttonTabExport.getClassList().add("active");
        EntityMetadata metadata = adminEntityService.getEntityMetadata();
        EntityForm entityForm = metadata.getEntityForm();

        // The template element with id Export_All_Fields is swapped for a Vaadin Checkbox so its
        // value changes reach the server; it is inserted at index 0 of the placeholder's parent,
        // then the placeholder is removed.
        TemplateResourceParser tabParser = new TemplateResourceParser("templates/listgrid/export_field.htm");
        Element checkbox = tabParser.getElementByTemplateId("Export_All_Fields");
        Checkbox allFields = new Checkbox();
        allFields.setId("Export_All_Fields");
        checkbox.getParent().insertChild(0, allFields.getElement());
        checkbox.removeFromParent();
        allFields.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> {
            // event.getValue() is a Boolean and is concatenated as true or false. This ticks or
            // unticks every checkbox added by addExportFieldElement, since each one carries the
            // kt_modal_export_form_field class.
            UI.getCurrent().getPage().executeJs("var t = document.getElementById('entity_list_export_data').querySelector(\"#kt_modal_export_form\").querySelectorAll('.kt_modal_export_form_field');t.forEach((e => {e.checked = " + event.getValue() + "}));");
        });
        Div tabFields = (Div) tabParser.getComponent();
        Element exportFieldTable = tabParser.getElementByTemplateId("Export_Field_Table");
        Element tbody = exportFieldTable.getChild(0);

        // exportableForms gets one form key per field group visited, whether or not that group
        // added a checkbox, and is later passed to getAdditionalFormProperties.
        DataTransferProperties exportableFields = DataTransferHelper.getExportableFields(metadata);
        List<String> exportableForms = new ArrayList<>();
        // Each tab appends a row with its translated name and a cell that collects one checkbox
        // per exportable field of all its groups.
        for (Tab tab : entityForm.getTabs()) {
            Element tr = ComponentHelper.element(tbody, "tr");
            Element td = ComponentHelper.element(tr, "td", "text-gray-800 fs-4");
            td.setText(MessageSourceHelper.getMessage(tab.getName()));

            Element tdField = ComponentHelper.element(tr, "td", "flex-column-auto");

            // 그룹별 필드 정보 입력
            boolean hasFields = false;
            for (FieldGroup fieldGroup : tab.getFieldGroups()) {
                for (Field field : fieldGroup.getFields()) {
                    // A field is offered only when its type allows export and the export
                    // configuration lists its property name.
                    if (field.getType().getDataManageType().isExportable() && exportableFields.isConfigProperty(field.getPropertyName())) {
                        hasFields = true;
                        addExportFieldElement(tdField, field.getPropertyName(), field.getName());
                    }
                }

                // Extra properties configured for this tab and group are added after the group's
                // own fields.
                List<DataTransferProperty> extraProperties = exportableFields.getExtraProperties(tab.getId(), fieldGroup.getId());
                for (DataTransferProperty property : extraProperties) {
                    hasFields = true;
                    addExportFieldElement(tdField, property.getPropertyName(), property.getName());
                }
                exportableForms.add(DataTransferProperty.getForm(tab.getId(), fieldGroup.getId()));
            }

            // The row just added for this tab is the last child of tbody, so a tab with no
            // checkbox removes its row again; e.g. with tabs A and B where only A has exportable
            // fields, only A's row remains.
            if (!hasFields) {
                tbody.removeChild(tbody.getChildCount() - 1);
            }
        }

        // Properties returned for the collected form keys go into one more row labelled by the
        // Tab_ExtraProperties message, which is added only when at least one such property exists.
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

        // Clicking the export tab hides the import panel and shows the export panel, the mirror of
        // the import tab listener.
        buttonTabExport.addEventListener("click", (DomEventListener & Serializable) e -> {
            ComponentHelper.hide(importPopupData);
            ComponentHelper.show(exportPopupData);
        });

        // Export 버튼 이벤트 처리
        Element buttonExport = parser.getElementByTemplateId("entity_list_export_download");
        // An empty list grid only shows a failure notice in the middle of the screen. Otherwise
        // the browser function getExportFields returns the ticked fields, and its result arrives
        // later in the then callback, which calls createExportFile.
        buttonExport.addEventListener("click", (DomEventListener & Serializable) e -> {
            if (collectionField.isEmpty()) {
                Notification failed = ComponentHelper.createFailedNotification("검색된 데이터가 없어 데이터를 다운로드 할 수 없습니다.");
                failed.setPosition(Notification.Position.MIDDLE);
                failed.open();
            } else {
                UI.getCurrent().getPage().executeJs("return getExportFields()")
                        .then((SerializableConsumer & Serializable) result -> {
                            createExportFile(adminEntityService, searchForm, exportableFields, collectionField, (JsonValue) result);
                        });
            }
        });
        exportPopupData.insertChild(0, tabFields.getElement());
    }

    /**
     * The checkbox value carries the property name, and propertyLabel is only the visible label.
     */
    private void addExportFieldElement(Element tdField, String property, String propertyLabel) {
        // Wrapping the input and its text span in one label lets a click on the text toggle the
        // checkbox.
        Element label = ComponentHelper.element(tdField, "label", "form-check", "form-check-sm", "form-check-custom", "form-check-solid", "me-5","me-lg-20", "text-gray-800", "p-3");
        Element input = ComponentHelper.element(label, "input", "form-check-input", "kt_modal_export_form_field");
        input.setAttribute("type", "checkbox");
        input.setAttribute("value", property);

        Element span = ComponentHelper.element(label, "span", "form-check-label fs-5");
        span.setText(propertyLabel);
    }

    /**
     * Runs after each upload. CSV, XLS and XLSX get a preview grid first; any other type opens a
     * dialog that asks only for a cause, and its request carries the property names with null
     * contents, so the file is passed on unparsed. Any exception, including a CSV parse error,
     * ends in a failure notice with the exception message, shown for 5000 ms.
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
                Button cancel = new Button("CANCEL", (ComponentEventListener & Serializable) e -> preview.close());
                cancel.addClassNames("btn", "btn-light", "me-3", "h-45px");
                Button submit = getImportSubmitButton(textArea, new DataImportRequest(properties.getPropertyNames(), null), adminEntityService, file, preview);
                buttonLayer.add(cancel, submit);
                preview.add(layout);
                preview.open();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Notification error = ComponentHelper.createFailedNotification(MessageSourceHelper.getMessage("error.message.admin.transfer.data.error") + "\n" + ex.getMessage());
            error.setPosition(Notification.Position.MIDDLE);
            error.setDuration(5000);
            error.open();
        }
    }

    /**
     * These are the same three types that get a sample download in initializeDataImport.
     */
    private boolean isPreviewable(MimeType importMimeType) {
        return importMimeType.equals(MimeType.CSV) || importMimeType.equals(MimeType.XLS) || importMimeType.equals(MimeType.XLSX);
    }

    /**
     * The cause check runs on each click. The invalid flag is cleared first so a corrected value
     * drops the error, and a blank or whitespace-only cause marks the field invalid and keeps the
     * dialog open. A valid cause is added to the request with the configured refresh-after-import
     * flag, processImportData gets the file with the current UI, a notice opens for 10000 ms and
     * the dialog closes.
     */
    private Button getImportSubmitButton(TextArea textArea, DataImportRequest request, AdminEntityService adminEntityService, File file, Dialog preview) {
        Button submit = new Button("SUBMIT", (ComponentEventListener & Serializable) e -> {
            textArea.setInvalid(false);
            if (StringUtils.isBlank(textArea.getValue())) {
                textArea.setInvalid(true);
            } else {
                EntityMetadata metadata = adminEntityService.getEntityMetadata();
                request.withCause(textArea.getValue()).withRefreshViewOnFinish(metadata.getDataTransferConfig().getRefreshViewOnFinishImport());
                adminEntityService.processImportData(file, request, UI.getCurrent());
                Notification notification = ComponentHelper.createSuccessNotification(MessageSourceHelper.getMessage("message.admin.import.processing"));
                notification.setPosition(Notification.Position.MIDDLE);
                notification.setDuration(10000);
                notification.open();
                preview.close();
            }
        });
        submit.addClassNames("btn", "btn-light-primary", "me-3", "pt-5", "h-45px");
        return submit;
    }

    /**
     * Builds the cause field shared by both import dialogs; its error message shows once the
     * submit button marks it invalid.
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
     * Reads the whole file into string rows, with the first row as the header, and shows them in a
     * dialog. Fewer than two rows means there is no data, so a template error panel is shown
     * instead; otherwise the remaining rows fill a grid and become the contents of the
     * DataImportRequest.
     */
    private void reviewAndConfirm(AdminEntityService adminEntityService, DataTransferProperties properties, FileBuffer buffer, File file, MimeType importMimeType) throws IOException, CsvException {
        Grid<String[]> grid = new Grid<>();
        List<String[]> entries;
        if (importMimeType.equals(MimeType.CSV)) {
            // The charset comes from inspecting the file, while the records are read from the
            // buffer's stream; readAll loads every record into memory at once.
            Charset charset = FileUtil.getFileEncodingType(file);
            try (InputStreamReader reader = new InputStreamReader(buffer.getInputStream(), charset)) {
                CSVParser csvParser = new CSVParserBuilder().withSeparator(',').build();
                CSVReader csvReader = new CSVReaderBuilder(reader).withCSVParser(csvParser).build();
                entries = csvReader.readAll();
            }
        } else {
            // For Excel the first physical row sets headerCount, so every row read later is cut or
            // padded to that many cells.
            try (InputStream is = new FileInputStream(file); ReadableWorkbook wb = new ReadableWorkbook(is)) {
                entries = new ArrayList<>();
                Sheet sheet = wb.getFirstSheet();
                // sheet.read() loads all rows only to size the header; openStream then reads the
                // sheet again from its first row, so the header row also becomes entries.get(0).
                List<Row> headerRows = sheet.read();
                int headerCount = headerRows.isEmpty() ? 0 : headerRows.get(0).getPhysicalCellCount();

                // Rows without a first cell are skipped and not counted. A row reduced to no
                // values counts as empty, and the loop breaks on the fifth such row: the first
                // logs 1 and raises nullCount to 2, the fifth logs 5 and raises it to 6, which
                // exceeds 5.
                int nullCount = 1;
                try (Stream<Row> rows = sheet.openStream()) {
                    for (Row row : rows.collect(Collectors.toList())) {
                        if (row.hasCell(0)) {
                            List<String> values = readCellValues(row, headerCount);
                            if (CollectionUtils.isNotEmpty(values)) {
                                entries.add(values.toArray(new String[]{}));
                            } else {
                                log.info("No Row: It will exit when nullCount(" + nullCount + ") exceed 5.");
                                if (++nullCount > 5) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        Dialog preview = new Dialog();
        VerticalLayout layout = new VerticalLayout();

        // A null or empty list and a header-only file both count as having no data.
        if (CollectionUtils.isEmpty(entries) || entries.size() == 1) {
            TemplateResourceParser errorParser = new TemplateResourceParser("templates/modal/data_transfer_error.htm");
            errorParser.setText("modal_description", MessageSourceHelper.getMessage("error.message.admin.import.no.data"));
            Div errorDiv = (Div) errorParser.getComponent();
            errorParser.addClickEventListeners((DomEventListener & Serializable) e -> preview.close(), "modal_close", "modal_close_button");
            layout.add(errorDiv);
        } else {
            Div previewDiv = ComponentHelper.div(layout, "min-w-500px");
            String[] headers = entries.get(0);
            // The header text is split into words by camelCaseToHumanFriendly before it is shown
            // as the column title.
            for (int i = 0; i < headers.length; i++) {
                // index copies i so each column lambda keeps its own fixed position in the row
                // array.
                int index = i;
                String header = headers[i];
                String headerValue = SharedUtil.camelCaseToHumanFriendly(header);
                grid.addColumn((ValueProvider & Serializable) row -> ((String[]) row)[index]).setHeader(headerValue);
            }
            // contents leaves out the header row; as a subList view of entries it is handed both
            // to the grid and to the import request.
            List<String[]> contents = entries.subList(1, entries.size());
            grid.setItems(contents);
            // The grid fetches 10 rows per page, and the fixed 250px height limits how many are
            // visible at once.
            grid.setPageSize(10);
            grid.setHeight("250px");
            previewDiv.add(grid);
            TextArea textArea = getInputCause();
            previewDiv.add(textArea);

            Div buttonLayer = ComponentHelper.div(previewDiv, "w-100", "text-center");
            Button cancel = new Button("CANCEL", (ComponentEventListener & Serializable) e -> preview.close());
            cancel.addClassNames("btn", "btn-light", "me-3", "h-45px");
            Button submit = getImportSubmitButton(textArea, new DataImportRequest(properties.getPropertyNames(), contents), adminEntityService, file, preview);
            buttonLayer.add(cancel, submit);
        }
        preview.add(layout);
        preview.open();
    }

    /**
     * Converts one row to strings: null cells and cells without a value become "", and the rest
     * use the cell's raw text.
     */
    private static List<String> readCellValues(Row row, Integer headerCount) {
        List<String> values = new ArrayList<>();
        Iterator<Cell> iterator = row.stream().iterator();
        while (iterator.hasNext()) {
            Cell cell = iterator.next();
            Object value = cell == null ? null : cell.getValue();
            String strValue = null;

            if (value == null) {
                strValue = "";
            } else {
                strValue = cell.getRawValue();
            }
            values.add(strValue);
        }

        // Fits the row to headerCount; e.g. with headerCount 3, ["a"] becomes ["a","",""] and
        // ["a","b","c","d"] becomes ["a","b","c"].
        if (headerCount != null) {
            if (values.size() > headerCount) {
                values = values.subList(0, headerCount);
            } else if (values.size() < headerCount) {
                for (int i = values.size(); i < headerCount; i++) {
                    values.add("");
                }
            }
        }

        // A list holding only one empty string is cleared so the caller treats the row as empty;
        // with headerCount 1, a blank first cell ends here.
        if (values.size() == 1) {
            if (StringUtils.isEmpty(values.get(0))) {
                values.clear();
            }
        }
        return values;
    }

    /**
     * Runs with the ticked fields returned by the browser, then asks the browser for the ids
     * selected in the list grid's table, and validates and opens the cause dialog only inside that
     * second callback. selectedItemIds is filled there, before the submit listener that reads it
     * can fire.
     */
    private void createExportFile(AdminEntityService adminEntityService, FieldsSearchForm searchForm, DataTransferProperties exportableFields, CollectionField collectionField, JsonValue exportFields) {
        String properties = exportFields.asString();
        String tableId = ListGrid.getTableId(collectionField.getPropertyName());
        List<String> selectedItemIds = new ArrayList<>();
        UI.getCurrent().getPage().executeJs("return getSelectedItemIdValuesOnListGrid('" + tableId + "')")
                .then((SerializableConsumer & Serializable) result -> {
                    JsonValue selected = (JsonValue) result;
                    String selectedValues = selected.asString();
                    // An empty string means no rows are selected; otherwise the string is split on
                    // commas by StringUtil.splitWithNonEmpty.
                    if (StringUtils.isNotEmpty(selectedValues)) {
                        selectedItemIds.addAll(Arrays.asList(StringUtil.splitWithNonEmpty(selectedValues, ",")));
                    }

                    if (!isValidateExport(searchForm, properties, selectedItemIds)) {
                        return;
                    }

                    Dialog dialog = new Dialog();
                    dialog.setWidth("600px");

                    VerticalLayout layout = new VerticalLayout();
                    layout.setSizeFull();

                    TemplateResourceParser resourceParser = new TemplateResourceParser("templates/modal/data_transfer.htm");
                    resourceParser.setText("modal_title", MessageSourceHelper.getMessage("DataExport_Title"));

                    // Both close controls from the template close the dialog without exporting.
                    resourceParser.addClickEventListeners((DomEventListener & Serializable) event -> dialog.close(), "form_close_button", "button_cancel");
                    TextArea textArea = new TextArea();
                    textArea.setLabel(MessageSourceHelper.getMessage("DataExport_Cause"));
                    textArea.setHeight("400px");
                    textArea.setHelperText(MessageSourceHelper.getMessage("DataExport_Title_HelpText"));
                    textArea.setWidthFull();
                    Div causeFields = (Div) resourceParser.getComponentByTemplateId("cause_field");
                    causeFields.add(textArea);

                    resourceParser.setText("button_submit", "EXPORT");
                    resourceParser.addClickEventListener("button_submit", (DomEventListener & Serializable) event -> {
                        // The warning is hidden again on each click and shown only while the cause
                        // is empty; isEmpty rejects only a zero-length cause.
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

                            // Builds the column map: id always comes first with a fixed label,
                            // then each ticked property in the order of
                            // exportableFields.getPropertyNames(), with its display name. Names
                            // outside that set are ignored; e.g. ticking "b,a" when the exportable
                            // order is a, b gives id, a, b.
                            List<String> props = StringUtil.split(properties, ",");
                            LinkedHashMap<String, String> propertyMap = new LinkedHashMap<>();
                            propertyMap.put("id", "번호");
                            if (CollectionUtils.isNotEmpty(props)) {
                                for (String propertyName : exportableFields.getPropertyNames()) {
                                    if (props.contains(propertyName)) {
                                        DataTransferProperty property = exportableFields.getProperty(propertyName);
                                        if (property != null) {
                                            propertyMap.put(propertyName, property.getName());
                                        }
                                    }
                                }
                            }

                            // The request carries the list's search form, the column map, the
                            // cause and the selected ids, and exportData runs with the current UI.
                            DataExportRequest<?> request = new DataExportRequest((SearchForm) searchForm, propertyMap)
                                    .withCause(textArea.getValue()).withSelectedItemIds(selectedItemIds);
                            adminEntityService.exportData(request, UI.getCurrent());
                        }
                    });
                    Div form = (Div) resourceParser.getComponent();
                    layout.add(form);
                    dialog.add(layout);
                    dialog.open();
                });
    }

    /**
     * Shows a notice for 10000 ms and returns false when nothing was found, no field is ticked, or
     * there are too many rows; only the first matching case produces the message.
     */
    private boolean isValidateExport(FieldsSearchForm searchForm, String properties, List<String> selectedValues) {
        int limitCount = AdminSetting.getSettingProperties().getDataExportLimitCount();
        String errorMessage = null;
        if (searchForm.getTotalCount() == 0) {
            errorMessage = MessageSourceHelper.getMessage("error.message.admin.export.no.data");
        } else if (StringUtils.isEmpty(properties)) {
            errorMessage = MessageSourceHelper.getMessage("error.message.admin.export.no.fields");
        } else if (searchForm.getTotalCount() > limitCount && CollectionUtils.isEmpty(selectedValues) || (CollectionUtils.isNotEmpty(selectedValues) && selectedValues.size() > limitCount)) {
            errorMessage = MessageSourceHelper.getMessage("error.message.admin.export.too.many.data") + " (" + limitCount + " 개 까지 다운로드 가능)";
        }
        if (StringUtils.isNotEmpty(errorMessage)) {
            Notification warning = ComponentHelper.createFailedNotification(errorMessage);
            warning.setPosition(Notification.Position.MIDDLE);
            warning.setDuration(10000);
            warning.open();
            return false;
        }
        return true;
    }
}
