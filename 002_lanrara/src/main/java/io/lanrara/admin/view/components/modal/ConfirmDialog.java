/*
 * Builds a confirmation modal from the confirm.htm template: constructors and chained with-methods
 * configure it, then createDialog builds it. createDialog pulls the title, description, field,
 * button and border elements out of the parser. It fills the field area with either the caller's
 * fields or a built-in cause input, and wires the close icon, close, confirm and optional dismiss
 * buttons. An accepted confirm click hides the buttons, appends a progress element and passes this
 * dialog, that element and the field map to the ModalAction. The action reports back through
 * showSuccessProgressButton, showErrorProgressButton, setFieldErrors or
 * showHideModalButtons(true), which also re-arms the click guard. Most settings are read when
 * createDialog runs, so they must be set before it.
 */
package io.lanrara.admin.view.components.modal;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.BoxSizing;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.Autocomplete;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.util.UUIDUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class ConfirmDialog implements Serializable
{
	/**
	 * Chooses icon fill, border and button colours in changeModalColor; DANGER keeps the
	 * template's own classes.
	 */
	private AlertType alertType;
	private String title;
	private String description;
	private ModalAction confirmAction;
	private ModalAction dismissAction;
	/**
	 * When true and no caller fields are given, createDialog builds a single required cause input,
	 * and confirm clicks with a blank value are rejected.
	 */
	private boolean inputCause;
	/**
	 * Treated as a message key for MessageSourceHelper, not as literal text.
	 */
	private String causeLabel;
	/**
	 * Also a message key; see getConfiguredErrorMessage for the fallback.
	 */
	private String errorMessage;
	/**
	 * Picks the built-in cause input type: a 200px TextArea when true, a single-line TextField
	 * when false.
	 */
	private boolean useTextArea = true;
	private String closeButtonText = "Close";
	private String submitButtonText = "Confirm";
	/**
	 * Read when the close button is clicked, not when the dialog is built, so changing it after
	 * createDialog still takes effect.
	 */
	private boolean showCancelAlert = false;
	private String cancelAlertText;
	private boolean useDismissButton = false;
	private String dismissButtonText = "Dismiss";
	/**
	 * Copied onto the Dialog in createDialog; later changes do not reach an already built dialog.
	 */
	private boolean closeOnOutsideClick = false;

	/**
	 * Keyed form components in display order. When non-empty before createDialog they replace the
	 * built-in cause input. Otherwise createDialog may fill it with one "cause" entry. It is
	 * passed to the confirm action and used by setFieldErrors.
	 */
	private LinkedHashMap<String, Component> fields;

	/**
	 * Every layout element below is looked up from this parser by template-id inside createDialog
	 * and stays null until then.
	 */
	private TemplateResourceParser parser = new TemplateResourceParser("templates/modal/confirm.htm");
	private Div confirmWrapper;
	private Div buttonWrapper;
	private Element titleLayer;
	private Element descriptionLayer;
	private Div fieldWrapper;
	private TextArea textArea;
	private TextField textField;
	private Element closeButton;
	private Button confirmButton;
	private Element confirmBorder;
	/**
	 * Created anew on every accepted confirm click and null before the first; the success and
	 * error methods restyle whichever one is current.
	 */
	private Element progressButton;
	private Div addedComponents;
	private Dialog dialog;
	/**
	 * Guard against double submission: set on an accepted confirm click and checked first by the
	 * listener. It is cleared by clearClicked, by showHideModalButtons(true) or by a rejected
	 * click.
	 */
	private final boolean[] clicked = {false};

	/**
	 * Same result as the five-argument constructor with DANGER and no cause input.
	 */
	public ConfirmDialog(String title, String description, ModalAction confirmAction)
	{
		this.alertType = AlertType.DANGER;
		this.title = title;
		this.description = description;
		this.confirmAction = confirmAction;
		this.inputCause = false;
	}

	public ConfirmDialog(AlertType alertType, String title, String description, ModalAction confirmAction)
	{
		this(alertType, title, description, false, confirmAction);
	}

	public ConfirmDialog(AlertType alertType, String title, String description, boolean inputCause, ModalAction confirmAction)
	{
		this.alertType = alertType;
		this.title = title;
		this.description = description;
		this.confirmAction = confirmAction;
		this.inputCause = inputCause;
	}

	/**
	 * Unlike the boolean overload, this both turns the alert on and sets its text in one step.
	 */
	public ConfirmDialog withShowCancelAlert(String cancelAlertText)
	{
		this.showCancelAlert = true;
		this.cancelAlertText = cancelAlertText;
		return this;
	}

	/**
	 * Enables the extra button and sets its text and callback together, so the button never shows
	 * without an action.
	 */
	public ConfirmDialog withUseDismissButton(String dismissButtonText, ModalAction dismissAction)
	{
		this.useDismissButton = true;
		this.dismissAction = dismissAction;
		this.dismissButtonText = dismissButtonText;
		return this;
	}

	public ConfirmDialog withCloseOnOutsideClick(boolean closeOnOutsideClick)
	{
		this.closeOnOutsideClick = closeOnOutsideClick;
		return this;
	}

	/**
	 * Uses errorMessage as a message key, falling back to the key
	 * "ConfirmDialog_Cause_ErrorMessage" when it is null or empty, and resolves it through
	 * MessageSourceHelper.
	 */
	private String getConfiguredErrorMessage()
	{
		return MessageSourceHelper.getMessage(StringUtils.defaultIfEmpty(errorMessage, "ConfirmDialog_Cause_ErrorMessage"));
	}

	/**
	 * Builds a new Dialog on each call and reassigns every layout field, so callers must finish
	 * configuration first. Methods that touch layout elements, such as setModalText, addComponent
	 * and removeConfirmWrapperPadding, need this to have run.
	 */
	public Dialog createDialog()
	{
		dialog = new Dialog();
		// A fresh id per call keeps each built dialog distinct in the DOM.
		String dialogId = UUIDUtil.compressUUID();
		dialog.setId(dialogId);

		VerticalLayout layout = new VerticalLayout();
		layout.setPadding(false);
		layout.setSpacing(false);
		layout.setMargin(false);
		layout.setBoxSizing(BoxSizing.CONTENT_BOX);

		dialog.setCloseOnOutsideClick(closeOnOutsideClick);

		//-- Setup Layout
		confirmWrapper = (Div) parser.getComponent();
		// These lookups must happen before setTitleText, setDescriptionText and changeModalColor
		// below, which write into the elements they return.
		titleLayer = parser.getElementByTemplateId("modal_title");
		descriptionLayer = parser.getElementByTemplateId("modal_description");
		confirmBorder = parser.getElementByTemplateId("confirm_border");
		// Hidden container that addComponent reveals and appends to.
		addedComponents = (Div) parser.getComponentByTemplateId("added_components");


		// The null-guarded setters only take effect now that the layers are assigned.
		setTitleText(title);
		setDescriptionText(description);

		// Caller fields win over inputCause. With both set, no built-in input is made, textArea
		// and textField stay null, and the blank check on confirm is skipped.
		if (MapUtils.isNotEmpty(fields))
		{
			// Swaps the flex layout for left-aligned text so the stacked custom fields line up.
			parser.removeClass("cause_field", "d-flex");
			parser.addClass("cause_field", "text-left");
			//-- Replace Cause Field to new fields
			fieldWrapper = (Div) parser.getComponentByTemplateId("cause_field");

			// LinkedHashMap iteration order is the order in which the fields appear in the dialog.
			for (Map.Entry<String, Component> entry : fields.entrySet())
			{
				Div wrapper = new Div();
				wrapper.addClassNames("w-100", "py-1", "fv-row", "mb-2", "text-start");
				wrapper.add(entry.getValue());
				fieldWrapper.add(wrapper);
			}
		}
		else if (inputCause)
		{
			// Replaces any existing map so it holds only the built-in input under "cause", the key
			// getCauseValue and setFieldErrors look for.
			fieldWrapper = (Div) parser.getComponentByTemplateId("cause_field");
			fields = new LinkedHashMap<>();

			String label = MessageSourceHelper.getMessage(StringUtils.defaultIfEmpty(causeLabel, "ConfirmDialog_Cause"));
			// The local shadows the field and holds resolved text rather than a key.
			String errorMessage = getConfiguredErrorMessage();
			if (useTextArea)
			{
				textArea = new TextArea();
				textArea.setLabel(label);
				textArea.setHeight("200px");
				textArea.setWidthFull();
				textArea.setAutocomplete(Autocomplete.OFF);
				textArea.setErrorMessage(errorMessage);
				textArea.addClassNames("mt-5", "mb-10");
				fieldWrapper.add(textArea);
				fields.put("cause", textArea);
			}
			else
			{
				textField = new TextField();
				textField.setLabel(label);
				textField.setWidthFull();
				textField.setErrorMessage(errorMessage);
				textField.setAutocomplete(Autocomplete.OFF);
				textField.addClassNames("mt-5", "mb-10");
				fieldWrapper.add(textField);
				fields.put("cause", textField);
			}
		}

		buttonWrapper = (Div) parser.getComponentByTemplateId("modal_button_wrapper");

		Element closeIcon = parser.getElementByTemplateId("modal_close");
		// The corner icon closes the dialog directly, without the cancel notification the close
		// button can show.
		closeIcon.addEventListener("click", (DomEventListener & Serializable) e ->
		{
			dialog.close();
		});

		//-- Close button
		closeButton = parser.getElementByTemplateId("modal_close_button");
		closeButton.setText(closeButtonText);
		// When the cancel alert is on, a failure notification opens at the top end for 5000 ms
		// before the dialog closes.
		closeButton.addEventListener("click", (DomEventListener & Serializable) e ->
		{
			if (isShowCancelAlert())
			{
				Notification cancel = ComponentHelper.createFailedNotification(cancelAlertText);
				cancel.setPosition(Notification.Position.TOP_END);
				cancel.setDuration(5000);
				cancel.open();
			}
			dialog.close();
		});

		//-- Confirm button
		confirmButton = new Button();
		// Default danger styling; changeModalColor swaps it for other alert types.
		confirmButton.addClassNames("btn", "btn-light-danger", "m-2", "h-45px");
		confirmButton.getElement().setAttribute("template-id", "modal_confirm_button");
		// Must run after closeButton, confirmBorder and confirmButton are assigned, since it edits
		// the classes of all three.
		changeModalColor();
		// Enter submits only when the dialog has inputs to type into.
		if (inputCause || MapUtils.isNotEmpty(getFields()))
		{
			confirmButton.addClickShortcut(Key.ENTER);
		}
		confirmButton.setText(submitButtonText);
		confirmButton.addClickListener((ComponentEventListener & Serializable) e ->
		{
			// A click that arrives while an accepted one is still being processed is dropped.
			if (clicked[0])
			{
				return;
			}

			boolean process = true;
			// getCause returns an empty string when inputCause is off, and the blank checks below
			// only run when it is on and the built-in input was created.
			String cause = getCause();
			// Validates only the built-in input, matching the flag to the component actually
			// created.
			if (inputCause && (useTextArea ? textArea != null : textField != null))
			{
				if (useTextArea)
				{
					// Clearing invalid first means a value fixed since the last attempt loses its
					// old error.
					textArea.setInvalid(false);
					if (StringUtils.isBlank(cause))
					{
						textArea.setInvalid(true);
						textArea.setErrorMessage(getConfiguredErrorMessage());
						process = false;
					}
				}
				else
				{
					textField.setInvalid(false);
					if (StringUtils.isBlank(cause))
					{
						textField.setInvalid(true);
						textField.setErrorMessage(getConfiguredErrorMessage());
						process = false;
					}
				}
			}

			if (process)
			{
				// Guard, hidden buttons and the progress element are set before the action runs,
				// so the action can restore or restyle them.
				clicked[0] = true;
				showHideModalButtons(false);
				if (progressButton != null)
				{
					progressButton.removeFromParent();
				}
				progressButton = showProgressing();
				// A new progress element replaces the previous one on every accepted click.
				buttonWrapper.getElement().appendChild(progressButton);
				// Clears earlier validation marks on every field before the action may set new
				// ones via setFieldErrors.
				if (MapUtils.isNotEmpty(fields))
				{
					FormHelper.resetValidation(fields.values().toArray(new Component[0]));
				}
				// The action gets null fields when neither caller fields nor inputCause were set.
				confirmAction.action(this, progressButton, fields);
			}
			else
			{
				// A rejected click leaves the guard open so the user can correct the input and
				// retry.
				clicked[0] = false;
			}

		});
		buttonWrapper.add(confirmButton);

		// The dismiss button sits hidden in the template until it is enabled here.
		if (isUseDismissButton())
		{
			Element dismissButton = parser.getElementByTemplateId("modal_dismiss_button");
			ComponentHelper.show(dismissButton);
			dismissButton.setText(dismissButtonText);
			dismissButton.addEventListener("click", (DomEventListener & Serializable) e ->
			{
				// The dismiss action gets no progress element or fields. The isOpened check lets
				// the action close the dialog itself without a second close.
				dismissAction.action(this, null, null);
				if (dialog.isOpened())
				{
					dialog.close();
				}

			});
		}

		// Strips the dialog's own spacing so the template controls the layout.
		dialog.getElement().getStyle().set("margin", "0");
		dialog.getElement().getStyle().set("padding", "0");
		layout.add(confirmWrapper);
		dialog.add(layout);
		return dialog;
	}

	/**
	 * Needs createDialog first, because addedComponents is null before it.
	 */
	public void addComponent(Component component)
	{
		ComponentHelper.show(addedComponents);
		addedComponents.add(component);
	}

	public void clearClicked()
	{
		clicked[0] = false;
	}

	/**
	 * Does nothing before createDialog. show true restores the close, confirm and (if enabled)
	 * dismiss buttons, hides the progress element and re-arms the click guard. show false hides
	 * all three regardless of useDismissButton.
	 */
	public void showHideModalButtons(boolean show)
	{
		if (buttonWrapper == null)
		{
			return;
		}

		if (show)
		{
			ComponentHelper.show(ComponentHelper.retrieveByTemplateId(buttonWrapper.getElement(), "modal_close_button"));
			ComponentHelper.show(ComponentHelper.retrieveByTemplateId(buttonWrapper.getElement(), "modal_confirm_button"));
			if (useDismissButton)
			{
				ComponentHelper.show(ComponentHelper.retrieveByTemplateId(buttonWrapper.getElement(), "modal_dismiss_button"));
			}
			// Finds the progress element by the template-id that showProgressing gives it.
			ComponentHelper.hide(ComponentHelper.retrieveByTemplateId(buttonWrapper.getElement(), "button_progress"));
			clearClicked();
		}
		else
		{
			ComponentHelper.hide(ComponentHelper.retrieveByTemplateId(buttonWrapper.getElement(), "modal_close_button"));
			ComponentHelper.hide(ComponentHelper.retrieveByTemplateId(buttonWrapper.getElement(), "modal_dismiss_button"));
			ComponentHelper.hide(ComponentHelper.retrieveByTemplateId(buttonWrapper.getElement(), "modal_confirm_button"));
		}

		// Re-applies the alert colours; removing before adding keeps the class lists free of
		// duplicates on repeated calls.
		changeModalColor();
	}

	protected void changeModalColor()
	{
		// The template and the confirm button already carry danger classes, so DANGER needs no
		// change.
		if (alertType.equals(AlertType.DANGER)) return;
		Element icon = parser.getElementByTemplateId("modal_icon");
		String iconColor = alertType.getIconColor();
		icon.getStyle().set("fill", iconColor);

		confirmBorder.getClassList().remove("border-danger");
		closeButton.getClassList().remove("btn-outline-danger");
		confirmButton.removeClassNames("btn-light-danger");

		// The border class is derived from the constant name, e.g. DANGER lowercases to "danger"
		// and gives "border-danger", the class removed above.
		confirmBorder.getClassList().add("border-" + alertType.name().toLowerCase());
		closeButton.getClassList().add(alertType.getBtnOutlineCss());
		confirmButton.addClassNames(alertType.getBtnLightCss());
	}

	/**
	 * Returns "" when inputCause is off or the matching built-in input was never created, so
	 * callers need not check for missing components.
	 */
	protected String getCause()
	{
		if (inputCause)
		{
			if (useTextArea)
			{
				if (textArea != null)
				{
					return textArea.getValue();
				}
			}
			else
			{
				if (textField != null)
				{
					return textField.getValue();
				}
			}
		}

		return "";
	}

	/**
	 * Builds a fresh element per call. Its template-id button_progress lets showHideModalButtons
	 * find and hide it later.
	 */
	protected Element showProgressing()
	{
		TemplateResourceParser buttonParser = new TemplateResourceParser("<a class=\"btn btn-outline btn-outline-primary btn-active-primary m-2\" template-id=\"button_progress\">Progressing...</a>", false);

		return buttonParser.getBodyElement();
	}

	/**
	 * Writes only to the rendered layer, not to the title field, so a later createDialog would
	 * show the old title; before createDialog it does nothing.
	 */
	public void setTitleText(String title)
	{
		if (titleLayer != null)
		{
			titleLayer.setText(title);
		}
	}

	public void setDescriptionText(String description)
	{
		if (descriptionLayer != null)
		{
			descriptionLayer.setText(description);
		}
	}

	public void closeDialog()
	{
		if (dialog != null)
		{
			dialog.close();
		}
	}


	/**
	 * Unlike the guarded setters, this requires createDialog to have run; null text becomes an
	 * empty string.
	 */
	public void setModalText(String title, String description)
	{
		titleLayer.setText(StringUtils.defaultString(title));
		descriptionLayer.setText(StringUtils.defaultString(description));
	}

	/**
	 * Affects only the built-in cause input; caller-supplied fields get errors through
	 * setFieldErrors instead.
	 */
	public void setErrorMessageOnForm(String errorMessage)
	{
		if (inputCause)
		{
			if (useTextArea)
			{
				if (textArea != null)
				{
					textArea.setInvalid(true);
					textArea.setErrorMessage(errorMessage);
				}
			}
			else
			{
				if (textField != null)
				{
					textField.setInvalid(true);
					textField.setErrorMessage(errorMessage);
				}
			}
		}
	}

	public ConfirmDialog withAlertType(AlertType alertType)
	{
		this.alertType = alertType;
		return this;
	}

	public ConfirmDialog withTitle(String title)
	{
		this.title = title;
		return this;
	}

	public ConfirmDialog withDescription(String description)
	{
		this.description = description;
		return this;
	}

	public ConfirmDialog withConfirmAction(ModalAction confirmAction)
	{
		this.confirmAction = confirmAction;
		return this;
	}

	public ConfirmDialog withDismissAction(ModalAction dismissAction)
	{
		this.dismissAction = dismissAction;
		return this;
	}

	public ConfirmDialog withInputCause(boolean inputCause)
	{
		this.inputCause = inputCause;
		return this;
	}

	public ConfirmDialog withCauseLabel(String causeLabel)
	{
		this.causeLabel = causeLabel;
		return this;
	}

	public ConfirmDialog withErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
		return this;
	}

	public ConfirmDialog withUseTextArea(boolean useTextArea)
	{
		this.useTextArea = useTextArea;
		return this;
	}

	/**
	 * Empty or null text is ignored, keeping the previous button label.
	 */
	public ConfirmDialog withCloseButtonText(String closeButtonText)
	{
		if (StringUtils.isNotEmpty(closeButtonText))
			this.closeButtonText = closeButtonText;
		return this;
	}

	public ConfirmDialog withSubmitButtonText(String submitButtonText)
	{
		if (StringUtils.isNotEmpty(submitButtonText))
			this.submitButtonText = submitButtonText;
		return this;
	}

	/**
	 * Sets only the flag; without withCancelAlertText the notification text stays null.
	 */
	public ConfirmDialog withShowCancelAlert(boolean showCancelAlert)
	{
		this.showCancelAlert = showCancelAlert;
		return this;
	}

	public ConfirmDialog withCancelAlertText(String cancelAlertText)
	{
		this.cancelAlertText = cancelAlertText;
		return this;
	}

	public ConfirmDialog withUseDismissButton(boolean useDismissButton)
	{
		this.useDismissButton = useDismissButton;
		return this;
	}

	public ConfirmDialog withDismissButtonText(String dismissButtonText)
	{
		this.dismissButtonText = dismissButtonText;
		return this;
	}

	/**
	 * Must be called before createDialog for the fields to be rendered and to replace the built-in
	 * cause input.
	 */
	public ConfirmDialog withFields(LinkedHashMap<String, Component> fields)
	{
		this.fields = fields;
		return this;
	}

	/**
	 * createDialog reassigns fieldWrapper whenever it builds fields, so this value survives only
	 * when neither fields nor inputCause is set.
	 */
	public ConfirmDialog withFieldWrapper(Div fieldWrapper)
	{
		this.fieldWrapper = fieldWrapper;
		return this;
	}

	/**
	 * Static reader for the map handed to a ModalAction. It returns null when there is no "cause"
	 * key and reads anything that is not a TextField as a TextArea. The map itself must be
	 * non-null.
	 */
	public static String getCauseValue(Map<String, Component> fields)
	{
		String cause = null;

		if (fields.containsKey("cause"))
		{
			Component component = fields.get("cause");
			if (component instanceof TextField)
			{
				cause = ((TextField) component).getValue();
			}
			else
			{
				cause = ((TextArea) component).getValue();
			}
		}

		return cause;
	}

	/**
	 * Shows the error title and description. If a progress element exists, it becomes a red
	 * "Error" button that closes the dialog when clicked.
	 */
	public void showErrorProgressButton(String title, String description)
	{
		setTitleText(title);
		setDescriptionText(description);

		if (progressButton != null)
		{
			progressButton.setText("Error");
			progressButton.getClassList().remove("btn-outline-primary");
			progressButton.getClassList().remove("btn-active-primary");
			progressButton.getClassList().add("btn-danger");
			progressButton.addEventListener("click", (DomEventListener & Serializable) event ->
			{
				closeDialog();
			});
		}
	}

	/**
	 * Defaults to reloading the page after the success button is clicked.
	 */
	public void showSuccessProgressButton(String buttonText)
	{
		showSuccessProgressButton(buttonText, true);
	}

	/**
	 * Requires an accepted confirm click first, since progressButton is null until then. A click
	 * closes the dialog and, when refresh is true, reloads the current page.
	 */
	public void showSuccessProgressButton(String buttonText, boolean refresh)
	{
		progressButton.setText(buttonText);
		progressButton.getClassList().remove("btn-outline-primary");
		progressButton.getClassList().remove("btn-active-primary");
		progressButton.getClassList().add("btn-success");
		progressButton.addEventListener("click", (DomEventListener & Serializable) event ->
		{
			closeDialog();
			if (refresh)
				UI.getCurrent().getPage().reload();
		});
	}

	/**
	 * Marks each field named in fieldError with only its first message; unknown keys are skipped.
	 * For example {"cause": ["Required", "Too short"]} sets "Required" on the cause input. Nothing
	 * happens when this dialog has no fields.
	 */
	public void setFieldErrors(Map<String, List<String>> fieldError)
	{
		if (MapUtils.isNotEmpty(fields))
		{
			for (String key : fieldError.keySet())
			{
				Component component = fields.get(key);

				if (component != null)
				{
					FormHelper.setInvalid(component, fieldError.get(key).get(0));
				}
			}
		}
	}

	/**
	 * Needs createDialog first, since confirmWrapper is assigned there.
	 */
	public ConfirmDialog removeConfirmWrapperPadding()
	{
		confirmWrapper.removeClassNames("px-10", "px-lg-20");
		return this;
	}

	public AlertType getAlertType() {
		return this.alertType;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}

	public ModalAction getConfirmAction() {
		return this.confirmAction;
	}

	public ModalAction getDismissAction() {
		return this.dismissAction;
	}

	public boolean isInputCause() {
		return this.inputCause;
	}

	public String getCauseLabel() {
		return this.causeLabel;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public boolean isUseTextArea() {
		return this.useTextArea;
	}

	public String getCloseButtonText() {
		return this.closeButtonText;
	}

	public String getSubmitButtonText() {
		return this.submitButtonText;
	}

	public boolean isShowCancelAlert() {
		return this.showCancelAlert;
	}

	public String getCancelAlertText() {
		return this.cancelAlertText;
	}

	public boolean isUseDismissButton() {
		return this.useDismissButton;
	}

	public String getDismissButtonText() {
		return this.dismissButtonText;
	}

	public boolean isCloseOnOutsideClick() {
		return this.closeOnOutsideClick;
	}

	public LinkedHashMap<String, Component> getFields() {
		return this.fields;
	}

	public TemplateResourceParser getParser() {
		return this.parser;
	}

	public Div getConfirmWrapper() {
		return this.confirmWrapper;
	}

	public Div getButtonWrapper() {
		return this.buttonWrapper;
	}

	public Element getTitleLayer() {
		return this.titleLayer;
	}

	public Element getDescriptionLayer() {
		return this.descriptionLayer;
	}

	public Div getFieldWrapper() {
		return this.fieldWrapper;
	}

	public TextArea getTextArea() {
		return this.textArea;
	}

	public TextField getTextField() {
		return this.textField;
	}

	public Element getCloseButton() {
		return this.closeButton;
	}

	public Button getConfirmButton() {
		return this.confirmButton;
	}

	public Element getConfirmBorder() {
		return this.confirmBorder;
	}

	public Element getProgressButton() {
		return this.progressButton;
	}

	public Div getAddedComponents() {
		return this.addedComponents;
	}

	public Dialog getDialog() {
		return this.dialog;
	}

	/**
	 * Returns the live guard array, so writing to it changes whether confirm clicks are accepted.
	 */
	public boolean[] getClicked() {
		return this.clicked;
	}

	public void setAlertType(final AlertType alertType) {
		this.alertType = alertType;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setConfirmAction(final ModalAction confirmAction) {
		this.confirmAction = confirmAction;
	}

	public void setDismissAction(final ModalAction dismissAction) {
		this.dismissAction = dismissAction;
	}

	public void setInputCause(final boolean inputCause) {
		this.inputCause = inputCause;
	}

	public void setCauseLabel(final String causeLabel) {
		this.causeLabel = causeLabel;
	}

	public void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setUseTextArea(final boolean useTextArea) {
		this.useTextArea = useTextArea;
	}

	public void setCloseButtonText(final String closeButtonText) {
		this.closeButtonText = closeButtonText;
	}

	public void setSubmitButtonText(final String submitButtonText) {
		this.submitButtonText = submitButtonText;
	}

	public void setShowCancelAlert(final boolean showCancelAlert) {
		this.showCancelAlert = showCancelAlert;
	}

	public void setCancelAlertText(final String cancelAlertText) {
		this.cancelAlertText = cancelAlertText;
	}

	public void setUseDismissButton(final boolean useDismissButton) {
		this.useDismissButton = useDismissButton;
	}

	public void setDismissButtonText(final String dismissButtonText) {
		this.dismissButtonText = dismissButtonText;
	}

	public void setCloseOnOutsideClick(final boolean closeOnOutsideClick) {
		this.closeOnOutsideClick = closeOnOutsideClick;
	}

	public void setFields(final LinkedHashMap<String, Component> fields) {
		this.fields = fields;
	}

	public void setParser(final TemplateResourceParser parser) {
		this.parser = parser;
	}

	public void setConfirmWrapper(final Div confirmWrapper) {
		this.confirmWrapper = confirmWrapper;
	}

	public void setButtonWrapper(final Div buttonWrapper) {
		this.buttonWrapper = buttonWrapper;
	}

	public void setTitleLayer(final Element titleLayer) {
		this.titleLayer = titleLayer;
	}

	public void setDescriptionLayer(final Element descriptionLayer) {
		this.descriptionLayer = descriptionLayer;
	}

	public void setFieldWrapper(final Div fieldWrapper) {
		this.fieldWrapper = fieldWrapper;
	}

	public void setTextArea(final TextArea textArea) {
		this.textArea = textArea;
	}

	public void setTextField(final TextField textField) {
		this.textField = textField;
	}

	public void setCloseButton(final Element closeButton) {
		this.closeButton = closeButton;
	}

	public void setConfirmButton(final Button confirmButton) {
		this.confirmButton = confirmButton;
	}

	public void setConfirmBorder(final Element confirmBorder) {
		this.confirmBorder = confirmBorder;
	}

	public void setProgressButton(final Element progressButton) {
		this.progressButton = progressButton;
	}

	public void setAddedComponents(final Div addedComponents) {
		this.addedComponents = addedComponents;
	}

	public void setDialog(final Dialog dialog) {
		this.dialog = dialog;
	}
}
