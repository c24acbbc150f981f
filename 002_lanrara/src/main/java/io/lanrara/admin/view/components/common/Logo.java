/*
 * Builds the page logo from an HTML template. The wrapper div comes from the template and, when a
 * setting enables it, holds a configured image that returns the user to the root view on click.
 * The wrapper is added in either case.
 */
package io.lanrara.admin.view.components.common;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.dom.DomEventListener;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.view.resolver.TemplateResourceParser;

import java.io.Serializable;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class Logo extends Div {
	
	protected TemplateResourceParser parser = new TemplateResourceParser("templates/layout/logo.htm");
	
	public Logo() {

		this.addClassNames("logo-header", "align-items-stretch");

		// Page Logo
		Div logoDiv = (Div) parser.getComponentByTemplateId("logo_image_wrapper");

		Boolean logoUseDefault = AdminSetting.getSettingProperties().getLogoUseDefault();

		// BooleanUtils turns a null setting into false, so the image is skipped unless the flag is
		// set.
		if(BooleanUtils.toBoolean(logoUseDefault)) {

			String logoImage = AdminSetting.getSettingProperties().getLogoImage();
			String logoWidth = AdminSetting.getSettingProperties().getLogoWidth();
			String logoHeight = AdminSetting.getSettingProperties().getLogoHeight();
			String logoText = AdminSetting.getSettingProperties().getLogoText();

			final Image image = new Image(logoImage, logoText);

			if(StringUtils.isNotEmpty(logoWidth)) {
				image.setWidth(logoWidth);
			}

			if(StringUtils.isNotEmpty(logoHeight)) {
				image.setHeight(logoHeight);
			}

			logoDiv.add(image);

			// The cast adds Serializable so the listener can be kept with the component; on click
			// it runs a page script, then navigates to root.
			logoDiv.getElement().addEventListener("click", (DomEventListener & Serializable) e -> {
				UI.getCurrent().getPage().executeJs("hideUnSelectedSections('')");
				UI.getCurrent().navigate("/");
			});
		}

		add(logoDiv);

	}

}
