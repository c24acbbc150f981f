/*
 * Holds the settings for one Bootstrap-style modal and builds its two pieces, the trigger button
 * and the modal layer. getModalButton makes a default button if none was set and can add
 * data-bs-toggle and data-bs-target pointing at "#" plus modalId. getModalLayer usually gives the
 * layer that same id, so the button finds the layer through it. The layer takes one of three
 * shapes: a caller-supplied layer, given contents wrapped in whatever modal shells they lack, or a
 * built header, body and footer. Setters must run before these getters, because the getters read
 * the fields when called.
 */
package io.lanrara.admin.view.theme.metronic.modal;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Paragraph;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.resolver.ComponentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * description: Modal 요소
 * </pre>
 */
public class ModalContext {
  /**
   * Trigger button; getModalButton(boolean) creates a default one if this is still null.
   */
  private Button modalButton;
  private String icon;
  private String buttonText;
  /**
   * Kept as given; modalButton builds the actual button from it.
   */
  private String[] buttonClass;

  /**
   * When set, getCloseButton returns this instead of building a close div.
   */
  private Button closeButton;

  /**
   * Shared key that links the layer's id to the button's data-bs-target value, "#" + modalId.
   */
  private String modalId;
  private String title;
  /**
   * Default size, applied to the dialog div only in the built, non-fullscreen layout.
   */
  private String width = "400px";
  private String height = "500px";

  private boolean useCloseButton = true;
  private boolean fullScreen = false;
  /**
   * When set, getModalLayer returns this div unchanged except for its id.
   */
  private Div modalLayer;
  /**
   * Plain text shown as a body paragraph only when modalContents is null.
   */
  private String content;
  private Component modalContents;
  /**
   * True places modalContents inside a generated modal-body; false makes getModalLayer wrap
   * modalContents in only the modal shells it lacks.
   */
  private boolean useDefaultLayer = true;

  /**
   * In the built layout the footer div is always created, but it is filled only when this list is
   * non-empty.
   */
  private List<Button> bottomButtons = new ArrayList<>();

  protected ModalContext(String modalId) {
    this.modalId = modalId;
  }

  protected ModalContext(String modalId, String title, String width, String height) {
    this.modalId = modalId;
    this.title = title;
    this.width = width;
    this.height = height;
  }

  /**
   * Modal 이벤트 버튼.
   * @param initial modal 토글 속성 설정 여부
   * @return button.
   */
  protected Button getModalButton(boolean initial) {
    // Lazy default: no icon, the text "Show" and primary button classes, so a caller that never
    // configured a button still gets one.
    if (modalButton == null) {
      modalButton(null, "Show", "btn btn-primary ms-3 mb-5 btn-section");
    }
    // Passing false, as the menu path does, leaves off the Bootstrap modal attributes, so the
    // button does not open a modal.
    if (initial) {
      initialModalButton();
    }
    return modalButton;
  }

  /**
   * 이벤트 발생 버튼 설정.
   * @param icon icon name (ARR015)
   * @param buttonText 버튼에 표시될 텍스트
   * @param buttonClass 버튼 스타일
   */
  protected void modalButton(String icon, String buttonText, String... buttonClass) {
    // Stores the raw settings first and then builds the button; a null or empty icon name gives a
    // button with no icon.
    setIcon(icon);
    setButtonText(buttonText);
    setButtonClass(buttonClass);
    Icon buttonIcon = null;
    if (StringUtils.isNotEmpty(icon)) {
      buttonIcon = DuotoneIcon.get(icon);
    }
    setModalButton(ComponentHelper.button(buttonIcon, buttonText, buttonClass));
  }

  /**
   * modal 버튼 속성 설정.
   */
  protected void initialModalButton() {
    // Each attribute is set only when absent, so a caller-supplied button keeps its own toggle or
    // target, and a repeated call changes nothing.
    if (modalButton.getElement().getAttribute("data-bs-toggle") == null) {
      modalButton.getElement().setAttribute("data-bs-toggle", "modal");
    }
    if (modalButton.getElement().getAttribute("data-bs-target") == null) {
      modalButton.getElement().setAttribute("data-bs-target", "#" + modalId);
    }
  }

