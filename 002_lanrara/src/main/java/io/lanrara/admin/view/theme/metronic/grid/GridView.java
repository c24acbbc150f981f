/*
 * Builds the action buttons of a grid or detail view into a given container element, ordering
 * action types by their order value and skipping those not allowed in the current role and
 * read-only state. A type with one button becomes a plain button; a type with several becomes a
 * dropdown trigger followed by a menu parsed from an HTML template, one anchor per button. Each
 * click optionally resets validation on a DetailView, then runs the button's action with the
 * service, the entity and this view.
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.type.FormActionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;

public interface GridView extends EntitySupportView {

	default void showGridButtons(Map<FormActionType, List<FormButton<?>>> buttons, boolean adminRole, boolean readonly, EntitySupportedService adminEntityService,
			EntitySupported entitySupported, Element buttonLayers) {
		// Passing a null gridView means clicks never reset validation before the action runs.
		showGridButtons(null, buttons, adminRole, readonly, adminEntityService, entitySupported, buttonLayers);
	}

	default void showGridButtons(GridView gridView, Map<FormActionType, List<FormButton<?>>> buttons, boolean adminRole, boolean readonly,
			EntitySupportedService adminEntityService, EntitySupported entitySupported, Element buttonLayers) {
		if (MapUtils.isNotEmpty(buttons)) {
			List<FormActionType> actionTypes = new ArrayList<>(buttons.keySet());
			// Sorting a copy of the keys fixes the on-screen order regardless of the map's
			// iteration order.
			Collections.sort(actionTypes, Comparator.comparing(FormActionType::getOrder));

			for (FormActionType actionType : actionTypes) {
				boolean showOnReadonly = actionType.isShowOnReadonly();
				// Types flagged showOnReadonly always appear; all others need the admin role and a
				// view that is not read-only.
				if (showOnReadonly || (adminRole && !readonly)) {
					List<FormButton<?>> actionButtons = buttons.get(actionType);
					if (CollectionUtils.isNotEmpty(actionButtons)) {
						if (actionButtons.size() == 1) {
							FormButton<?> formButton = actionButtons.get(0);
							// The single-button label is passed to getFormActionButton as is,
							// unlike menu entries, whose text is translated below.
							Button button = ComponentHelper.getFormActionButton(actionType, formButton.getText());
							if (ArrayUtils.isNotEmpty(formButton.getCssClass())) {
								button.addClassNames(formButton.getCssClass());
							}
							buttonLayers.appendChild(button.getElement());
							if (formButton.getAction() != null) {
								button.getElement().addEventListener("click", (DomEventListener & Serializable) e -> {
									if (gridView != null && gridView instanceof DetailView) {
										((DetailView) gridView).resetValidation();
									}
									// The action receives this view, the one the method was called
									// on, not the gridView argument.
									formButton.getAction().process(adminEntityService, entitySupported, this);
								});
							}
						} else {
							// Several buttons share one trigger; the data-kt-menu attributes make
							// it open its menu on click, placed at the bottom end.
							Button button = ComponentHelper.getFormActionButton(actionType);
							button.getElement().setAttribute("data-kt-menu-trigger", "click");
							button.getElement().setAttribute("data-kt-menu-placement", "bottom-end");

							TemplateResourceParser parser = new TemplateResourceParser("templates/module/status/button.htm");
							// The menu title key is "Entity_Button_" followed by the enum constant
							// name of the action type.
							parser.setText("menu_group_title", MessageSourceHelper.getMessage("Entity_Button_" + actionType.name()));
							Div buttonWrapper = (Div) parser.getComponentByTemplateId("button_wrapper");
							for (FormButton actionButton : actionButtons) {
								String[] cssClass = new String[] { "menu-link", "px-3" };
								// Menu link classes come first, followed by the button's own
								// classes.
								cssClass = ArrayUtils.addAll(cssClass, actionButton.getCssClass());
								String buttonText = MessageSourceHelper.getMessage(actionButton.getText());
								Div buttonDiv = ComponentHelper.div(buttonWrapper, "menu-item", "px-3");
								Anchor buttonLink = ComponentHelper.attachAnchor(buttonDiv, buttonText, cssClass);
								if (actionButton.getAction() != null) {
									buttonLink.getElement().addEventListener("click", (DomEventListener & Serializable) e -> {
										if (gridView != null && gridView instanceof DetailView) {
											((DetailView) gridView).resetValidation();
										}
										actionButton.getAction().process(adminEntityService, entitySupported, this);
									});
								}
							}
							// The trigger and the parsed menu body are appended together, so the
							// menu directly follows its trigger.
							buttonLayers.appendChild(button.getElement(), parser.getBodyElement());
						}
					}
				}
			}
		}
	}

}
