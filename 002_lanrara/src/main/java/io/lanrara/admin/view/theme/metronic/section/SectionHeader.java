/*
 * Builds a section's header from a theme-specific template, in a fixed order inside the
 * constructor. First come the title and, when enabled, a help tooltip menu. Next a breadcrumb,
 * taken from the override or the section itself and, for an EntityForm, extended with header
 * property values. Last, the button area is handed to the entity's admin service. The filled
 * template root is added as a child, and theme header classes go on this div. The button layer and
 * breadcrumb stay reachable through getters.
 */
package io.lanrara.admin.view.theme.metronic.section;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.configuration.AdminThemeSetting;
import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.theme.metronic.modal.ModalFactory;
import io.lanrara.admin.view.theme.metronic.modal.ModalPosition;
import io.lanrara.admin.view.theme.metronic.modal.ModalTrigger;
import io.lanrara.admin.view.theme.metronic.modal.ModalWidth;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.SectionSupported;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.util.HtmlUtil;
import io.lanrara.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Tag("div")
public class SectionHeader extends Div {

	/**
	 * Built once on first call and then reused, so the theme name is read only that first time.
	 */
	private static String TEMPLATE_RESOURCE;

	protected static String getTemplateResource() {
		if(TEMPLATE_RESOURCE == null) {
			TEMPLATE_RESOURCE = "templates/theme/" + AdminThemeSetting.getThemeNameToLowercase() + "/section/section_header.htm";
		}
		return TEMPLATE_RESOURCE;
	}

	private static final String HELP_MODAL_RESOURCE = "templates/section/header_tooltip.htm";
	private static final String TITLE_TEMPLATE_ID = "header_title_div";
	private static final String HEADER_TOOLTIP_DIV = "header_tooltip_div";
	private static final String CRUMB_DIV_TEMPLATE_ID = "header_breadcrumb_div";
	private static final String BUTTON_LIST_TEMPLATE_ID = "header_buttons_div";
	private static final String TOOLTIP_MESSAGE_TEMPLATE_ID = "section_header_tooltip_message";
	private static final String BUTTON_LAYER_ID = "section_button_layer";

	private Div buttonsLayer;

	private SectionBreadcrumb breadcrumb;

	public SectionHeader(SectionSupported sectionSupported, BreadCrumb overrideBreadCrumb) {
		var title = sectionSupported.getTitle();
		var useHeaderTooltip = sectionSupported.useHeaderTooltip();
		var parser = new TemplateResourceParser(getTemplateResource(), true);
		parser.setTextToTemplate(TITLE_TEMPLATE_ID, title);
		if (useHeaderTooltip) {
			// The tooltip menu is hosted by a div with the "show" class, made from the template's
			// tooltip div.
			var div = ComponentHelper.div((Div) parser.getComponentByTemplateId(HEADER_TOOLTIP_DIV),"show");
			showTooltipMessage(sectionSupported, div);
		}
		// A non-null override takes precedence over the section's own breadcrumb.
		var sectionBreadCrumb = overrideBreadCrumb == null ? sectionSupported.getBreadCrumb() :overrideBreadCrumb;
		if (sectionBreadCrumb != null) {
			breadcrumb = new SectionBreadcrumb(sectionBreadCrumb);
			// Header values are added before the breadcrumb element is placed into the template.
			appendHeaderPropertyOnTitle(sectionSupported, breadcrumb);
			var breadCrumbDiv = parser.getElementByTemplateId(CRUMB_DIV_TEMPLATE_ID);
			breadCrumbDiv.appendChild(breadcrumb.getElement());
		}
		buttonsLayer = (Div) parser.getComponentByTemplateId(BUTTON_LIST_TEMPLATE_ID);
		// printHeaderButtons skips its work when the layer is null.
		printHeaderButtons(sectionSupported, buttonsLayer);
		var component  = (Component) parser.getComponent();
		add(component);
		this.addClassNames(AdminThemeSetting.theme().getSectionHeaderSet().getSectionHeaderClasses());
	}

