/*
 * Builds the logo header block from the "templates/layout/logo.htm" template. It reads the admin
 * settings and, when the default-logo flag is on, puts an image into the template's wrapper
 * element and makes that element clickable. The wrapper is added in every case, so with the flag
 * off it is added without an image or click handler.
 */
package io.lanrara.admin.view.components.common;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.view.resolver.TemplateResourceParser;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 로고영역 및 세부 설정 컴포넌트
 */
@Tag(Tag.DIV)
public class Logo extends Div {
	/**
	 * Parser for the logo template. It is created in the constructor and used to look up elements
	 * by template id.
	 */
	protected TemplateResourceParser parser;

	public Logo() {
		this.parser = new TemplateResourceParser("templates/layout/logo.htm");
		this.addClassNames("logo-header", "align-items-stretch");

		// The cast requires the template element with this id to become a Div; any other component
		// type fails here with a ClassCastException.
		Div logoDiv = (Div) this.parser.getComponentByTemplateId("logo_image_wrapper");
		Boolean logoUseDefault = AdminSetting.getAdminSetting().getLogoUseDefault();
		// BooleanUtils.toBoolean treats a null flag as false, so an unset setting skips the image.
		if (BooleanUtils.toBoolean(logoUseDefault)) {
			String logoImage = AdminSetting.getAdminSetting().getLogoImage();
			String logoWidth = AdminSetting.getAdminSetting().getLogoWidth();
			String logoHeight = AdminSetting.getAdminSetting().getLogoHeight();
			String logoText = AdminSetting.getAdminSetting().getLogoText();

			Image image = new Image(logoImage, logoText);
			// An empty or null width or height leaves that dimension unset on the image.
			if (StringUtils.isNotEmpty(logoWidth)) {
				image.setWidth(logoWidth);
			}

			if (StringUtils.isNotEmpty(logoHeight)) {
				image.setHeight(logoHeight);
			}

			logoDiv.add(image);
			logoDiv.getElement().addEventListener("click", e -> {
				// Runs the page's hideUnSelectedSections script with an empty argument first, then
				// routes to the root view.
				UI.getCurrent().getPage().executeJs("hideUnSelectedSections('')");
				UI.getCurrent().navigate("/");
			});

		}

		this.add(logoDiv);
	}
}
