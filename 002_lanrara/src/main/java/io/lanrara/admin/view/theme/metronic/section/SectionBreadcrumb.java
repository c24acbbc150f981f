/*
 * Renders a breadcrumb trail as a flat list of li elements built from HTML strings. The
 * constructor applies a default class list when none is given, then walks the BreadCrumb tree
 * depth first. It appends each crumb's item, with a separator item before every sub crumb, all at
 * one level of the ul. Routes are URL-decoded and then HTML-escaped before going into an href.
 * addDetailViewId can append further muted, link-less items after construction.
 */
package io.lanrara.admin.view.theme.metronic.section;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.UnorderedList;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.configuration.AdminThemeSetting;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.BreadCrumb;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@Tag(Tag.UL)
public class SectionBreadcrumb extends UnorderedList {

	public SectionBreadcrumb(BreadCrumb breadCrumb) {
		this(null,breadCrumb);
	}
	public SectionBreadcrumb(String classNames, BreadCrumb breadCrumb) {
		classNames = StringUtils.defaultString(classNames, "breadcrumb breadcrumb-separatorless fw-bold fs-7 my-1");
		getElement().setAttribute("class", classNames);
		addBreadCrumbs(breadCrumb, getElement(), null);
	}

	/**
	 * loopCount is the item's position; null marks the first call, so the root is 1. The increment
	 * changes only this call's local copy, so siblings get rising numbers, and a child's own
	 * increments do not come back.
	 */
	private void addBreadCrumbs(BreadCrumb breadCrumb, Element parent, Integer loopCount) {
		if(loopCount == null) {
			loopCount = 1;
		}
		// An item is muted when its position equals breadCrumb.getSize(): with size 2, the root
		// (1) is not muted and its first child (2) is.
		parent.appendChild(listItem(breadCrumb.getText(), breadCrumb.getFriendlyName(), breadCrumb.getRoute(), breadCrumb.getSize() == loopCount, loopCount));
		if(CollectionUtils.isNotEmpty(breadCrumb.getSubBreadCrumbs())) {
			for(BreadCrumb subBreadCrumb : breadCrumb.getSubBreadCrumbs()) {
				parent.appendChild(split());
				addBreadCrumbs(subBreadCrumb, parent, ++loopCount);
			}
		}
	}

	private Element listItem(String text, String friendlyName, String route,boolean muted, int loopCount) {
		// The class stays empty only at position 1 when not muted; from position 2 on, every item
		// is "text-muted".
		String textClass = !muted && loopCount <=1 ? "" :"text-muted";
		// The fallback is the untranslated text key, because the translation happens on the next
		// line.
		friendlyName = StringUtils.defaultIfBlank(friendlyName, text);
		text = MessageSourceHelper.getMessage(text);
		String source;
		if(StringUtils.isNotEmpty(route)) {
			source = "<li friendlyName=\""+ friendlyName+ "\" class=\"breadcrumb-item " + textClass + "\"><a href=\"" + escapeHtml(URLDecoder.decode(route,StandardCharsets.UTF_8))  + "\" class=\"text-muted text-hover-primary\">" + text + "</a></li>";
		} else {
			source = "<li friendlyName=\""+ friendlyName+ "\" class=\"breadcrumb-item " + textClass + "\">" + text + "</li>";
		}
		return ComponentHelper.createElement(source);
	}

	/**
	 * Replaces the five HTML-significant characters with entities, so "a<b" becomes "a&lt;b"; null
	 * in gives null out.
	 */
	private static String escapeHtml(String value) {
		if(value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for(char c : value.toCharArray()) {
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private Element split() {
		// The theme's separator markup is inserted as it is.
		return ComponentHelper.createElement("<li class=\"breadcrumb-item text-muted\">" + AdminThemeSetting.theme().getSectionHeaderSet().getHeaderSplitCode() + "</li>");
	}

	/**
	 * Each value is escaped and appended after a separator, as a link-less item with muted set and
	 * position 1, which gives "text-muted". A null or empty array adds nothing.
	 */
	public void addDetailViewId(String... value) {
		if(ArrayUtils.isNotEmpty(value)) {
			for(String val : value) {
				String escaped = escapeHtml(val);
				getElement().appendChild(split(),listItem(escaped,escaped,null, true, 1));
			}
		}
	}
}