	/**
	 * headerProperty is a comma-separated list of field names; the resulting values are appended
	 * to the breadcrumb as detail items. Non-EntityForm sections leave the breadcrumb untouched.
	 */
	private void appendHeaderPropertyOnTitle(SectionSupported sectionSupported, SectionBreadcrumb breadcrumb) {
		if(sectionSupported instanceof EntityForm) {
			EntityForm entityForm = (EntityForm) sectionSupported;
			String headerProperty = entityForm.getHeaderProperty();
			List<String> headerValues = new ArrayList<>();
			List<String> properties = StringUtil.split(headerProperty, ",");
			if(CollectionUtils.isNotEmpty(properties)) {
				// A single property shows one cleaned, shortened value; several properties are
				// handled by the loop below.
				if(properties.size() == 1) {
					if(entityForm.getFields().get(properties.get(0)) != null) {
						String value = entityForm.getFields().get(properties.get(0)).getDisplayValue();
						value = HtmlUtil.removeTag(value);
						// Values longer than 20 characters are cut: a 25-character value becomes
						// its first 18 characters plus "...", 21 in all.
						if (org.apache.commons.lang3.StringUtils.length(value) >20) {
							value = org.apache.commons.lang3.StringUtils.left(value, 18) + "...";
						}
						headerValues.add(value);
					} else if (entityForm.getFields().get("id") != null) {
						String value = entityForm.getFields().get("id").getValue();
						headerValues.add(value);
					}
				} else {
					// With several properties, each present field's display value is used without
					// tag removal or cutting; absent names are skipped.
					for (String prop : properties) {
						if (entityForm.getFields().containsKey(prop)) {
							String value = entityForm.getFields().get(prop).getDisplayValue();
							headerValues.add(value);
						}
					}
				}
			}
			// addDetailViewId escapes these values, so tag remnants show as text.
			if(CollectionUtils.isNotEmpty(headerValues)) {
				breadcrumb.addDetailViewId(headerValues.toArray(new String[0]));
			}
		}
	}

	private void printHeaderButtons(SectionSupported sectionSupported, Div headerButtonsLayer) {
		// Buttons are added only when the section has an entity class, the layer exists and a
		// service is found for that class.
		if(sectionSupported.getAssignedEntityClass() != null && headerButtonsLayer != null) {
			AdminEntityService service = AdminEntityServiceHelper.getService(sectionSupported.getAssignedEntityClass());
			if(service != null) {
				service.showHeaderButtons(sectionSupported, headerButtonsLayer);
			}
		}
	}

	/**
	 * Builds a help button with an icon and a message panel holding the subtitle in bold and the
	 * help text. The panel becomes a click-triggered menu, top-start, 400px wide, attached to
	 * parent.
	 */
	private void showTooltipMessage(SectionSupported sectionSupported,  Component parent) {
		var helperIcon = DuotoneIcon.get(DuotoneIcon.GEN045);
		Button button = ComponentHelper.button(helperIcon, "", null, "btn btn-sm btn-icon btn-active-color-primary show menu-dropdown");
		button.setId("section-helper");
		var parser = new TemplateResourceParser(HELP_MODAL_RESOURCE, true);
		var messageDiv = (Div) parser.getComponent();
		var messages = (Div) parser.getComponentByTemplateId(TOOLTIP_MESSAGE_TEMPLATE_ID);
		if(StringUtils.isNotEmpty(sectionSupported.getSubTitle())) {
			var subTitle = ComponentHelper.div("fw-bolder");
			subTitle.setText(sectionSupported.getSubTitle());
			messages.getElement().appendChild(subTitle.getElement());
		}
		if(StringUtils.isNotEmpty(sectionSupported.getHelpText())) {
			var helpText = ComponentHelper.div();
			// Adds top spacing only when a subtitle sits above the help text.
			if(StringUtils.isNotEmpty(sectionSupported.getSubTitle())) {
				helpText.addClassNames("pt-3");
			}
			helpText.setText(sectionSupported.getHelpText());
			messages.getElement().appendChild(helpText.getElement());
		}
		// Without a parent, the button and messages are built but never attached.
		if(parent != null) {
			ModalFactory factory = new ModalFactory("section-help-message");
			factory.modalButton(button)
					.createModalMenu(parent, messageDiv, ModalTrigger.CLICK, ModalPosition.TOP_START, ModalWidth.W_400PX);
		}
	}

	public Div getButtonsLayer() {
		return buttonsLayer;
	}

	public SectionBreadcrumb getBreadcrumb() {
		return breadcrumb;
	}

}