  /**
   * Modal layer 생성.
   * @return Modal Layer DIV
   */
  protected Div getModalLayer() {
    // Every path returns a Div; the last two branches build new wrapper divs on each call, so call
    // this once per modal.
    Div layer;
    if (modalLayer != null) {
      layer = modalLayer;
      // A supplied layer has its id overwritten so that the button's target "#" + modalId finds
      // it.
      layer.setId(modalId);
    } else {
      // 미리 정의된 modalContents 가 존재하고, default layer를 사용하지 않는다면,
      if (modalContents != null && !useDefaultLayer) {
        ComponentHelper helper = new ComponentHelper();

        // modalContents 에 modal 클래스가 없으면 감싸는 div.modal 을 생성
        Div top = null;
        if (!modalContents.getElement().getClassList().contains("modal")) {
          top = ComponentHelper.div("modal");
          top.setId(modalId);
        }
        if (ComponentHelper.retrieveByClassName(modalContents, "modal-dialog") == null) {
          if (top == null) {
            top = ComponentHelper.div("modal fade");
            top.setId(modalId);
          }
          // Example: contents with class "modal fade" and no inner modal-dialog leaves top null,
          // so a new "modal fade" div is made here, and the contents end up nested as top >
          // modal-dialog > modal-content > contents.
          modalContents.getElement().getClassList().remove("modal");
          modalContents.getElement().getClassList().remove("fade");
          // Clearing the contents' classes and id leaves them, and modalId, only on the new outer
          // div.
          modalContents.setId("");

          Div modalDialog = ComponentHelper.div(top, "modal-dialog");
          Div modalContent = ComponentHelper.div(modalDialog, "modal-content");
          // div.modal 내부의 div.content 부터 시작한다면,
          modalContent.add(modalContents);
        } else if (top != null) {
          // Contents that already have a modal-dialog but no "modal" class go straight into the
          // new div.modal.
          top.add(modalContents);
        }

        // top stays null only when the contents already have the "modal" class and an inner
        // modal-dialog. They are then used as the layer themselves, so they must be a Div because
        // of the cast, and they must already carry modalId for the button to reach them.
        if (top == null) {
          layer = (Div) modalContents;
        } else {
          layer = top;
        }
      } else {
        // Built layout nests modal > modal-dialog > modal-content > header, body and footer, with
        // ids from modalId; for example "m1" gives "m1-dialog", "m1-header", "m1-body" and
        // "m1-footer".
        layer = ComponentHelper.div("modal fade");
        layer.setId(modalId);

        Div dialog = ComponentHelper.div(layer, "modal-dialog");
        dialog.setId(modalId + "-dialog");
        // Fullscreen ignores width and height; otherwise they size the dialog, 400px by 500px
        // unless set.
        if (fullScreen) {
          layer.addClassName("bg-white");
          dialog.addClassName("modal-fullscreen");
        } else {
          dialog.getStyle().set("width", width);
          dialog.getStyle().set("height", height);
        }

        Div content = ComponentHelper.div(dialog, "modal-content");
        content.setId(modalId + "-content");

        // header 영역
        Div header = ComponentHelper.div(content, "modal-header");
        header.setId(modalId + "-header");
        // When the title is null or empty, the h5 is left out but the header div is still created.
        if (StringUtils.isNotEmpty(title)) {
          Element h5 = ComponentHelper.element(header, "h5", "modal-title");
          h5.setText(title);
        }

        if (useCloseButton) {
          header.add(getCloseButton());
        }

        // body 영역
        if (modalContents != null) {
          if (useDefaultLayer) {
            Div contentsLayer = ComponentHelper.div(content, "modal-body");
            contentsLayer.add(modalContents);
            contentsLayer.setId(modalId + "-body");
          } else {
            content.add(modalContents);
          }
        } else {
          // With no contents component, the body shows the content text as a paragraph.
          Div contentsLayer = ComponentHelper.div(content, "modal-body");
          contentsLayer.setId(modalId + "-body");
          Paragraph paragraph = new Paragraph(this.content);
          contentsLayer.add(paragraph);
        }

        // footer 영역
        Div footer = ComponentHelper.div(content, "modal-footer");
        footer.setId(modalId + "-footer");
        if (CollectionUtils.isNotEmpty(bottomButtons)) {
          footer.add(bottomButtons.toArray(bottomButtons.toArray(new Button[0])));
        }
      }
    }

    return layer;
  }

  protected Component getCloseButton() {
    // A configured close button wins; otherwise a new close div is built on each call.
    if (closeButton != null) {
      return closeButton;
    }

    Div closeDiv = ComponentHelper.div("btn btn-sm btn-icon btn-active-color-primary");
    // data-bs-dismiss="modal" makes Bootstrap close the enclosing modal when the div is clicked.
    closeDiv.getElement().setAttribute("data-bs-dismiss", "modal");
    closeDiv.getElement().setAttribute("aria-label", "Close");
    Span iconSpan = ComponentHelper.span(closeDiv, "svg-icon svg-icon-1");
    Icon icon = DuotoneIcon.get("ARR061");
    iconSpan.add(icon);
    return closeDiv;
  }

  protected Button getModalButton() {
    return modalButton;
  }

  protected String getIcon() {
    return icon;
  }

  protected String getButtonText() {
    return buttonText;
  }

  protected String[] getButtonClass() {
    return buttonClass;
  }

  protected String getModalId() {
    return modalId;
  }

  protected String getTitle() {
    return title;
  }

  protected String getWidth() {
    return width;
  }

  protected String getHeight() {
    return height;
  }

  protected boolean isUseCloseButton() {
    return useCloseButton;
  }

  protected boolean isFullScreen() {
    return fullScreen;
  }

  protected String getContent() {
    return content;
  }

  protected Component getModalContents() {
    return modalContents;
  }

  protected boolean isUseDefaultLayer() {
    return useDefaultLayer;
  }

  protected List<Button> getBottomButtons() {
    return bottomButtons;
  }

  protected void setModalButton(final Button modalButton) {
    this.modalButton = modalButton;
  }

  protected void setIcon(final String icon) {
    this.icon = icon;
  }

  protected void setButtonText(final String buttonText) {
    this.buttonText = buttonText;
  }

  protected void setButtonClass(final String[] buttonClass) {
    this.buttonClass = buttonClass;
  }

  protected void setCloseButton(final Button closeButton) {
    this.closeButton = closeButton;
  }

  protected void setModalId(final String modalId) {
    this.modalId = modalId;
  }

  protected void setTitle(final String title) {
    this.title = title;
  }

  protected void setWidth(final String width) {
    this.width = width;
  }

  protected void setHeight(final String height) {
    this.height = height;
  }

  protected void setUseCloseButton(final boolean useCloseButton) {
    this.useCloseButton = useCloseButton;
  }

  protected void setFullScreen(final boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  protected void setModalLayer(final Div modalLayer) {
    this.modalLayer = modalLayer;
  }

  protected void setContent(final String content) {
    this.content = content;
  }

  protected void setModalContents(final Component modalContents) {
    this.modalContents = modalContents;
  }

  protected void setUseDefaultLayer(final boolean useDefaultLayer) {
    this.useDefaultLayer = useDefaultLayer;
  }

  protected void setBottomButtons(final List<Button> bottomButtons) {
    this.bottomButtons = bottomButtons;
  }
}
