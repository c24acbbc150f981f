/*
 * Static helpers that build and query the server-side DOM of a Vaadin Flow admin UI. Lookups walk
 * an element tree depth first through retrieveElements with a MatchNode predicate, and the id,
 * class, attribute and template-id searches are built on that walk. Builders create components or
 * raw elements, turn class lists into single, de-duplicated names through getValidClassNames, and
 * attach the result to an optional parent through setAdditionalInfo. Visibility is switched with
 * the d-none class, and setText swaps only text-node children. The rest assembles notifications,
 * alerts, loading indicators, dialogs and action buttons, several from HTML parsed by
 * TemplateResourceParser; navigateTo, hideModalBackdrop and getSelectedCheckboxValues use
 * UI.getCurrent().
 */
package io.lanrara.admin.view.resolver;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.AnchorTarget;
import com.vaadin.flow.component.html.Article;
import com.vaadin.flow.component.html.Aside;
import com.vaadin.flow.component.html.DescriptionList;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Emphasis;
import com.vaadin.flow.component.html.Footer;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.html.H6;
import com.vaadin.flow.component.html.Header;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.html.IFrame;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.Input;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.html.ListItem;
import com.vaadin.flow.component.html.Main;
import com.vaadin.flow.component.html.NativeButton;
import com.vaadin.flow.component.html.NativeDetails;
import com.vaadin.flow.component.html.Nav;
import com.vaadin.flow.component.html.OrderedList;
import com.vaadin.flow.component.html.Paragraph;
import com.vaadin.flow.component.html.Pre;
import com.vaadin.flow.component.html.Section;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.html.UnorderedList;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.dom.impl.BasicTextElementStateProvider;

