/*
 * Renders a read-only summary of a survey's results. The constructor fetches the result through
 * SurveyClientService, adds overview rows for the total count and the ended flag, then adds one
 * SurveyResultGroup per group or a single empty notice. When not built for a PDF, it also adds a
 * download link whose stream resource builds a second SurveyResult with all records and no
 * download row, wraps that HTML with the bundled stylesheet and converts it to a PDF. The link and
 * a status element swap visibility as the download starts.
 */
package io.lanrara.admin.view.theme.metronic.fields.survey;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.server.InputStreamFactory;
import com.vaadin.flow.server.StreamResource;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.cms.survey.data.SurveyResultDTO;
import io.lanrara.cms.survey.data.SurveyResultGroupDTO;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.file.service.PdfConverter;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.SurveyClientService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

@Tag("div")
public class SurveyResult extends Div {
    /**
     * Each instance parses the template and uses its group_wrapper element as the container for
     * all rows.
     */
    protected TemplateResourceParser parser = new TemplateResourceParser("templates/fields/survey_field.htm");
    /**
     * Looked up from the Spring context on first use, then shared by every instance through the
     * static field.
     */
    protected static SurveyClientService surveyClientService;

    protected SurveyClientService getSurveyClientService() {
        if (surveyClientService == null) {
            surveyClientService = ApplicationContextHolder.getBean(SurveyClientService.class);
        }
        return surveyClientService;
    }

    private Div groupWrapper;
    private final Long surveyId;

    public SurveyResult(Long surveyId, boolean fetchAllRecords) {
        this(surveyId, fetchAllRecords, false);
    }

    public SurveyResult(Long surveyId, boolean fetchAllRecords, boolean pdfDownload) {
        // fetchAllRecords is passed straight to the service; the PDF path always asks for all
        // records.
        ResponseWrapper<SurveyResultDTO> wrapper = getSurveyClientService().getResult(surveyId, fetchAllRecords);
        this.groupWrapper = (Div) parser.getComponentByTemplateId("group_wrapper");
        this.surveyId = surveyId;

        SurveyResultDTO result = wrapper.getData();
        setOverviewFields(result, !pdfDownload);
        // Null or empty groups show one notice instead of group blocks; the overview rows were
        // added before either, so they stay on top.
        if (CollectionUtils.isEmpty(result.getGroups())) {
            addEmptyResult();
        } else {
            for (SurveyResultGroupDTO group : result.getGroups()) {
                SurveyResultGroup resultGroup = new SurveyResultGroup(surveyId, group);
                groupWrapper.add(resultGroup);
            }
        }

        add(groupWrapper);
        setId("survey_result");
    }

    private void addEmptyResult() {
        Div div = ComponentHelper.div("card-body", "py-0");

        Div text = ComponentHelper.div(div, "fs-5", "fw-bold", "text-gray-500", "mb-4");
        text.setText(MessageSourceHelper.getMessage("Survey_EmptyGroups"));

        groupWrapper.add(div);
    }

    private void setOverviewFields(SurveyResultDTO result, boolean showDownloadButton) {
        // String.valueOf renders a missing count or flag as the text null.
        Integer totalCount = result.getTotalCount();
        Boolean ended = result.isEnded();

        Div totalCountField = addOverviewField(MessageSourceHelper.getMessage("Survey_TotalCount"), String.valueOf(totalCount));
        Div endedField = addOverviewField(MessageSourceHelper.getMessage("Survey_Ended"), String.valueOf(ended));

        groupWrapper.add(totalCountField);
        groupWrapper.add(endedField);

        // The PDF copy passes false here, so the generated document has no download row.
        if (showDownloadButton) {
            groupWrapper.add(addDownloadButton(result.getId()));
        }
    }

    private Div addOverviewField(String labelString, String value) {
        Div div = ComponentHelper.div("row", "mb-7");

        Label label = ComponentHelper.label(div, "col-lg-4", "fw-bold", "text-muted");
        label.setText(labelString);

        Div valueDiv = ComponentHelper.div(div, "col-lg-8");
        Span valueSpan = ComponentHelper.span(valueDiv, "fw-bolder", "fs-6", "text-gray-800");
        valueSpan.setText(value);

        return div;
    }

