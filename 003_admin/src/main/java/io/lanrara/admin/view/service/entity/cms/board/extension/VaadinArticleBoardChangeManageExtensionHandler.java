/*
 * Adds a board-change control to the article entity form and performs the migration that control
 * asks for. overrideArticleEntityForm replaces the "viewBoardName" component with a read-only
 * board name. When other boards exist under the same service, it also adds a button that opens a
 * confirm dialog with board and topic selectors. A map from board id string to topic options is
 * built once per form. That map is shared by the board selector's change listener and by
 * migrateArticleToBoard, which validates the selection, calls the article client, reports the
 * result and arms the confirm button to navigate to the moved article.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.ArticleMigrateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Priority 110 places this handler in the article manage extension chain alongside other handlers.
 */
@RegisterExtensionHandler(manager = "rcmArticleManageExtensionManager", priority = 110)
public class VaadinArticleBoardChangeManageExtensionHandler extends AbstractArticleManageExtensionHandler {

  protected final ArticleClientService clientService;
  protected final BoardClientService boardClientService;

  public VaadinArticleBoardChangeManageExtensionHandler(ArticleClientService clientService, BoardClientService boardClientService) {
    this.clientService = clientService;
    this.boardClientService = boardClientService;
  }

  @Override
  public ExtensionResultStatusType overrideArticleEntityForm(ArticleDTO article, EntityForm entityForm) {
    // Only forms that carry a "viewBoardName" field are handled; that field must be a
    // ComponentField or the cast fails.
    if (entityForm.getFields().containsKey("viewBoardName")) {
      ComponentField viewBoardName = (ComponentField) entityForm.getFields().get("viewBoardName");

      Div div = new Div();

      TextField boardName = new TextField();
      boardName.setLabel(viewBoardName.getName());
      boardName.setValue(article.getBoardName());
      boardName.setReadOnly(true);

      LinkedHashMap<String, Component> fields = new LinkedHashMap<>();

      LinkedHashMap<String, String> boardListMap = new LinkedHashMap<>();
      Map<String, List<EnumerationFieldOption>> boardTopics = new HashMap<>();
      // The article's serviceEntityId is treated as its current board id; a non-numeric value
      // makes Long.valueOf throw NumberFormatException.
      Long boardId = Long.valueOf(article.getServiceEntityId());

      ResponseWrapper<BoardDTO> boardWrapper = boardClientService.findBoard(boardId);
      BoardDTO board = boardWrapper.getData();
      // Candidate boards are those returned for the same service id and alias as the current
      // board.
      ResponseListWrapper<BoardDTO, BoardSearchForm> boardListWrapper = boardClientService.searchBoards(new BoardSearchForm()
          .withServiceId(board.getServiceId())
          .withServiceAlias(board.getServiceAlias())
      );

      // emptyIfNull turns a null list into no iterations, and the current board is skipped so an
      // article cannot be moved onto itself.
      for (BoardDTO dto : CollectionUtils.emptyIfNull(boardListWrapper.getList())) {
        if (!dto.getId().equals(boardId)) {
          String boardIdStr = dto.getId().toString();
          boardListMap.put(dto.getId().toString(), dto.getName());

          // Boards without topics get no entry, so later a missing key means no topic is required
          // for that board.
          if (ArrayUtils.isNotEmpty(dto.getTopics())) {
            List<EnumerationFieldOption> options = new ArrayList<>();
            // Options are numbered from 1 in array order, with label and value both the topic
            // text; topics {"news","qna"} give (1,news) and (2,qna).
            int i = 1;
            for (String topic : dto.getTopics()) {
              options.add(new EnumerationFieldOption().withOrder(i++).withLabel(topic).withValue(topic));
            }
            boardTopics.put(boardIdStr, options);
          }
        }
      }

      // With no other board available, only the read-only name is shown and no change button is
      // added.
      if (boardListMap.isEmpty()) {
        div.add(boardName);
        viewBoardName.setComponent(div);
        return ExtensionResultStatusType.HANDLED_CONTINUE;
      }

      // The ComboField converts the id-to-name map into EnumerationFieldOption items whose values
      // are board id strings, matching the keys of boardTopics.
      ComboField boardSelect = new ComboField()
          .withPropertyName("boardSelect")
          .withOrder(100)
          .withRequired(true)
          .withOptions(boardListMap);

      Select<EnumerationFieldOption> topicSelector = new Select<>();
      topicSelector.setLabel(MessageSourceHelper.getMessage("Article_Topic"));
      topicSelector.setItemLabelGenerator((ItemLabelGenerator<EnumerationFieldOption> & Serializable) item -> item.getLabel());
      // The topic selector stays hidden until a board that has topics is picked.
      topicSelector.setVisible(false);

      Select<EnumerationFieldOption> boardSelector = new Select<>();
      boardSelector.setLabel(MessageSourceHelper.getMessage("Board"));
      boardSelector.setItems(boardSelect.getComboFieldOptions().toArray(new EnumerationFieldOption[0]));
      boardSelector.setItemLabelGenerator((ItemLabelGenerator<EnumerationFieldOption> & Serializable) item -> item.getLabel());
      boardSelector.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<Select<EnumerationFieldOption>, EnumerationFieldOption>> & Serializable) event -> {
        // Only user-made changes swap the topic list; the selector is filled with the chosen
        // board's topics or hidden when that board has none.
        if (event.isFromClient()) {
          if (boardTopics.containsKey(event.getValue().getValue())) {
            topicSelector.setVisible(true);
            topicSelector.setItems(boardTopics.get(event.getValue().getValue()));
            topicSelector.setItemLabelGenerator((ItemLabelGenerator<EnumerationFieldOption> & Serializable) item -> item.getLabel());
          } else {
            topicSelector.setVisible(false);
          }
        }
      });

