/*
 * Turns an HTML template, read from the classpath or given as a string, into a tree of Vaadin
 * elements, and keeps an index from each template-id attribute value to its element. A constructor
 * parses the source, or reuses a cached jsoup Document, and then createVaadinElements walks the
 * document recursively through addHtmlObject. addHtmlObject creates each node through
 * ComponentHelper, copies its attributes, appends its text and children, and records indexed
 * elements. Afterwards the head and body children sit in headContents and contents, and the public
 * helpers find elements by template-id to change their classes, attributes, text, visibility,
 * children and click listeners.
 */
package io.lanrara.admin.view.resolver;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.HtmlUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.TextNode;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * Parses an HTML template into Vaadin elements and indexes them by their template-id attribute.
 */
@Slf4j
@Getter(value = AccessLevel.PUBLIC)
public class TemplateResourceParser {

	private static final String TEMPLATE_ID = "template-id";
	/**
	 * Separator inside cache keys: a key is the source's hash code, this separator, then the
	 * useResource flag, for example 12345::RESOURCE_true.
	 */
	private static final String CACHE_KEY_SPLIT = "::RESOURCE_";
	/**
	 * Shared by every instance and thread, so a concurrent map is used; the constructor looks
	 * documents up in it by getCacheKey.
	 */
	private static final Map<String, TemplateResourceCache> TEMPLATE_CACHE = new ConcurrentHashMap<>(100);

