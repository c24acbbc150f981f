/*
 * Builds a read-only display of one survey result group: the group's name, description and
 * optional asset on top, then one block per item. Each item block shows either a bar chart of how
 * often each option was chosen or a button that opens a dialog listing free-text answers. The
 * group template parser is created with the instance, and its two wrapper Divs are looked up right
 * after it. The constructor fills groupResultWrapper through addHeader and itemWrapper through
 * addItem, then attaches the template's root Div to this component. surveyId is shared state that
 * each subjective dialog copies into its search form.
 */
package io.lanrara.admin.view.theme.metronic.fields.survey;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.theme.metronic.fields.AssetField;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.admin.view.theme.metronic.module.HtmlBarChart;
import io.lanrara.cms.survey.data.SurveyItemScoreDTO;
import io.lanrara.cms.survey.data.SurveyResultGroupDTO;
import io.lanrara.cms.survey.data.SurveyResultItemDTO;
import io.lanrara.cms.survey.data.SurveyResultSubjectiveItemDTO;
import io.lanrara.cms.survey.data.SurveyResultSubjectiveSearchForm;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.field.HtmlBarChartField;
import io.lanrara.common.presentation.type.UploadFileType;
import io.lanrara.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class SurveyResultGroup extends Div {

    /**
     * Declared before the wrapper fields because their initializers call into this parser, and
     * field initializers run in textual order.
     */
    protected TemplateResourceParser parser = new TemplateResourceParser("templates/fields/survey_field_group.htm");

    private AdminEntityService subjectiveEntityService = AdminEntityServiceHelper.getService(SurveyResultSubjectiveItemDTO.class);

    /**
     * Receives the header block built by addHeader; it is filled before the constructor attaches
     * the parser's root component.
     */
    private Div groupResultWrapper = (Div) parser.getComponentByTemplateId("group_result_wrapper");

    /**
     * Receives one child Div per item, in the order the constructor iterates the group's item map.
     */
    private Div itemWrapper = (Div) parser.getComponentByTemplateId("item_wrapper");

    private Long surveyId;

    public SurveyResultGroup(Long surveyId, SurveyResultGroupDTO group) {
        // Takes the template's header and edit sections out before anything is filled, so the view
        // built from this template has no editing parts.
        parser.removeFromParent("header_wrapper", "group_edit_wrapper");
        // Must be set before the item loop, because createSubjectiveDialog reads surveyId while
        // addItem runs.
        this.surveyId = surveyId;
        addHeader(group);
        Map<Long, SurveyResultItemDTO> items = group.getItems();
        // A null or empty item map adds no item blocks, but the header is still built and the
        // template is still attached.
        if (MapUtils.isNotEmpty(items)) {
            for (SurveyResultItemDTO item : items.values()) {
                addItem(item);
            }
        }
        // Added last, after both wrappers have been filled.
        Div div = (Div) parser.getComponent();
        add(div);
    }

    private void addHeader(SurveyResultGroupDTO group) {
        TemplateResourceParser headerParser = new TemplateResourceParser("templates/fields/survey_field_group_result.htm");
        String name = group.getName();
        String description = group.getDescription();
        headerParser.setText("group_name", name);
        // The description is treated as markup: it is parsed and its body element is appended,
        // unlike the name, which is set as text. An empty or null description adds nothing.
        if (StringUtils.isNotEmpty(description)) {
            TemplateResourceParser descParser = new TemplateResourceParser(description, false);
            headerParser.appendChild("group_description", descParser.getBodyElement());
        }
        AttachAsset asset = group.getAsset();
        // The asset field appears only when an asset exists and validateAsset() accepts it.
        if (asset != null && asset.validateAsset()) {
            AssetField assetField = new AssetField(MessageSourceHelper.getMessage("SurveyGroup_Asset"), "asset", true, false, true, 1, 1, UploadFileType.ALL, asset);
            headerParser.appendChild("group_description_wrapper", assetField.getElement());
        }
        Div div = (Div) headerParser.getComponent();
        groupResultWrapper.add(div);
    }


    private void addItem(SurveyResultItemDTO item) {
        TemplateResourceParser itemParser = new TemplateResourceParser("templates/fields/survey_field_item_result.htm");
        // This is the denominator for every option rate below, and the chart also receives it.
        int totalCount = item.getTotalCount();
        itemParser.setText("item_name", item.getName());
        if (StringUtils.isNotEmpty(item.getDescription())) {
            TemplateResourceParser descParser = new TemplateResourceParser(item.getDescription(), false);
            itemParser.appendChild("item_description", descParser.getBodyElement());
        }
        if (item.getAsset() != null && item.getAsset().validateAsset()) {
            AssetField assetField = new AssetField(MessageSourceHelper.getMessage("SurveyItem_Asset"), "asset", true, false, true, 1, 1, UploadFileType.ALL, item.getAsset());
            itemParser.appendChild("item_description_wrapper", assetField.getElement());
        }
        if (item.isSubjective()) {
            // The dialog and its grid are built and initialized when the item block is built, not
            // on click; the button only opens the dialog it already holds.
            Dialog dialog = createSubjectiveDialog(item.getItemId());
            Button openDialog = new Button();
            openDialog.setText(MessageSourceHelper.getMessage("SurveyResult_ShowSubjective"));
            openDialog.addClassNames("btn", "btn-sm", "btn-light-primary");
            openDialog.addClickListener(e -> {
                dialog.open();
            });
            itemParser.appendChild("item_description_wrapper", openDialog.getElement());
        } else {
            List<HtmlBarChartField.ChartItem> chartItems = new ArrayList<>();
            // For non-subjective items this map must not be null, because values() is called on it
            // directly.
            Map<Long, SurveyItemScoreDTO> scores = item.getItemCount();
            for (SurveyItemScoreDTO score : scores.values()) {
                int count = score.getCount();
                // When count is 0 the rate is 0.0 without calling getPercentage, so an item with
                // totalCount 0 and no answers never divides by zero. Otherwise
                // getPercentage(count, totalCount) gives the rate; for example, 3 answers out of
                // 12 calls it with (3, 12).
                chartItems.add(new HtmlBarChartField.ChartItem()
                        .withName(score.getOption())
                        .withRate(count == 0 ? 0.0 : NumberUtil.getPercentage(count, totalCount).doubleValue())
                        .withCount(count)
                        .withDescription(score.getDescription()));
            }
            HtmlBarChart htmlBarChart = new HtmlBarChart(totalCount, chartItems);
            itemParser.appendChild("item_description_wrapper", htmlBarChart.getElement());
        }
        Div div = (Div) itemParser.getComponent();
        itemWrapper.add(div);
    }

    /**
     * Returns a modal dialog that stays open on outside clicks and holds a grid of subjective
     * answers. The search form is set before initialize, so the grid starts with this survey's id
     * and this item's id as its filter.
     */
    private Dialog createSubjectiveDialog(Long itemId) {
        Dialog dialog = new Dialog();
        dialog.setCloseOnOutsideClick(false);
        dialog.setModal(true);
        VerticalLayout layout = new VerticalLayout();
        SurveyResultSubjectiveSearchForm searchForm = new SurveyResultSubjectiveSearchForm();
        searchForm.setSurveyId(surveyId);
        searchForm.setSurveyItemId(itemId);
        ListGrid listGrid = new ListGrid(null, SurveyResultSubjectiveItemDTO.class);
        listGrid.setSearchForm(searchForm);
        listGrid.initialize();
        layout.add(listGrid);
        dialog.add(layout);
        return dialog;
    }
}
