/*
 * Gives administrators a page where they type a native SQL statement, run it through
 * GenericDaoService and see the outcome. view() builds the page from HTML templates, refuses
 * anyone without ROLE_ADMIN and wires the run button. On a click, getValidQueryString cuts the
 * input, prefix and WHERE rules screen it, and then a SELECT is rendered as a numbered table while
 * any other statement is executed and reported. Successful statements are stored per user in
 * QueryAnalyzerCacheService and added to the recent list by appendRecentQuery, whose items can
 * refill the text area or delete their cache entry.
 */
package io.lanrara.admin.router.common;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.dao.service.GenericDaoService;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StopWatch;

@Route(value = "query-analyzer", layout = MainLayout.class)
public class QueryAnalyzerView extends AbstractMainView {

  /**
   * Page shell template; the ids looked up in view(), such as query_form, loading_bar,
   * recent_query_wrapper, result_wrapper and run_query, must exist in it.
   */
  private static final String QUERY_ANALYZER_TEMPLATE = "templates/common/query/layout.htm";

  /**
   * Fetched from the Spring context when the view object is constructed; it serves both SELECT
   * listings and other native statements.
   */
  protected final GenericDaoService daoService =
      ApplicationContextHolder.getBean(GenericDaoService.class);

  /**
   * No entity is bound, since the route carries no id parameter, so both the entity class and the
   * id property name are null.
   */
  @Override
  protected Class getTargetEntityClass() {
    return null;
  }

  @Override
  protected String getIdPropertyName() {
    return null;
  }