	/**
	 * Loads a classpath template as UTF-8 text. The stream is tried first, and the file-system
	 * read through the resource URI runs only when the stream is null. If anything throws, the
	 * stack trace is printed and the path itself is returned, so the caller then parses that path
	 * string as HTML.
	 */
	public static String getTemplateResource(String resourceUrl) {
		ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		try {
			Resource resource = resolver.getResource("classpath:" + resourceUrl);
			try (InputStream is = resource.getInputStream()) {
				if (is != null) {
					return IOUtils.toString(is, StandardCharsets.UTF_8);
				}
			}
			Path path = Paths.get(resource.getURI());
			return Files.readString(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceUrl;
	}

	/**
	 * Set only when a document is parsed fresh, so it stays null after a cache hit or with the
	 * no-argument constructor.
	 */
	private String html;
	private Document document;
	/**
	 * Root of the built tree; createVaadinElements searches its children for head and body.
	 */
	private Element topElement;
	private List<Element> headContents = new ArrayList<>();
	private List<Element> contents;
	/**
	 * Components are stored by their underlying Element, and a repeated id keeps the last element
	 * seen.
	 */
	private Map<String, Element> templateElements = new HashMap<>();

	public TemplateResourceParser(String html) {
		this(html, true);
	}

	private String getCacheKey(String source, boolean useResource) {
		return source.hashCode() + CACHE_KEY_SPLIT + useResource;
	}

	public TemplateResourceParser(String source, boolean useResource) {
		this(source, useResource, true);
	}

	/**
	 * With useCache, a cached Document under the same key replaces parsing; either way the Vaadin
	 * tree is rebuilt from the document for this instance.
	 */
	public TemplateResourceParser(String source, boolean useResource, boolean useCache) {
		String cacheKey = getCacheKey(source, useResource);
		if (useCache && TEMPLATE_CACHE.containsKey(cacheKey)) {
			document = TEMPLATE_CACHE.get(cacheKey).getDocument();
		} else {
			createJsoupDocument(useResource, source);
		}
		createVaadinElements();
	}

	private void createJsoupDocument(boolean useResource, String source) {
		if (useResource) {
			html = getTemplateResource(source);
		} else {
			html = source;
		}

		document = HtmlUtil.parse(html);
	}

	/**
	 * Each top-level element node is converted with a null parent, and other node kinds are
	 * skipped. Both lookups call get(), so a root without a head or a body child throws
	 * NoSuchElementException.
	 */
	private void createVaadinElements() {
		for (org.jsoup.nodes.Node element : document.childNodes()) {
			if (element instanceof org.jsoup.nodes.Element) {
				addHtmlObject(null, (org.jsoup.nodes.Element) element, false);
			}
		}
		Element body = topElement.getChildren().filter(element -> element.getTag().equals("body"))
				.findFirst().get();
		Element head = topElement.getChildren().filter(element -> element.getTag().equals("head"))
				.findFirst().get();
		headContents = head.getChildren().collect(Collectors.toList());
		contents = body.getChildren().collect(Collectors.toList());
	}

	/**
	 * Returns what the caller should keep as its current node. Tags starting with '#', or tags
	 * ComponentHelper cannot map, are dropped by returning parent. For a nested call (subNode
	 * true) the child is appended to parent and parent is returned, so in the loop below 'object'
	 * still points at the same node after every child; only the top-level call returns the new
	 * object.
	 */
	private Object addHtmlObject(Object parent, org.jsoup.nodes.Element element, boolean subNode) {
		String tag = element.tagName();
		if (tag.startsWith("#")) {
			return parent;
		}
		Object object = ComponentHelper.createHtmlObject(tag);
		if (object == null) {
			return parent;
		}
		for (Attribute attr : CollectionUtils.emptyIfNull(element.attributes().asList())) {
			if (attr.getKey().equals(TEMPLATE_ID)) {
				templateElements.put(attr.getValue(), object instanceof Component ? ((Component) object).getElement() : (Element) object);
			}
			addAttribute(object, attr.getKey(), attr.getValue());
		}
		// The first object created becomes the root, and the cast requires it to be a plain
		// Element rather than a Component.
		if (topElement == null) {
			topElement = (Element) object;
		}
		if (CollectionUtils.isNotEmpty(element.childNodes())) {
			List<org.jsoup.nodes.Node> nodes = (List<org.jsoup.nodes.Node>) CollectionUtils.emptyIfNull(element.childNodes());
			for (org.jsoup.nodes.Node sub : nodes) {
				if (sub instanceof org.jsoup.nodes.Element) {
					object = addHtmlObject(object, (org.jsoup.nodes.Element) sub, true);
				} else if (sub instanceof TextNode) {
					setText(object, (TextNode) sub);
				} else if (sub instanceof org.jsoup.nodes.DataNode) {
					setText(object, TextNode.createFromEncoded(((org.jsoup.nodes.DataNode) sub).getWholeData()));
				}
			}
		}
		if (parent != null) {
			appendChild(parent, object);
		}
		return !subNode ? object : parent;
	}

	private void setText(Object object, TextNode textNode) {
		// Trimming means whitespace-only nodes between tags add nothing.
		String text = StringUtils.trim(textNode.text());
		if (StringUtils.isNotEmpty(text)) {
			Element textElement = Element.createText(text);
			Element parentElement = object instanceof Component ? ((Component) object).getElement() : (Element) object;
			parentElement.appendChild(textElement);
		}
	}

	private void appendChild(Object parent, Object child) {
		Element parentElement = parent instanceof Component ? ((Component) parent).getElement() : (Element) parent;
		Element childElement = child instanceof Component ? ((Component) child).getElement() : (Element) child;
		parentElement.appendChild(childElement);
	}

	private void addAttribute(Object object, String key, String value) {
		if (object instanceof Component) {
			((Component) object).getElement().setAttribute(key, value);
		} else {
			((Element) object).setAttribute(key, value);
		}
	}

	/**
	 * Returns null when nothing is indexed or the id is unknown; the lookup helpers below rely on
	 * this.
	 */
	public Element getElementByTemplateId(String templateId) {
		return MapUtils.isEmpty(templateElements)
			? null
			: templateElements.get(templateId);
	}

	/**
	 * The cast to the caller's expected type is unchecked; an element with no attached component
	 * yields null.
	 */
	public <T> T getComponentByTemplateId(String templateId) {
		Element element = getElementByTemplateId(templateId);
		return element == null ? null : (T) element.getComponent().orElse(null);
	}

	/**
	 * text is a message key: it is resolved through MessageSourceHelper for display and kept
	 * verbatim in friendlyName. Empty or null text clears the display and leaves friendlyName as
	 * it was.
	 */
	public void setTextToTemplate(String templateId, String text) {
		Element element = getElementByTemplateId(templateId);
		if (element != null) {
			String value = StringUtils.isEmpty(text) ? StringUtils.EMPTY : MessageSourceHelper.getMessage(text);
			ComponentHelper.setText(element, value);
			if (StringUtils.isNotEmpty(text)) {
				element.setAttribute("friendlyName", text);
			}
		}
	}

	/**
	 * Builds nothing: contents stays null and the index stays empty, so getComponent and
	 * getBodyElement need a parsing constructor.
	 */
	public TemplateResourceParser() {

	}

	@Nullable
	public <T> T getComponent() {
		Element element = getContents().get(0);
		return (T) element.getComponent().orElse(null);
	}

	public Element getBodyElement() {
		return getContents().get(0);
	}

	/**
	 * Concatenates the outer HTML of the body's direct children in order; returns null when there
	 * are none.
	 */
	public String getOuterHTML() {
		if (CollectionUtils.isEmpty(contents)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Element element : contents) {
			sb.append(element.getOuterHTML());
		}
		return sb.toString();
	}

	public void addClass(String templateId, String... className) {
		Element element = getElement(templateId, className);
		if (element == null) return;
		element.getClassList().addAll(CollectionUtil.list(className));
	}

	public void removeClass(String templateId, String... className) {
		Element element = getElement(templateId, className);
		if (element == null) return;
		element.getClassList().removeAll(CollectionUtil.list(className));
	}

	/**
	 * Guard shared by the class helpers: an empty id or class array returns null silently, while
	 * an unknown id logs a warning and returns null.
	 */
	private Element getElement(String templateId, String[] className) {
		if (StringUtils.isEmpty(templateId) || ArrayUtils.isEmpty(className)) {
			return null;
		}
		Element element = getElementByTemplateId(templateId);
		if (element == null) {
			log.warn("There is no template-source - " + templateId);
			return null;
		}
		return element;
	}

	public void appendChild(String templateId, Element... child) {
		appendOrRemoveElement(true, templateId, child);
	}

	public void removeChild(String templateId, Element... child) {
		appendOrRemoveElement(false, templateId, child);
	}

	public void removeFromParent(String... templateId) {
		if (ArrayUtils.isNotEmpty(templateId)) {
			for (String id : templateId) {
				Element element = getElementByTemplateId(id);
				if (element != null) {
					element.removeFromParent();
				}
			}
		}
	}

	/**
	 * An empty id or no children returns silently; an unknown id is logged and skipped.
	 */
	protected void appendOrRemoveElement(boolean append, String templateId, Element... child) {
		if (StringUtils.isEmpty(templateId) || ArrayUtils.isEmpty(child)) {
			return;
		}
		Element element = getElementByTemplateId(templateId);
		if (element == null) {
			log.warn("There is no template-source - " + templateId);
			return;
		}
		if (append) {
			element.appendChild(child);
		} else {
			element.removeChild(child);
		}
	}

	public void setAttribute(String templateId, String name, String value) {
		if (StringUtils.isEmpty(templateId) || StringUtils.isEmpty(name)) {
			return;
		}
		Element element = getElementByTemplateId(templateId);
		if (element == null) {
			log.warn("There is no template-source - " + templateId);
			return;
		}
		element.setAttribute(name, StringUtils.defaultString(value));
	}

	public void removeAttribute(String templateId, String name) {
		if (StringUtils.isEmpty(templateId) || StringUtils.isEmpty(name)) {
			return;
		}
		Element element = getElementByTemplateId(templateId);
		if (element == null) {
			log.warn("There is no template-source - " + templateId);
			return;
		}
		element.removeAttribute(name);
	}

	public void setText(String templateId, String text) {
		if (StringUtils.isEmpty(templateId)) {
			return;
		}
		Element element = getElementByTemplateId(templateId);
		if (element == null) {
			log.warn("There is no template-source - " + templateId);
			return;
		}
		element.setText(StringUtils.defaultString(text));
	}

	public void hide(String... templateIds) {
		if (ArrayUtils.isNotEmpty(templateIds)) {
			for (String templateId : templateIds) {
				ComponentHelper.hide(getElementByTemplateId(templateId));
			}
		}
	}

	public void show(String templateId) {
		ComponentHelper.show(getElementByTemplateId(templateId));
	}

	public void addClickEventListener(String templateId, DomEventListener listener) {
		Element element = getElementByTemplateId(templateId);
		if (element == null) {
			log.warn("There is no template-source - " + templateId);
			return;
		}
		element.addEventListener("click", listener);
	}

	public void addClickEventListeners(DomEventListener listener, String... templateIds) {
		if (ArrayUtils.isNotEmpty(templateIds)) {
			for (String templateId : templateIds) {
				addClickEventListener(templateId, listener);
			}
		}
	}

	/**
	 * Inserts at index 0, so the components keep their given order ahead of the existing children.
	 */
	public void appendFirst(String templateId, Component... component) {
		Element element = getElementByTemplateId(templateId);
		if (element == null) {
			log.warn("There is no template-source - " + templateId);
			return;
		}
		if (component != null && ArrayUtils.isNotEmpty(component)) {
			element.insertChild(0, Arrays.stream(component).map(Component::getElement).toArray(Element[]::new));
		}
	}
}