    private Div addDownloadButton(Long surveyId) {
        Div div = ComponentHelper.div("row", "mb-7");

        Label label = ComponentHelper.label(div, "col-lg-4", "fw-bold", "text-muted");
        label.setText(MessageSourceHelper.getMessage("SurveyResult_Download"));

        Div valueDiv = ComponentHelper.div(div, "col-lg-8");

        // Status element shown while the PDF is being built; the d-none class keeps it hidden at
        // first.
        Anchor button = new Anchor();
        button.setText(MessageSourceHelper.getMessage("SurveyResult_PDFDownloading"));
        button.addClassNames("btn", "btn-sm", "btn-light", "btn-light-success", "d-none");

        // The current authentication is captured now because the stream resource is generated
        // later in a separate request, where it is put back into the security context.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        Anchor anchor = new Anchor();
        anchor.setText(MessageSourceHelper.getMessage("SurveyResult_PDFDownload"));
        // The factory runs when the link is requested; it builds the PDF with the captured
        // authentication and updates the texts of both elements.
        anchor.setHref(new StreamResource("SurveyResult_" + surveyId + ".pdf", (InputStreamFactory & Serializable) () ->
                createPdfFileResource(authentication, anchor, button)));
        anchor.addClassNames("btn", "btn-sm", "btn-light-primary");
        anchor.getElement().setAttribute("download", true);
        // Clicking the status element brings the download link back.
        button.getElement().addEventListener("click", (DomEventListener & Serializable) e -> {
            ComponentHelper.show(anchor);
            ComponentHelper.hide(button);
        });

        valueDiv.add(anchor, button);

        // Clicking the link hides it and shows the status element in its place.
        anchor.getElement().addEventListener("click", (DomEventListener & Serializable) e -> {
            ComponentHelper.hide(anchor);
            ComponentHelper.show(button);
        });

        return div;
    }

    /**
     * Builds the PDF and returns a stream over the file. The finally block returns pdfStream in
     * every case, so after an exception the result is null unless the file was already opened, and
     * the status text reports failure.
     */
    private InputStream createPdfFileResource(Authentication authentication, Anchor downloadButton, Anchor downloadedConfirm) {
        FileInputStream pdfStream = null;
        try {
            downloadedConfirm.setText(MessageSourceHelper.getMessage("SurveyResult_PDFDownloading"));
            ComponentHelper.hide(downloadButton);
            ComponentHelper.show(downloadedConfirm);

            if (authentication instanceof PlatformAuthenticationToken) {
                HttpHeaders header = new HttpHeaders();
                header.add(HttpHeaders.AUTHORIZATION,"Bearer " + ((PlatformAuthenticationToken) authentication).getToken());
            }

            // Installs the captured authentication on the current thread before the nested
            // SurveyResult fetches its data.
            SecurityContextHolder.getContext().setAuthentication(authentication);

            // pdfDownload set to true leaves out the download row, and fetchAllRecords set to true
            // requests every record.
            SurveyResult surveyResult = new SurveyResult(surveyId, true, true);
            String css = TemplateResourceParser.getTemplateResource("templates/css/style.bundle.css");
            StringBuilder sb = new StringBuilder();
            // The bundled stylesheet is inlined into the head so the converter has the same CSS
            // classes that are used on screen.
            sb.append("<head>")
                    .append("<style>").append(css).append("</style>")
                    .append("</head>");
            sb
                    .append("<body style='font-family: nanum;'>")
                    .append(surveyResult.getElement().getOuterHTML())
                    .append("</body>");
            File file = PdfConverter.generate("SurveyResult_" + surveyId + ".pdf", sb.toString(), null);
            pdfStream = FileUtils.openInputStream(file);
            if (pdfStream != null) {
                // Once the file stream is open, the status text switches to completed.
                downloadedConfirm.setText(MessageSourceHelper.getMessage("SurveyResult_PDFDownloadCompleted"));
            }
            return pdfStream;
        } catch (Exception e) {
            e.printStackTrace();
            downloadedConfirm.setText(MessageSourceHelper.getMessage("SurveyResult_PDFDownloadFailed"));
        } finally {
            return pdfStream;
        }
    }
}