  @Override
  protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) throws Exception {
    return false;
  }

  @Override
  protected void view() {
    SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
    // Only users holding ROLE_ADMIN get the form; everyone else sees only the
    // QueryAnalyzer_Message_NoAuth text.
    if (authentication.hasRole(new String[]{"ROLE_ADMIN"})) {

      TemplateResourceParser parser = new TemplateResourceParser(QUERY_ANALYZER_TEMPLATE);

      Div wrapper = (Div) parser.getComponent();
      Div form = (Div) parser.getComponentByTemplateId("query_form");
      Div loadingBar = (Div) parser.getComponentByTemplateId("loading_bar");
      loadingBar.add(ComponentHelper.getLoadingBar());
      TextArea query = new TextArea();
      query.setWidthFull();
      query.addClassNames("bg-white", "mt-6");
      query.setHeight("200px");
      query.setHelperText(MessageSourceHelper.getMessage("QueryAnalyzer_Helper"));
      // The text area is placed first inside query_form, ahead of whatever the template already
      // puts there.
      form.addComponentAsFirst(query);

      Element recentQueryWrapper = parser.getElementByTemplateId("recent_query_wrapper");
      Element recentQuery = parser.getElementByTemplateId("recent_query_item");

      // Earlier successful statements for this user are loaded into the list; each one is inserted
      // at the top, so they appear in the reverse of the map's iteration order.
      RecentQueryDTO recentQueryCache = QueryAnalyzerCacheService.getQuery(
          authentication.getUserId());
      if (recentQueryCache != null) {
        ComponentHelper.show(recentQueryWrapper);
        for (Map.Entry<String, LocalDateTime> entry : recentQueryCache.getQueries().entrySet()) {
          appendRecentQuery(recentQueryWrapper, recentQuery, query, entry.getKey(),
              entry.getValue(), authentication.getUserId());
        }
      }

      Div resultWrapper = (Div) parser.getComponentByTemplateId("result_wrapper");
      Element runQuery = parser.getElementByTemplateId("run_query");
      // The handler holds on to the text area, the parser and the recent-list elements, so every
      // click reuses the same page parts instead of rebuilding them.
      runQuery.addEventListener("click", (DomEventListener & Serializable) e -> {
        // Clears the error state left by the previous click before validating again.
        query.setInvalid(false);
        if (query.isEmpty()) {
          query.setInvalid(true);
          query.setErrorMessage(MessageSourceHelper.getMessage("QueryAnalyzer_Message_NoQuery"));
        } else {
          String queryString = query.getValue();
          queryString = getValidQueryString(queryString);
          // Input that reduces to nothing after cutting stops here with the NoExecutableQuery
          // message.
          if (StringUtils.isBlank(queryString)) {
            query.setInvalid(true);
            query.setErrorMessage(MessageSourceHelper.getMessage(
                "QueryAnalyzer_Message_NoExecutableQuery"));
          } else if (!StringUtils.startsWithIgnoreCase(queryString, "insert ")
              && !StringUtils.startsWithIgnoreCase(queryString, "desc ")
              && !StringUtils.containsIgnoreCase(queryString, " where ")) {
            // Reached when the statement neither starts with 'insert ' or 'desc ' nor contains '
            // where ' with spaces on both sides. So 'select * from t' and 'delete from t' are
            // refused, while 'desc t' and 'update t set a = 1 where id = 2' pass. A WHERE that
            // follows a line break does not match.
            query.setInvalid(true);
            query.setErrorMessage(MessageSourceHelper.getMessage(
                "QueryAnalyzer_Message_NoWhereQuery"));
          } else {
            ComponentHelper.show(resultWrapper);

            Div resultDiv = (Div) parser.getComponentByTemplateId("result");
            // Wipes the output of the previous run: removeAll drops child components and setText
            // drops leftover text.
            resultDiv.removeAll();
            resultDiv.setText("");

            // The three blocks are created in display order (elapsed time, status, echoed
            // statement), so the time can be filled in last yet still shows first.
            Div resultQueryTime = ComponentHelper.div(resultDiv, "my-10", "mx-10");
            Div resultText = ComponentHelper.div(resultDiv, "my-10", "mx-10");

            Div resultQueryText = ComponentHelper.div(resultDiv, "my-10", "mx-10");
            resultQueryText.setText(queryString);

            // The timing covers the query, the rendering and the error path alike, because stop()
            // runs after the try/catch.
            StopWatch stopWatch = new StopWatch();
            stopWatch.start("Run query");

            try {
              // Only statements that start with 'select ' (space included) are read back as rows.
              // Every other accepted statement, including insert, update and desc, goes to
              // executeNativeQuery, and the page shows only success or failure.
              boolean selectQuery = StringUtils.startsWithIgnoreCase(queryString, "select ");

              if (selectQuery) {
                List<String[]> list = daoService.getQueryListResult(queryString);
                if (CollectionUtils.isEmpty(list)) {
                  // An empty or null result is turned into an exception, so the catch block
                  // handles it like a failed query.
                  throw new RuntimeException(
                      MessageSourceHelper.getMessage("QueryAnalyzer_Message_NoRecords"));
                } else {
                  TemplateResourceParser resultParser = new TemplateResourceParser(
                      "templates/common/query/result.htm");
                  Element tableHeader = resultParser.getElementByTemplateId("table_header");
                  tableHeader.removeAllChildren();

                  // Row 0 of the result serves as the header: a '#' column comes first, then one
                  // header cell for each entry of that row.
                  Element numberTh = new Element("th");
                  numberTh.getClassList().add("min-w-50px");
                  numberTh.setText("#");
                  tableHeader.appendChild(numberTh);

                  for (String column : list.get(0)) {
                    Element th = new Element("th");
                    th.getClassList().add("min-w-100px");
                    th.setText(column);
                    tableHeader.appendChild(th);
                  }
                  Element tableBody = resultParser.getElementByTemplateId("table_body");
                  tableBody.removeAllChildren();

                  // A list holding only the header row has no data rows, so it is shown as the
                  // NoSearchRecords message instead of a table.
                  if (list.size() > 1) {

                    int rowNumber = 0;
                    // add placeholder headers for columns beyond the header row
                    if (list.get(0).length < list.get(1).length) {
                      // Example: 2 header names and a first data row of 4 values give difference
                      // 2, which adds 'Column 3' and 'Column 4'. Only the first data row is
                      // compared, so later wider rows get no extra headers.
                      int difference = list.get(1).length - list.get(0).length;
                      int columnOrder = list.get(0).length + 1;
                      while (difference > 0) {
                        Element th = new Element("th");
                        th.getClassList().add("min-w-100px");
                        th.setText("Column " + (columnOrder++));
                        tableHeader.appendChild(th);
                        difference--;
                      }
                    }

                    // rowNumber starts at 0 so the header row is skipped; data rows are numbered
                    // from 1 in the '#' column.
                    for (String[] row : list) {
                      if (rowNumber > 0) {
                        Element tr = new Element("tr");
                        Element numberTd = new Element("td");
                        numberTd.setText(String.valueOf(rowNumber));
                        tr.appendChild(numberTd);
                        for (String column : row) {
                          Element td = new Element("td");
                          td.setText(column);
                          tr.appendChild(td);
                        }
                        tableBody.appendChild(tr);
                      }
                      rowNumber++;
                    }

                    Div result = (Div) resultParser.getComponent();
                    resultDiv.add(result);
                  } else {
                    Span span = new Span(
                        MessageSourceHelper.getMessage("QueryAnalyzer_Message_NoSearchRecords"));
                    span.addClassNames("my-10", "mx-10", "text-danger");
                    resultDiv.add(span);
                  }
                }
              } else {
                daoService.executeNativeQuery(queryString);
                resultText.addClassName("text-success");
                resultText = ComponentHelper.setText(resultText, "QueryAnalyzer_Message_Success",
                    true);
              }

              // Recording happens only after the statement ran without an exception, so failed
              // statements never enter the cache or the recent list.
              QueryAnalyzerCacheService.addQuery(authentication.getUserId(), queryString);
              appendRecentQuery(recentQueryWrapper, recentQuery, query, queryString,
                  LocalDateTime.now(), authentication.getUserId());

            } catch (Exception exception) {
              // Any failure, the no-records case included, marks the status block red and adds the
              // text from ExceptionUtil.printException when that text is not empty.
              exception.printStackTrace();

              resultText.addClassName("text-danger");
              resultText = ComponentHelper.setText(resultText, "QueryAnalyzer_Message_Error",
                  true);
              String errors = ExceptionUtil.printException(exception);
              if (StringUtils.isNotEmpty(errors)) {
                Div errorDiv = new Div();
                errorDiv.addClassNames("ms-2", "color-light-danger");
                errorDiv.setText(errors);
                resultText.add(errorDiv);
              }

            }

            stopWatch.stop();
            double timeElapsed = stopWatch.getTotalTimeSeconds();
            // The elapsed time is shown even when the query failed.
            resultQueryTime.setText(timeElapsed + " seconds has elapsed.");

          }
        }
      });

      add(wrapper);
    } else {
      Div errorView = new Div();
      errorView = ComponentHelper.setText(errorView, "QueryAnalyzer_Message_NoAuth", true);
      add(errorView);
    }
  }

  /**
   * Builds one recent-query item from its template, puts it at the top of the recent list and
   * returns the new item element.
   */
  private Element appendRecentQuery(Element recentQueryWrapper,
                                    Element recentQuery, TextArea query, String queryStr,
                                    LocalDateTime queryAt, String userId) {
    boolean append = true;
    ComponentHelper.show(recentQueryWrapper);

    if (append) {
      TemplateResourceParser itemParser = new TemplateResourceParser(
          "templates/common/query/recent-query.htm");
      Element queryString = itemParser.getElementByTemplateId("query_string");
      queryString.setText(queryStr);
      // Clicking the statement text, like the replay button below, only copies it into the text
      // area; the user still has to press run.
      queryString.addEventListener("click", (DomEventListener & Serializable) e -> {
        query.setValue(queryStr);
      });

      Element queryDate = itemParser.getElementByTemplateId("query_date");
      queryDate.setText("(" + LocalDateTimeUtil.format(queryAt) + ")");

      Element deleteButton = itemParser.getElementByTemplateId("delete_button");
      deleteButton.addEventListener("click", (DomEventListener & Serializable) e -> {
        // Deletes the cache entry first, then removes the delete button's parent element from the
        // page.
        QueryAnalyzerCacheService.removeQuery(userId, queryStr);
        e.getSource().getParent().removeFromParent();
      });

      Element replayButton = itemParser.getElementByTemplateId("replay_button");
      replayButton.addEventListener("click", (DomEventListener & Serializable) e -> {
        query.setValue(queryStr);
      });

      Element element = itemParser.getElementByTemplateId("query_item");

      // Inserting at index 0 keeps the newest item first.
      recentQuery.insertChild(0, element);

      return element;
    }

    return null;
  }

  /**
   * Returns null for blank input, so the caller checks the result with isBlank, which treats null
   * as blank.
   */
  private String getValidQueryString(String queryString) {
    if (StringUtils.isBlank(queryString)) {
      return null;
    }

    // Text containing semicolons is passed through StringUtil.splitAndGetNotEmptyLast with ';' as
    // the separator, and the result is trimmed before the run handler applies its blank and prefix
    // checks.
    if (StringUtil.containsAny(queryString, ";")) {
      queryString = StringUtil.splitAndGetNotEmptyLast(queryString, ";");
    }
    return StringUtils.trim(queryString);
  }
}
