/*
 * Builds the admin dashboard grid from HTML card templates: six count cards followed by two wide
 * chart cards, one for registrations and one for secessions and dormancies. The constructor
 * renders only titles and loading spinners and makes no service calls; showContents() clears the
 * element and rebuilds every card with data. The CUSTOMER card and both chart cards query the
 * customer statistics client for the window from seven days ago to today, and every other card
 * type is filled through the dashboard extension manager's proxy. Both services are fetched lazily
 * from the application context and cached in static fields, so all instances share them.
 */
package io.lanrara.admin.router.dashboard;

import com.github.appreciated.apexcharts.ApexCharts;
import com.github.appreciated.apexcharts.config.builder.TitleSubtitleBuilder;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.router.dashboard.extension.DashBoardExtensionHandler;
import io.lanrara.admin.router.dashboard.extension.DashBoardExtensionManager;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.ChartItem;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.LineChartField;
import io.lanrara.common.presentation.component.field.chart.LegendAlignType;
import io.lanrara.common.presentation.component.field.chart.LineChartStrokeType;
import io.lanrara.common.presentation.component.field.chart.LineChartType;
import io.lanrara.common.presentation.component.field.chart.XAxisDataType;
import io.lanrara.common.statistic.data.ItemDailyCountDTO;
import io.lanrara.common.statistic.data.StatisticCountSearchForm;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerDailyStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class DashBoard extends Div {

    private static final String TEMPLATE_SOURCE = "templates/dashboard/main.htm";

    /**
     * Card template used for every card. The code reads the template ids title, subitem_wrapper,
     * link, chart, wrapper and description from it.
     */
    private static final String ITEM_TEMPLATE_SOURCE = "templates/dashboard/item.htm";

    private static final String SUBITEM_TEMPLATE_SOURCE = "templates/dashboard/subitem.htm";

    private static CustomerStatClientService customerStatClientService;
    /**
     * Looks up the bean on the first call and returns the cached instance on later calls.
     */
    public static CustomerStatClientService getCustomerStatClientService() {
        if(customerStatClientService == null){
            customerStatClientService = ApplicationContextHolder.getBean(CustomerStatClientService.class);
        }
        return customerStatClientService;
    }

    private static DashBoardExtensionManager extensionManager;
    /**
     * Same lazy lookup and caching as the statistics client accessor, here for the extension
     * manager that supplies non-customer cards.
     */
    public static DashBoardExtensionManager getExtensionManager() {
        if(extensionManager == null){
            extensionManager = ApplicationContextHolder.getBean(DashBoardExtensionManager.class);
        }

        return extensionManager;
    }

    /**
     * Starts in placeholder mode: each card gets its title and a spinner, and no statistics are
     * requested until showContents() runs.
     */
    public DashBoard(){
        initialize(false);
    }

    /**
     * Rebuilds the whole grid with live data. It may be called repeatedly, and each call discards
     * the previous cards.
     */
    public void showContents(){
        initialize(true);
    }

    protected void initialize(boolean showContent){

        // add() appends, so without this clearing a second call would leave the old grid in place
        // and stack a new one below it.
        if(getElement().getChildCount() > 0){
            getElement().removeAllChildren();
        }

        Div itemWrapper = ComponentHelper.div("row");

        // This array fixes the order of the count cards; all of them go into the same "row"
        // container.
        for(DashBoardItemType type : ArrayUtil.make(DashBoardItemType.STORY
            , DashBoardItemType.COMMUNITY, DashBoardItemType.COMMENT, DashBoardItemType.CUSTOMER
            , DashBoardItemType.WHISTLE, DashBoardItemType.INQUIRY)){
            Div subItem = createDashboardItem(type, showContent);
            itemWrapper.add(subItem);
        }

        // The two chart cards are appended to the same row after the six count cards.
        itemWrapper = putCustomerGraphItemAndGetItemWrapper(itemWrapper, showContent);

        add(itemWrapper);
    }

    /**
     * Builds one card from the item template. In placeholder mode it returns right after adding
     * the spinner. Otherwise it collects the link, colour, daily counts and summary sub-items for
     * the type, then fills the sub-item area and the chart.
     */
    private Div createDashboardItem(DashBoardItemType type, boolean showContent){

        TemplateResourceParser parser = new TemplateResourceParser(ITEM_TEMPLATE_SOURCE);
        parser.setText("title", type.getTitle());

        // The early return skips setButtonLink, so placeholder cards carry no click listener at
        // all.
        if(!showContent){

            Div bar = ComponentHelper.getLoadingSpinner();
            parser.appendChild("subitem_wrapper", bar.getElement());
            return parser.getComponent();
        }

        String linkUrl = null;
        // Today's date as an ISO string. It is compared with each row's dateAt to pick the row
        // whose values become the summary numbers.
        String dateAt = LocalDate.now().toString();
        String color = null;

        // Passed to the extension for non-customer cards. The range runs from seven days before
        // today up to today.
        StatisticCountSearchForm searchForm = new StatisticCountSearchForm().withDateAt(LocalDate.now().minusDays(7))
                                                                            .withDateAtUntil(LocalDate.now());

        List<ItemDailyCountDTO> counts = new ArrayList<>();
        List<DashBoardSubItem> items = new ArrayList<>();

        boolean showCommonItem = showContent;

        // Only CUSTOMER is computed here from customer statistics; every other type falls through
        // to the extension proxy.
        switch (type){
            case CUSTOMER:
                linkUrl ="customer-stat-daily";
                CustomerDailyStatSearchForm customerDailyStatSearchForm = new CustomerDailyStatSearchForm().withDateAt(LocalDate.now().minusDays(7))
                                                                                              .withDateAtUntil(LocalDate.now());

                ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm> response = getCustomerStatClientService().statCustomerDaily(customerDailyStatSearchForm);
                counts = new ArrayList<>();
                // Every returned row adds a point to the chart, but only the row dated today adds
                // the two summary sub-items. If no row matches today, the chart still draws and
                // the summary area stays empty.
                for(CustomerDailyStatDTO dto : response.getList()){
                    if(StringUtils.equals(dto.getDateAt(), dateAt)){
                        items.add(new DashBoardSubItem("DashBoard_Customer_TodayRegister", dto.getRegister()));
                        items.add(new DashBoardSubItem("DashBoard_Customer_Total", dto.getAll()));
                    }
                    counts.add(new ItemDailyCountDTO(dto.getDateAt(), dto.getRegister()));
                }
                break;
            default:
                // other item types are supplied by the registered dashboard extensions
                ExtensionResultHolder<DashBoardData> erh = new ExtensionResultHolder<>();
                // The extension receives the type and the default search form, and writes its data
                // into the holder.
                ExtensionResultStatusType status = getExtensionManager().getProxy().getDashboardData(type, searchForm, erh);

                // When no extension handles the type, or it leaves no result, linkUrl and color
                // stay null and counts and items stay empty. The card then shows an empty chart
                // and a link that does nothing.
                if(!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getResult() != null) {
                    DashBoardData data = erh.getResult();

                    linkUrl = data.getLinkUrl();
                    color = data.getColor();
                    counts = data.getCounts();
                    items = data.getItems();
                    searchForm = data.getSearchForm();
                }
        }

        Element button = parser.getElementByTemplateId("link");
        // The link is wired even when linkUrl is null; the null check happens inside the click
        // handler.
        setButtonLink(button, linkUrl);

        if(showCommonItem){

            Div subItemWrapper = parser.getComponentByTemplateId("subitem_wrapper");

            // emptyIfNull lets an extension return null items without breaking the loop. Each
            // sub-item is a column holding a localized title above its count.
            for(DashBoardSubItem dto : CollectionUtils.emptyIfNull(items)){
                Div subItem = ComponentHelper.div(subItemWrapper, "col-4", "mb-4");
                Div title = ComponentHelper.div(subItem, "fs-7", "text-muted", "fw-bold");
                Div count = ComponentHelper.div(subItem, "fs-4", "fw-bolder", "text-right");

                // The sub-item title is a message key, resolved here for the current locale.
                title.setText(MessageSourceHelper.getMessage(dto.getTitle()));
                count.setText(dto.getCount().toString());
            }

            // Labels and values come from the same list in the same order, so position i in both
            // lists describes the same day. For example, three rows give three labels and three
            // values.
            List<String> labels = counts.stream().map(ItemDailyCountDTO::getDateAt).collect(Collectors.toList());
            List<Integer> itemCounts = counts.stream().map(ItemDailyCountDTO::getCount).collect(Collectors.toList());

            // A compact area chart: legend, axis labels, grid, data labels and zoom are all turned
            // off, and it plots a single series named by the type's graph title.
            LineChartField field = new LineChartField(type.getTitle());
            field = field.withLegendAlignType(LegendAlignType.none)
                         .withxAxisDataType(XAxisDataType.categories)
                         .withEnableGridColor(false)
                         .withEnableDataLabel(false)
                         .withEnableZoom(false)
                         .withShowGrid(false)
                         .withShowXAxisLabel(false)
                         .withShowYAxisLabel(false)
                         .withLineChartStrokeType(LineChartStrokeType.smooth)
                         .withLineChartType(LineChartType.area)
                         .addChartItems(new ChartItem(type.getGraphTitle(), itemCounts.toArray(new Integer[]{})))
                         .withItemLabels(labels);

            // Only extension data sets a colour. The CUSTOMER card keeps the chart's default
            // colours because color stays null for it.
            if(StringUtils.isNotEmpty(color)){
                field.setColors(new String[]{color});
            }

            // The cast relies on FormHelper producing an ApexCharts component for a
            // LineChartField.
            ApexCharts chart = (ApexCharts) FormHelper.createFormField((Field) field);
            // The chart title is set to empty text, leaving the card's own title element as the
            // only heading.
            chart.setTitle(TitleSubtitleBuilder.get().withText("").build());
            Div chartDiv = parser.getComponentByTemplateId("chart");
            chartDiv.add(chart);
        }

        return parser.getComponent();
    }

    /**
     * Appends the REGISTER and SECEDE_DORMANT chart cards to the given row and returns that same
     * container.
     */
    private Div putCustomerGraphItemAndGetItemWrapper(Div itemWrapper, boolean showContent){

        DashBoardItemType[] types = new DashBoardItemType[]{DashBoardItemType.REGISTER, DashBoardItemType.SECEDE_DORMANT};

        if(!showContent){
            for(DashBoardItemType type : types) {
                TemplateResourceParser parser = new TemplateResourceParser(ITEM_TEMPLATE_SOURCE);
                // Removes the col-lg-4 and col-md-6 classes so these cards do not take the
                // narrower column widths used by the count cards.
                parser.removeClass("wrapper", "col-lg-4");
                parser.removeClass("wrapper", "col-md-6");
                parser.setText("title", type.getTitle());

                Div bar = ComponentHelper.getLoadingSpinner();
                parser.appendChild("subitem_wrapper", bar.getElement());

                Div div = parser.getComponent();

                itemWrapper.add(div);
            }

            return  itemWrapper;
        }

        // One statistics request here serves both chart cards. It is separate from the identically
        // ranged request made for the CUSTOMER count card.
        CustomerDailyStatSearchForm customerDailyStatSearchForm = new CustomerDailyStatSearchForm().withDateAt(LocalDate.now().minusDays(7))
                                                                                                   .withDateAtUntil(LocalDate.now());

        ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm> response = getCustomerStatClientService().statCustomerDaily(customerDailyStatSearchForm);

        for(DashBoardItemType type : types){
            TemplateResourceParser parser = new TemplateResourceParser(ITEM_TEMPLATE_SOURCE);
            parser.removeClass("wrapper", "col-lg-4");
            parser.removeClass("wrapper", "col-md-6");
            parser.setText("title", type.getTitle());
            // Chart cards hide the template's description area.
            parser.hide("description");

            String linkUrl = null;
            List<ChartItem<?>> chartItems = new ArrayList<>();
            List<String> labels = new ArrayList<>();

            // REGISTER plots one series of daily registrations. The other type plots two series,
            // secede and dormant, over the same date labels.
            if(type.equals(DashBoardItemType.REGISTER)){
                linkUrl = "customer-register-device";

                List<Integer> counts = new ArrayList<>();

                for(CustomerDailyStatDTO dto : response.getList()){
                    labels.add(dto.getDateAt());
                    counts.add(dto.getRegister());
                }

                // Series names are localized through message keys; the chart legend is hidden,
                // though.
                ChartItem<Integer> chartItem = new ChartItem(MessageSourceHelper.getMessage("DashBoard_Register"), counts.toArray(new Integer[]{}));
                chartItems.add(chartItem);

            }else {
                linkUrl = "customer-stat-daily";

                List<Integer> secedes = new ArrayList<>();
                List<Integer> dormants = new ArrayList<>();

                for(CustomerDailyStatDTO dto : response.getList()){
                    labels.add(dto.getDateAt());
                    secedes.add(dto.getSecede());
                    dormants.add(dto.getDormant());
                }

                chartItems.add(new ChartItem(MessageSourceHelper.getMessage("DashBoard_Secede"), secedes.toArray(new Integer[]{})));
                chartItems.add(new ChartItem(MessageSourceHelper.getMessage("DashBoard_Dormant"), dormants.toArray(new Integer[]{})));
            }

            Element button = parser.getElementByTemplateId("link");
            setButtonLink(button, linkUrl);

            LineChartField field = new LineChartField(type.getTitle());
            // Unlike the count cards, these charts show grid, grid colour and both axis labels,
            // draw plain lines rather than areas, and take the whole series list at once.
            field = field.withLegendAlignType(LegendAlignType.none)
                         .withxAxisDataType(XAxisDataType.categories)
                         .withEnableGridColor(true)
                         .withEnableDataLabel(false)
                         .withEnableZoom(false)
                         .withShowGrid(true)
                         .withShowXAxisLabel(true)
                         .withShowYAxisLabel(true)
                         .withLineChartStrokeType(LineChartStrokeType.smooth)
                         .withLineChartType(LineChartType.line)
                         .withChartItems(chartItems)
                         .withItemLabels(labels);

            ApexCharts chart = (ApexCharts) FormHelper.createFormField((Field) field);
            chart.setTitle(TitleSubtitleBuilder.get().withText("").build());
            // A fixed height is set because these charts are full-size charts rather than inline
            // sparklines.
            chart.setHeight("300px");

            Div chartDiv = parser.getComponentByTemplateId("chart");
            chartDiv.add(chart);

            Div div = parser.getComponent();

            itemWrapper.add(div);
        }

        return itemWrapper;
    }

    /**
     * Adds a click listener that navigates to linkUrl through the current UI, or does nothing if
     * linkUrl is null. The intersection cast makes the lambda Serializable, as Vaadin expects for
     * listeners stored in the session.
     */
    private void setButtonLink(Element button, String linkUrl){

        button.addEventListener("click", (DomEventListener & Serializable) e -> {
            if(linkUrl != null){
                UI.getCurrent().navigate(linkUrl);
            }
        });
    }
}