import io.lanrara.admin.configuration.AdminThemeSetting;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.UrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class ComponentHelper {

    /**
     * Writes the trigger type and the placement onto the component's own element as
     * data-kt-menu-trigger and data-kt-menu-placement, unchanged; it sets nothing else on the
     * element.
     */
    public static void attachMenuTrigger(Component component, String triggerType, String position) {
        component.getElement().setAttribute("data-kt-menu-trigger", triggerType);
        component.getElement().setAttribute("data-kt-menu-placement", position);
    }

    // Predicate used while walking an element tree; value carries the search arguments.
    public interface MatchNode {
        /**
         * Returns true when child should be collected. The same value array is handed to every
         * node of one walk, so the predicate reads its search arguments by position, e.g. value[0]
         * for an id.
         */
        boolean match(Element child, String... value);
    }

    /**
     * Pre-order depth-first walk: the parent is tested before its children, and children are
     * visited in DOM order, so results come out in document order. With a non-null maxCount the
     * walk returns as soon as the collected list holds maxCount or more entries, at the parent or
     * after any child subtree; a null maxCount collects every match. Returns an empty list, never
     * null, when nothing matches.
     */
    public static List<Element> retrieveElements(Element parent, MatchNode match, Integer maxCount, String... value) {
        List<Element> target = new ArrayList<>();
        if (match.match(parent, value)) {
            target.add(parent);
            if (maxCount != null && target.size() >= maxCount) {
                return target;
            }
        }
        if (parent.getChildCount() > 0) {
            // Iterates a snapshot array of the children rather than the live stream, so a
            // predicate or caller that changes the tree does not disturb this loop.
            for (Object childObject : parent.getChildren().toArray()) {
                List<Element> elements = retrieveElements((Element) childObject, match, maxCount, value);
                if (CollectionUtils.isNotEmpty(elements)) {
                    target.addAll(elements);
                    if (maxCount != null && target.size() >= maxCount) {
                        return target;
                    }
                }
            }
        }
        return target;
    }

    /**
     * Runs the walk with maxCount 1, so it stops at the first match in document order and returns
     * that element, or null when none matches.
     */
    public static Element retrieveElement(Element parent, MatchNode match, String... value) {
        List<Element> elements = retrieveElements(parent, match, 1, value);
        return CollectionUtils.isNotEmpty(elements) ? elements.get(0) : null;
    }

    public static Element retrieveById(Component parent, String id) {
        return retrieveById(parent.getElement(), id);
    }

    public static Element retrieveById(Element parent, String id) {
        // Matches on exact, case-sensitive equality of the id attribute. An element without an id
        // never matches, and a null id argument matches nothing because equals(null) is false.
        return retrieveElement(parent, (child, value) -> child.getAttribute("id") != null && child.getAttribute("id").equals(value[0]), id);
    }

    public static Element retrieveByClassName(Component parent, String... classNames) {
        return retrieveByClassName(parent.getElement(), classNames);
    }

    /**
     * Requires every given class on the same element, in any order. For ("btn", "active") an
     * element with class "btn active primary" matches, one with only "btn" does not. With no class
     * names the predicate is always false, so the result is null.
     */
    public static Element retrieveByClassName(Element parent, String... classNames) {
        return retrieveElement(parent, (child, value) -> {
            if (ArrayUtils.isEmpty(value)) {
                return false;
            }
            return Arrays.stream(value).allMatch(v -> child.getClassList().contains(v));
        }, classNames);
    }

    /**
     * Returns null for an empty key. With an empty or null value it only checks that the attribute
     * exists; otherwise the attribute must equal the value exactly, with key and value passed to
     * the predicate as args[0] and args[1].
     */
    public static Element retrieveByAttribute(Element parent, String key, String value) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        if (StringUtils.isEmpty(value)) {
            return retrieveByAttribute(parent, key);
        }
        return retrieveElement(parent, (child, args) -> child.getAttribute(args[0]) != null && child.getAttribute(args[0]).equals(args[1]), key, value);
    }

    /**
     * Presence-only lookup: the first element in document order carrying the attribute, whatever
     * its value, even an empty one.
     */
    private static Element retrieveByAttribute(Element parent, String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return retrieveElement(parent, (child, value) -> child.getAttribute(value[0]) != null, key);
    }

    /**
     * True only for a non-null element that is bound to a Flow component; a plain element made
     * with new Element or Element.createText gives false.
     */
    public static boolean isComponent(Element element) {
        return element != null && element.getComponent().isPresent();
    }

    /**
     * Looks up the template-id attribute, which ties markup from parsed templates to server code.
     * A null or empty templateId falls back to the first element with any template-id at all.
     */
    public static Element retrieveByTemplateId(Element parent, String templateId) {
        return retrieveByAttribute(parent, "template-id", templateId);
    }

    public static Element setText(Element element, String text) {
        return setText(element, text, false);
    }

    /**
     * Removes only text-node children, identified by their BasicTextElementStateProvider, and
     * appends one new text node at the end; child elements such as icons stay. So text placed
     * before an icon ends up after it: "Old<i>" becomes "<i>New". With shouldTranslate the text is
     * used as a message key for MessageSourceHelper.
     */
    public static Element setText(Element element, String text, boolean shouldTranslate) {
        List<Element> removalElements = new ArrayList<>();
        for (Object child : element.getChildren().toArray()) {
            Element childElement = (Element) child;
            if (childElement.getStateProvider() != null
                    && childElement.getStateProvider() instanceof BasicTextElementStateProvider) {
                removalElements.add(childElement);
            }
        }
        if (CollectionUtils.isNotEmpty(removalElements)) {
            element.removeChild(removalElements.toArray(new Element[0]));
        }
        text = shouldTranslate ? MessageSourceHelper.getMessage(text) : text;
        Element textElement = Element.createText(text);
        element.appendChild(textElement);
        return element;
    }

    public static <T> T setText(T component, String text) {
        setText(component, text, false);
        return component;
    }

    /**
     * Objects that are not Components pass through unchanged, which lets callers chain this on any
     * value.
     */
    public static <T> T setText(T component, String text, boolean shouldTranslate) {
        if (component instanceof Component) {
            setText(((Component) component).getElement(), text, shouldTranslate);
        }
        return component;
    }

    /**
     * Hides each non-null element by adding d-none once and dropping show, so something opened
     * with show also loses its open state. Null entries and an empty or null array are skipped.
     */
    public static void hide(Element... elements) {
        if (ArrayUtils.isNotEmpty(elements)) {
            for (Element element : elements) {
                if (element != null) {
                    if (!element.getClassList().contains("d-none")) {
                        element.getClassList().add("d-none");
                    }
                    if (element.getClassList().contains("show")) {
                        element.getClassList().remove("show");
                    }
                }
            }
        }
    }

    /**
     * Only removes d-none; it does not put back the show class that hide removed, so a shown
     * dropdown or panel stays closed until its own script opens it again.
     */
    public static void show(Element... elements) {
        if (ArrayUtils.isNotEmpty(elements)) {
            for (Element element : elements) {
                if (element != null && element.getClassList().contains("d-none")) {
                    element.getClassList().remove("d-none");
                }
            }
        }
    }

    /**
     * Single entry point for toggling on a boolean, handy in value-change listeners.
     */
    public static void showHide(boolean show, Element element) {
        if (show) {
            show(element);
        } else {
            hide(element);
        }
    }

    public static void show(Component component) {
        show(component.getElement());
    }

    public static void hide(Component component) {
        hide(component.getElement());
    }

    public static Span span(String... classNames) {
        return span(null, classNames);
    }

    /**
     * Creates the span, adds the class names after normalising them, and appends it to component
     * when that is not null; the same pattern holds for div, ul, li, h1, label and the anchor and
     * button builders.
     */
    public static Span span(Component component, String... classNames) {
        Span span = new Span();
        setAdditionalInfo(component, span, classNames);
        return span;
    }

    public static Div div(String... classNames) {
        return div(null, classNames);
    }

    public static Div div(Component component, String... classNames) {
        Div div = new Div();
        setAdditionalInfo(component, div, classNames);
        return div;
    }

    public static Anchor href(String href, String text, String... classNames) {
        return href(null, null, href, text, classNames);
    }

    /**
     * Builds an anchor with text only and no href, for click handling done on the server side.
     */
    public static Anchor attachAnchor(Component component, String text, String... classNames) {
        Anchor anchor = new Anchor();
        anchor.setText(text);
        setAdditionalInfo(component, anchor, classNames);
        return anchor;
    }

    /**
     * With an icon the anchor's children are the icon followed by the text; without one the
     * Anchor(href, text) constructor is used. Classes and parent attachment follow the shared
     * setAdditionalInfo path.
     */
    public static Anchor href(Component component, Icon icon, String href, String text, String... classNames) {
        Anchor anchor;
        if (icon != null) {
            anchor = new Anchor(href, new Component[0]);
            anchor.add(icon);
            anchor.add(text);
        } else {
            anchor = new Anchor(href, text);
        }
        setAdditionalInfo(component, anchor, classNames);
        return anchor;
    }

    public static Button button(Icon icon, String text, String... classNames) {
        return button(null, icon, text, classNames);
    }

    /**
     * The icon is set only when given, so a null icon leaves a text-only button.
     */
    public static Button button(Component component, Icon icon, String text, String... classNames) {
        Button button = new Button(text);
        if (icon != null) {
            button.setIcon(icon);
        }
        setAdditionalInfo(component, button, classNames);
        return button;
    }

    /**
     * Returns null rather than an empty array for no input. A non-empty input made only of blank
     * names returns an empty array, which callers test with ArrayUtils.isNotEmpty.
     */
    private static String[] arrangeClassNames(String... classNames) {
        if (ArrayUtils.isEmpty(classNames)) {
            return null;
        }
        Set<String> result = getValidClassNames(classNames);
        return result.toArray(new String[0]);
    }

    /**
     * Splits space-separated entries recursively, skips empty ones and keeps first-seen order
     * without duplicates. Example: ("btn btn-sm", "", "btn", "mb-5") gives [btn, btn-sm, mb-5]; "a
     * b" gives [a, b], because StringUtils.split drops the empty tokens between repeated spaces.
     */
    private static Set<String> getValidClassNames(String... classNames) {
        Set<String> result = new LinkedHashSet<>();
        for (String className : classNames) {
            if (StringUtils.isNotEmpty(className)) {
                if (StringUtils.contains(className, " ")) {
                    String[] subs = StringUtils.split(className, " ");
                    Set<String> subResult = getValidClassNames(subs);
                    if (CollectionUtils.isNotEmpty(subResult)) {
                        result.addAll(subResult);
                    }
                } else {
                    result.add(className);
                }
            }
        }
        return result;
    }

    public static UnorderedList ul(Component component, String... classNames) {
        UnorderedList ul = new UnorderedList();
        setAdditionalInfo(component, ul, classNames);
        return ul;
    }

    public static ListItem li(Component component, String... classNames) {
        ListItem li = new ListItem();
        setAdditionalInfo(component, li, classNames);
        return li;
    }

    public static H1 h1(Component component, String... classNames) {
        H1 h1 = new H1();
        setAdditionalInfo(component, h1, classNames);
        return h1;
    }

    /**
     * Writes the normalised classes as one class attribute, replacing any earlier value, then
     * appends the element to the component's element when a component is given.
     */
    public static Element element(Component component, String tagName, String... classNames) {
        Element element = new Element(tagName);
        String[] classes = arrangeClassNames(classNames);
        if (ArrayUtils.isNotEmpty(classes)) {
            String attrValue = StringUtils.join(classes, " ");
            element.setAttribute("class", attrValue);
        }
        if (component != null) {
            component.getElement().appendChild(element);
        }
        return element;
    }

    /**
     * Same as the component variant but attaches straight to a parent element, for trees that have
     * no component behind them.
     */
    public static Element element(Element parent, String tagName, String... classNames) {
        Element element = new Element(tagName);
        String[] classes = arrangeClassNames(classNames);
        if (ArrayUtils.isNotEmpty(classes)) {
            String attrValue = StringUtils.join(classes, " ");
            element.setAttribute("class", attrValue);
        }
        if (parent != null) {
            parent.appendChild(element);
        }
        return element;
    }

    public static Input input(String type) {
        Input input = new Input();
        input.setType(type);
        return input;
    }

    /**
     * Each of id, type, placeholder and name is set only when non-empty, so an empty string leaves
     * that attribute off instead of writing it blank.
     */
    public static Input input(Component component, String type, String id, String name, String placeHolder, String... classNames) {
        Input input = new Input();
        if (StringUtils.isNotEmpty(id)) {
            input.setId(id);
        }
        if (StringUtils.isNotEmpty(type)) {
            input.setType(type);
        }
        if (StringUtils.isNotEmpty(placeHolder)) {
            input.setPlaceholder(placeHolder);
        }
        if (StringUtils.isNotEmpty(name)) {
            input.getElement().setAttribute("name", name);
        }
        setAdditionalInfo(component, input, classNames);
        return input;
    }

    /**
     * Class names are applied only to HasStyle targets; others still get attached. The target's
     * element is appended last, so it becomes the parent's last child.
     */
    private static void setAdditionalInfo(Component component, Component target, String[] classNames) {
        if (target instanceof HasStyle && ArrayUtils.isNotEmpty(classNames)) {
            ((HasStyle) target).addClassNames(arrangeClassNames(classNames));
        }
        if (component != null) {
            component.getElement().appendChild(target.getElement());
        }
    }

    public static Label label(Component component, String... classNames) {
        Label label = new Label();
        setAdditionalInfo(component, label, classNames);
        return label;
    }

    /**
     * Generic form of the builders: styles and attaches a component the caller has already
     * constructed, then returns it for chaining.
     */
    public static Component create(Component parent, Component target, String... classNames) {
        setAdditionalInfo(parent, target, classNames);
        return target;
    }

    /**
     * One option per map entry, in the map's key iteration order, so a LinkedHashMap keeps the
     * caller's order. The key becomes the option's value property and the map value its visible
     * text; a null or empty map gives an empty select.
     */
    public static Element select(Component parent, Map<String, String> options, String... classNames) {
        Element select = element(parent, "select", classNames);
        if (MapUtils.isNotEmpty(options)) {
            for (String key : options.keySet()) {
                String name = options.get(key);
                Element option = new Element("option");
                option.setProperty("value", key);
                option.setText(name);
                select.appendChild(option);
            }
        }
        return select;
    }

    /**
     * Maps a tag name, case-insensitively, to the matching Flow HTML component; "button" gives
     * NativeButton rather than a themed Button. Any other tag becomes a plain Element, or null
     * when the Element constructor rejects the name. A null tag throws on toLowerCase.
     */
    public static Object createHtmlObject(String tag) {
        switch (tag.toLowerCase()) {
            case "a":
                return new Anchor();
            case "article":
                return new Article();
            case "aside":
                return new Aside();
            case "dl":
                return new DescriptionList();
            case "div":
                return new Div();
            case "em":
                return new Emphasis();
            case "footer":
                return new Footer();
            case "h1":
                return new H1();
            case "h2":
                return new H2();
            case "h3":
                return new H3();
            case "h4":
                return new H4();
            case "h5":
                return new H5();
            case "h6":
                return new H6();
            case "header":
                return new Header();
            case "hr":
                return new Hr();
            case "iframe":
                return new IFrame();
            case "img":
                return new Image();
            case "input":
                return new Input();
            case "label":
                return new Label();
            case "li":
                return new ListItem();
            case "main":
                return new Main();
            case "button":
                return new NativeButton();
            case "details":
                return new NativeDetails();
            case "nav":
                return new Nav();
            case "ol":
                return new OrderedList();
            case "p":
                return new Paragraph();
            case "pre":
                return new Pre();
            case "section":
                return new Section();
            case "span":
                return new Span();
            case "ul":
                return new UnorderedList();
            default:
                try {
                    return new Element(tag);
                } catch (Exception e) {
                    return null;
                }
        }
    }

    /**
     * Parses an HTML fragment, with the false flag passed to TemplateResourceParser, and returns
     * the first top-level element of its contents.
     */
    public static Element createElement(String htmlSource) {
        TemplateResourceParser parser = new TemplateResourceParser(htmlSource, false);
        return parser.getContents().get(0);
    }

    /**
     * Appends the parsed element to parent's element when parsing produced one.
     */
    public static Element createElement(Component parent, String htmlSource) {
        Element element = createElement(htmlSource);
        if (element != null) {
            parent.getElement().appendChild(element);
        }
        return element;
    }

    /**
     * Returns the component bound to the new element, or null when the markup yields a plain
     * element with no component.
     */
    public static Component createComponent(Component parent, String htmlSource) {
        Element element = createElement(parent, htmlSource);
        return element != null ? element.getComponent().orElse(null) : null;
    }

    public static void navigateTo(String url) {
        navigateTo(url, null);
    }

    /**
     * RequestUtil.getUri builds the URL with the parameters, and the result goes to the page's
     * navigateTo function as the $0 argument of executeJs, not pasted into the script text. Needs
     * a current UI.
     */
    public static void navigateTo(String url, Map<String, String[]> parameters) {
        url = RequestUtil.getUri(url, parameters);
        UI.getCurrent().getPage().executeJs("navigateTo($0)", url);
    }

    /**
     * Counts the siblings before the element, starting from 0: as the third child of its parent it
     * gives 2. Returns null for a null element or one that has no parent.
     */
    public static Integer getElementIndexFromParent(Element button) {
        if (button != null && button.getParent() != null) {
            int index = 0;
            Iterator<Element> parentChildren = button.getParent().getChildren().iterator();
            while (parentChildren.hasNext()) {
                Element child = parentChildren.next();
                if (child.equals(button)) {
                    break;
                }
                index++;
            }
            return index;
        }
        return null;
    }

    /**
     * Runs in the browser and adds d-none to every element carrying the modal-backdrop class,
     * across the whole document rather than under one component.
     */
    public static void hideModalBackdrop() {
        UI.getCurrent().getPage().executeJs("var arr = document.querySelectorAll('.modal-backdrop');"
                + "for(var element in arr){arr[element].classList.add('d-none')}");

    }

    /**
     * Finds the element by template-id and adds the classes as given, without splitting on spaces.
     * Empty classNames or no matching element does nothing.
     */
    public static void addClassNames(Element parent, String templateId, String... classNames) {
        if (ArrayUtils.isNotEmpty(classNames)) {
            Element element = retrieveByTemplateId(parent, templateId);
            if (element != null) {
                element.getClassList().addAll(Arrays.asList(classNames));
            }
        }
    }

    /**
     * Mirror of addClassNames: removes the given classes from the element with that template-id,
     * and does nothing when either is missing.
     */
    public static void removeClassNames(Element parent, String templateId, String... classNames) {
        if (ArrayUtils.isNotEmpty(classNames)) {
            Element element = retrieveByTemplateId(parent, templateId);
            if (element != null) {
                element.getClassList().removeAll(Arrays.asList(classNames));
            }
        }
    }

    /**
     * The click listener closes the notification passed in, so each notification needs its own
     * close button.
     */
    public static Button createCloseBtn(Notification notification) {
        Button closeBtn = new Button(VaadinIcon.CLOSE_SMALL.create(),
                (ComponentEventListener<ClickEvent<Button>>) clickEvent -> notification.close());
        closeBtn.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
        return closeBtn;
    }

    /**
     * Icon, message and close button in one centred row. Like the other notification builders it
     * returns the notification unopened, so the caller must call open().
     */
    public static Notification createSuccessNotification(String message) {
        Notification notification = new Notification();
        notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
        Icon icon = VaadinIcon.CHECK_CIRCLE.create();
        Div info = new Div(new Text(message));
        HorizontalLayout layout = new HorizontalLayout(icon, info, createCloseBtn(notification));
        layout.setAlignItems(FlexComponent.Alignment.CENTER);
        notification.add(layout);
        return notification;
    }

    /**
     * Like the success notification, in the warning colour: for a notice that needs attention but
     * is no failure.
     */
    public static Notification createWarningNotification(String message) {
        Notification notification = new Notification();
        notification.addThemeVariants(NotificationVariant.LUMO_WARNING);
        Icon icon = VaadinIcon.WARNING.create();
        Div info = new Div(new Text(message));
        // The close button is built against this notification, so clicking it closes this notice
        // only.
        HorizontalLayout layout = new HorizontalLayout(icon, info, createCloseBtn(notification));
        layout.setAlignItems(FlexComponent.Alignment.CENTER);
        notification.add(layout);
        return notification;
    }

    /**
     * The ids of the rows checked in the list grid table with the given id, in check order. The
     * page script (admin-page.js) keeps them comma separated in the grid's hidden
     * "&lt;tableId&gt;_delete" input, whose value is synchronised to the server on change. Empty
     * when nothing is checked or the grid is not on the current page.
     */
    public static Set<String> getSelectedCheckboxValues(String tableId) {
        Set<String> values = new LinkedHashSet<>();
        UI ui = UI.getCurrent();
        if (ui == null || StringUtils.isEmpty(tableId)) {
            return values;
        }
        // The routed views sit in the UI's wrapper, not under its own element: searched through
        // the UI's children (the layout and the dialogs).
        Element input = ui.getChildren().map(child -> retrieveById(child, tableId + "_delete"))
                .filter(Objects::nonNull).findFirst().orElse(null);
        if (input != null) {
            // StringUtils.split on ',' drops empty tokens, blank ones are skipped, each kept value
            // is trimmed and the set keeps the first occurrence: "12, 7,,12" gives [12, 7]. A
            // missing value property becomes "" and gives an empty set.
            for (String value : StringUtils.split(StringUtils.defaultString(input.getProperty("value")), ',')) {
                if (StringUtils.isNotBlank(value)) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }

    public static Notification createCompleteNotification(String message, String linkUrl, String linkMessage) {
        return createCompleteNotification(message, null, linkUrl, linkMessage);
    }

    /**
     * Message and the extra line in bold success colour above a link that opens in a new browser
     * tab. A null addMessage still renders an empty line, because StringUtils.defaultString turns
     * it into "".
     */
    public static Notification createCompleteNotification(String message, String addMessage, String linkUrl, String linkMessage) {
        Notification notification = new Notification();
        Icon icon = VaadinIcon.CHECK_CIRCLE.create();
        icon.setColor("var(--lumo-success-color)");
        Div uploadSuccessful = new Div(new Text(message));
        uploadSuccessful.getStyle().set("font-weight", "600").set("color", "var(--lumo-success-text-color)");
        Div add = new Div(new Text(StringUtils.defaultString(addMessage)));
        add.getStyle().set("font-weight", "600").set("color", "var(--lumo-success-text-color)");
        Anchor anchor = new Anchor(linkUrl, linkMessage);
        anchor.setTarget(AnchorTarget.BLANK);
        Div info = new Div(uploadSuccessful, add, new Div(anchor));
        info.getStyle().set("font-size", "var(--lumo-font-size-s)")
                .set("color", "var(--lumo-secondary-text-color)");
        HorizontalLayout layout = new HorizontalLayout(icon, info, createCloseBtn(notification));
        layout.setAlignItems(FlexComponent.Alignment.CENTER);
        notification.add(layout);
        return notification;
    }

    /**
     * Error-themed variant with a link: message on the first line and a new-tab link whose text is
     * appendMessage below it, both in the contrast colour so they read on the error background.
     */
    public static Notification createFailedNotification(String message, String linkUrl, String appendMessage) {
        Notification notification = new Notification();
        notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
        Icon icon = VaadinIcon.WARNING.create();
        icon.setColor("var(--lumo-error-color)");
        Div uploadSuccessful = new Div(new Text(message));
        uploadSuccessful.getStyle().set("font-weight", "600").set("color", "var(--lumo-primary-contrast-color)");
        Anchor anchor = new Anchor(linkUrl, appendMessage);
        anchor.setTarget(AnchorTarget.BLANK);

        Div info = new Div(uploadSuccessful, new Div(anchor));
        info.getStyle().set("font-size", "var(--lumo-font-size-s)").set("color", "var(--lumo-primary-contrast-color)");
        HorizontalLayout layout = new HorizontalLayout(icon, info, createCloseBtn(notification));
        layout.setAlignItems(FlexComponent.Alignment.CENTER);
        notification.add(layout);
        return notification;
    }

    /**
     * Passes a null description, which resolves to the two-String overload taking a description;
     * the second line is then empty.
     */
    public static Notification createFailedNotification(String message) {
        return createFailedNotification(message, null);
    }

    /**
     * Error notice with a bold title over a description line; a null description becomes an empty
     * line rather than the text "null".
     */
    public static Notification createFailedNotification(String message, String description) {
        Notification notification = new Notification();
        notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
        Icon icon = VaadinIcon.WARNING.create();
        Div title = new Div(new Text(message));
        title.getStyle().set("font-weight", "600").set("color", "var(--lumo-primary-contrast-color)");
        Div info = new Div(title, new Div(new Text(StringUtils.defaultString(description))));
        info.getStyle().set("font-size", "var(--lumo-font-size-s)").set("color", "var(--lumo-primary-contrast-color)");
        HorizontalLayout layout = new HorizontalLayout(icon, info, createCloseBtn(notification));
        layout.setAlignItems(FlexComponent.Alignment.CENTER);
        notification.add(layout);
        return notification;
    }

    /**
     * The alert's colour classes come from the constant's lowercased name, so a constant NAME
     * gives alert-name, svg-icon-name and text-name. The empty class passed for the description
     * span is filtered out, so that span carries no class.
     */
    public static Div createAlertDiv(AlertType alertType, String title, String description) {
        String alertClassName = alertType.name().toLowerCase();
        Div div = div("alert",
                "alert-" + alertClassName,
                "d-flex",
                "align-items-center",
                "p-5",
                "mb-10");
        Span icon = span(div, "svg-icon",
                "svg-icon-2hx", "svg-icon-" + alertClassName,
                "me-4");
        createElement(icon, "<vaadin-icon icon=\"duotone:gen048\"></vaadin-icon>");

        Div text = div(div, "d-flex", "flex-column");
        H4 titleH4 = new H4(title);
        titleH4.addClassNames("mb-1", "text-" + alertClassName);
        text.add(titleH4);
        Span descriptionSpan = span(text, "");
        descriptionSpan.setText(description);
        return div;
    }

    /**
     * Unlike createElement, this passes a resource path and returns the parsed document's body
     * element rather than the first fragment element.
     */
    public static Element createElementByTemplate(String templatePath) {
        TemplateResourceParser parser = new TemplateResourceParser(templatePath);
        return parser.getBodyElement();
    }

    /**
     * Wraps the form's initialize() result in a vertical layout inside a new dialog and opens it.
     * Outside clicks and Esc are disabled, so only the form_close_button element and the cancel
     * button close it. The listeners are cast to DomEventListener & Serializable so the lambdas
     * stay serialisable with the session.
     */
    public static void showCreateForm(CreateForm createForm) {
        Dialog createDialog = new Dialog();
        VerticalLayout dialogLayout = new VerticalLayout();
        dialogLayout.add(createForm.initialize());
        createDialog.add(dialogLayout);

        // Looked up after initialize() has run, so a close button it adds is found; without one,
        // only the cancel button closes the dialog.
        Element closeButton = retrieveByTemplateId(createForm.getElement(), "form_close_button");
        if (closeButton != null) {
            closeButton.addEventListener("click", (DomEventListener & Serializable) e -> {
                createDialog.close();
            });
        }

        Element cancelButton = createForm.getCancelButton();
        if (cancelButton != null) {
            cancelButton.addEventListener("click", (DomEventListener & Serializable) e -> {
                createDialog.close();
            });
        }

        createDialog.setCloseOnOutsideClick(false);
        createDialog.setCloseOnEsc(false);
        createDialog.setResizable(true);
        createDialog.open();
    }

    /**
     * The template's root is cast to Div, so the loading template must have a div as its root. The
     * progress bar is tagged with template-id loading_progress_bar so it can be found later
     * through retrieveByTemplateId.
     */
    public static Div getLoadingBar() {
        TemplateResourceParser loadingParser = new TemplateResourceParser("templates/listgrid/loading.htm");
        ProgressBar progressBar = new ProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.getElement().setAttribute("template-id", "loading_progress_bar");
        Div bar = (Div) loadingParser.getComponent();
        bar.add(progressBar);
        return bar;
    }

    /**
     * Inline markup whose nested empty divs are styled and animated by CSS classes; it is parsed
     * as a fragment and its root cast to Div.
     */
    public static Div getLoadingSpinner() {
        String loading = "\n" +
                "<div class='d-flex justify-content-center my-20'>" +
                "<div class=\"loadingio-spinner-spinner-kncju1uavja\"><div class=\"ldio-t26tu29sos\">\n" +
                "<div></div><div></div><div></div><div></div><div></div><div></div><div></div><div></div><div></div><div></div><div></div><div></div>\n" +
                "</div></div></div>";
        TemplateResourceParser loadingParser = new TemplateResourceParser(loading, false);
        return (Div) loadingParser.getComponent();
    }

    /**
     * Same pattern as the spinner: fixed inline markup parsed into a Div, with each inner block's
     * position and animation delay set inline.
     */
    public static Div getLoadingBlock() {
        String loading = "\n" +
                "<div class='d-flex justify-content-center my-20'>" +
                "<div class=\"loadingio-spinner-blocks-hh23vxw84n5\"><div class=\"ldio-rn0wtguk06\">\n" +
                "<div style='left:0px;top:0px;animation-delay:0s'></div><div style='left:35px;top:0px;animation-delay:0.125s'></div><div style='left:70px;top:0px;animation-delay:0.25s'></div><div style='left:0px;top:35px;animation-delay:0.875s'></div><div style='left:70px;top:35px;animation-delay:0.375s'></div><div style='left:0px;top:70px;animation-delay:0.75s'></div><div style='left:35px;top:70px;animation-delay:0.625s'></div><div style='left:70px;top:70px;animation-delay:0.5s'></div>\n" +
                "</div></div></div>";
        TemplateResourceParser loadingParser = new TemplateResourceParser(loading, false);
        return (Div) loadingParser.getComponent();
    }

    /**
     * Fetches the page through UrlUtil.grabUrlContent, parses it as a fragment and returns the
     * head elements before the body elements, so styles and scripts precede the content they
     * affect. Missing parts are skipped, which can leave the list empty.
     */
    public static List<Element> getPreviewContent(String url) {
        String html = UrlUtil.grabUrlContent(url);

        TemplateResourceParser parser = new TemplateResourceParser(html, false);
        List<Element> result = new ArrayList<>();
        List<Element> head = parser.getHeadContents();
        List<Element> body = parser.getContents();
        if (CollectionUtils.isNotEmpty(head)) {
            result.addAll(head);
        }
        if (CollectionUtils.isNotEmpty(body)) {
            result.addAll(body);
        }
        return result;
    }

    public static Button getFormActionButton(FormActionType actionType) {
        return getFormActionButton(actionType, null);
    }

    /**
     * Button classes are the theme's defaults followed by those for this action. The icon drops
     * size classes starting with h- or btn-sm: for [btn-primary, h-40px, btn-sm] it keeps only
     * btn-primary. The text is the message for buttonText, or Entity_Button_ plus the constant
     * name when that is blank. The friendlyName attribute holds the untranslated key, and the id
     * is built from the lowercased name, so a constant named EXPORT gives
     * entity-form-export-button.
     */
    public static Button getFormActionButton(FormActionType actionType, String buttonText) {
        Button button = new Button();
        String[] buttonClasses = AdminThemeSetting.theme().getButtonSet().getDefaultButtonClasses();
        String[] classes = AdminThemeSetting.theme().getButtonSet().getClasses(actionType);
        buttonClasses = ArrayUtils.addAll(buttonClasses, classes);
        button.addClassNames(buttonClasses);
        if (StringUtils.isNotBlank(actionType.getIcon())) {
            List<String> iconClasses = new ArrayList<>();
            for (String className : classes) {
                if (!(className.startsWith("h-") || className.startsWith("btn-sm"))) {
                    iconClasses.add(className);
                }
            }
            // The icon's classes are assembled into one string and parsed as markup; the first
            // parsed element is appended before the text node, so the icon sits left of the label.
            TemplateResourceParser iconParser = new TemplateResourceParser("<i class='btn border-0 p-0 me-1 " + StringUtil.merge(iconClasses, " ") + " mx-0 fa " + actionType.getIcon() + "' />", false);
            button.getElement().appendChild(iconParser.getContents().get(0));
        }
        String friendlyName = StringUtils.defaultIfBlank(buttonText, "Entity_Button_" + actionType.name());
        // The key is translated at build time, so changing the locale later does not relabel an
        // existing button.
        Text text = new Text(MessageSourceHelper.getMessage(friendlyName));
        button.getElement().appendChild(text.getElement());
        button.getElement().setAttribute("friendlyName", friendlyName);
        button.setId("entity-form-" + actionType.name().toLowerCase() + "-button");
        return button;
    }

}