      // These keys must match the lookups in migrateArticleToBoard, which reads the selectors back
      // out of the same map.
      fields.put("boardSelector", boardSelector);
      fields.put("topicSelector", topicSelector);

      // The route is captured while the form is built and handed to the dialog action, which later
      // derives the redirect URL from it.
      String currentUrl = CurrentRequestHelper.getCurrentRoute();

      Button changeButton = ComponentHelper.button(DuotoneIcon.get(DuotoneIcon.GEN023),
          MessageSourceHelper.getMessage("Article_BoardChangeButton"),
          "btn", "btn-light", "btn-light-primary", "h-50px", "ms-3", "mt-12", "me-3");
      // Each click builds a new ConfirmDialog but reuses the same selector components and topic
      // map, so earlier selections are still there when the dialog is reopened.
      changeButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
        ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.PRIMARY,
            MessageSourceHelper.getMessage("ArticleMigrate_Title"),
            MessageSourceHelper.getMessage("ArticleMigrate_Description"),
            new ModalAction() {
              @Override
              public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                migrateArticleToBoard(dialog, fields, boardTopics, article, currentUrl);
              }

            }).withFields(fields)
            .withInputCause(false);
        Dialog dialog = confirmDialog.createDialog();
        dialog.open();
      });

      div.add(boardName);
      div.add(changeButton);

      viewBoardName.setComponent(div);
      return ExtensionResultStatusType.HANDLED_CONTINUE;
    } else {
      return ExtensionResultStatusType.NOT_HANDLED;
    }
  }

  /**
   * Validates the dialog's selections and migrates the article. A board is always required, and a
   * topic is required only when the chosen board has an entry in boardTopics. Invalid flags are
   * reset first so that errors from an earlier attempt do not linger.
   */
  protected void migrateArticleToBoard(ConfirmDialog dialog, Map<String, Component> fields, Map<String, List<EnumerationFieldOption>> boardTopics, ArticleDTO article, String currentUrl) {
    Select<EnumerationFieldOption> boardSelector = (Select<EnumerationFieldOption>) fields.get("boardSelector");
    Select<EnumerationFieldOption> topicSelector = (Select<EnumerationFieldOption>) fields.get("topicSelector");
    String url;

    // clear error message
    boardSelector.setInvalid(false);
    topicSelector.setInvalid(false);

    boolean fieldError = false;

    if (boardSelector.getValue() == null || boardSelector.getValue().getValue() == null) {
      boardSelector.setErrorMessage(MessageSourceHelper.getMessage("ArticleMigrate_Error_Board"));
      boardSelector.setInvalid(true);
      fieldError = true;
    }

    EnumerationFieldOption selectedBoard = boardSelector.getValue();
    String boardIdValue = selectedBoard == null ? null : selectedBoard.getValue();
    String boardName = selectedBoard == null ? null : selectedBoard.getLabel();
    String topic = null;

    // With no board chosen, boardIdValue is null; the HashMap never holds a null key, so no topic
    // error is added and the board error alone blocks the request.
    if (boardTopics.containsKey(boardIdValue)) {
      if (topicSelector.getValue() == null || topicSelector.getValue().getValue() == null) {
        topicSelector.setErrorMessage(MessageSourceHelper.getMessage("ArticleMigrate_Error_Topic"));
        topicSelector.setInvalid(true);
        fieldError = true;
      } else {
        topic = topicSelector.getValue().getValue();
      }
    }

    if (!fieldError) {
      // Long.valueOf is only reached once a board option with a value was selected; topic stays
      // null for boards without topics.
      ArticleMigrateRequest request = new ArticleMigrateRequest()
          .withArticleId(article.getId())
          .withTargetBoardId(Long.valueOf(boardIdValue))
          .withTopic(topic);
      ResponseWrapper<ArticleIdentifier> response = clientService.migrateArticleToBoard(request);

      // A failed migration shows the server's error message on the dialog, and no navigation is
      // set up.
      if (response.isError()) {
        dialog.showErrorProgressButton(MessageSourceHelper.getMessage("Article_Migration_Failed"),
            response.getError().getMessage());
      } else {
        ArticleIdentifier identifier = response.getData();

        // Every branch replaces the last path segment of the captured route with the new
        // identifier; for example "/article/list/old" becomes "/article/list/" followed by
        // toIdentifier().
        if (StringUtils.startsWith(currentUrl, "/article")) {
          url = StringUtils.substringBeforeLast(currentUrl, "/") + "/" + identifier.toIdentifier();
        } else if (StringUtils.startsWith(currentUrl, "/group-admin-menu")) {
          url = StringUtils.substringBeforeLast(currentUrl, "/") + "/" + identifier.toIdentifier();
        } else {
          url = StringUtils.substringBeforeLast(currentUrl, "/") + "/" + identifier.toIdentifier();
        }

        // The success message takes the selected board's label as its single argument.
        dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("ArticleMigrate_Success",
            new Object[]{boardName}));
        // Navigation waits until the user presses the confirm button, and a new listener is
        // attached on each successful migration.
        dialog.getConfirmButton().addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event ->
            UI.getCurrent().navigate(url)
        );
      }
    } else {
      // On a validation error no request is sent; the selectors keep their error messages and the
      // dialog's modal buttons are toggled via showHideModalButtons(true).
      dialog.showHideModalButtons(true);
    }
  }
}
