/*
 * Fluent front end for building either a modal or a dropdown menu. Chained methods write settings
 * into one ModalContext and return this; createModal or createModalMenu then reads those settings.
 * createModal appends the trigger button and the modal layer to a parent, linked through the modal
 * id. createModalMenu instead turns a target component into a KTMenu dropdown that the button
 * opens. Configure first, because both create methods read the settings at call time.
 */
package io.lanrara.admin.view.theme.metronic.modal;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.common.util.CollectionUtil;

import org.apache.commons.lang3.StringUtils;

public class ModalFactory {
  /**
   * The single settings holder for this factory, created in the constructor and never replaced.
   */
  private ModalContext context;

  public ModalFactory(String modalId) {
    this.context = new ModalContext(modalId);
  }

  public ModalFactory(String modalId, String title, String width, String height) {
    this.context = new ModalContext(modalId, title, width, height);
  }

  public void createModal(Component parent) {
    // The button is fetched with initial true, which gives it data-bs-toggle and data-bs-target
    // before the layer with id modalId is appended beside it.
    parent.getElement().appendChild(context.getModalButton(true).getElement(), context.getModalLayer().getElement());
  }

  public void createModalMenu(Component parent, Component target, ModalTrigger trigger, ModalPosition position, ModalWidth width) {
    // Null arguments fall back to click, bottom-end placement and a 200px width.
    if (trigger == null) {
      trigger = ModalTrigger.CLICK;
    }
    if (position == null) {
      position = ModalPosition.BOTTOM_END;
    }
    if (width == null) {
      width = ModalWidth.W_200PX;
    }

    Div menuWrapper = ComponentHelper.div(parent, "me-0");
    // Enum names become attribute and class values; for example BOTTOM_END gives "bottom-end" and
    // W_200PX gives "w-200px".
    String modalPosition = StringUtils.replace(position.name().toLowerCase(), "_", "-");
    String modalWidth = StringUtils.replace(width.name().toLowerCase(), "_", "-");

    // false keeps the Bootstrap modal attributes off; the KTMenu attributes set below make the
    // button open the menu instead.
    Button menuButton = context.getModalButton(false);
    menuButton.getElement().setAttribute("data-kt-menu-trigger", trigger.name().toLowerCase());
    menuButton.getElement().setAttribute("data-kt-menu-placement", modalPosition);

    target.getElement().getClassList().addAll(CollectionUtil.list("menu", "menu-sub",
        "menu-sub-dropdown", "py-3", modalWidth, "bg-white"));

    String modalId = context.getModalId();
    // An id already on the target is kept; only a target without an id takes the modal id.
    if (target.getId().isPresent()) {
      modalId = target.getId().get();
    } else {
      target.setId(modalId);
    }
    if (target.getElement().getAttribute("data-kt-menu") == null) {
      target.getElement().setAttribute("data-kt-menu", "true");
    }

    menuWrapper.add(menuButton, target);
    // Runs in the browser after the elements are added so KTMenu picks up the new menu;
    // UI.getCurrent() needs a current Vaadin UI, so call this from UI code.
    UI.getCurrent().getPage().executeJs("KTMenu.createInstances();");
  }

  public ModalFactory modalButton(String icon, String buttonText, String... buttonClass) {
    this.context.modalButton(icon, buttonText, buttonClass);
    return this;
  }

  public ModalFactory modalButton(Button modalButton) {
    this.context.setModalButton(modalButton);
    return this;
  }

  public ModalFactory closeButton(Button closeButton) {
    this.context.setCloseButton(closeButton);
    return this;
  }

  public ModalFactory fullScreen() {
    this.context.setFullScreen(true);
    return this;
  }

  public ModalFactory modal() {
    this.context.setFullScreen(false);
    return this;
  }

  public ModalFactory modalLayer(Div modalLayer) {
    this.context.setModalLayer(modalLayer);
    return this;
  }

  public ModalFactory hideBottomButton() {
    // Clears the context's own list, so the footer of the built layout stays empty.
    this.context.getBottomButtons().clear();
    return this;
  }

  public ModalFactory content(String content) {
    this.context.setContent(content);
    return this;
  }

  /**
   * With useDefaultLayer false, getModalLayer wraps the component in only the modal pieces it
   * lacks, instead of using the built header, body and footer.
   */
  public ModalFactory modalContents(Component modalContents, boolean useDefaultLayer) {
    this.context.setModalContents(modalContents);
    this.context.setUseDefaultLayer(useDefaultLayer);
    return this;
  }
}
