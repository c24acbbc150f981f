/*
 * Runs native SQL through the container-injected EntityManager. executeNativeQuery opens a
 * transaction with TransactionHelper, runs the statement as an update, finalizes the transaction
 * and logs StopWatch timings for preparing and executing it. getQueryListResult returns a table of
 * strings. Its first row holds column names, which getColumnList works out by parsing the
 * lower-cased SQL text. Every later row is one result row. When the select list is a single table
 * wildcard, the header comes from an EXPLAIN of that table instead of the SQL text.
 */
package io.lanrara.common.dao.service;

import io.lanrara.common.jpa.transaction.TransactionHelper;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;
import org.springframework.util.StopWatch;

@Service("rcmGenericDaoService")
public class GenericDaoServiceImpl implements GenericDaoService {

    @PersistenceContext
    protected EntityManager em;

    /**
     * Every query in this class goes through this hook, the EXPLAIN lookup included, so a subclass
     * can change how queries are built in one place.
     */
    protected Query createQuery(String queryString) {
        return em.createNativeQuery(queryString);
    }

    @Override
    public void executeNativeQuery(String query) throws Exception {

        StopWatch stopWatch = new StopWatch();
        stopWatch.start("Prepare execute native query");

        // The transaction is opened before the query is built so that the update runs inside it,
        // and the status must be finalized on both the success and the failure path.
        TransactionStatus status = TransactionHelper.createTransaction("nativeQuery", 0);

        try {
            Query dbQuery = createQuery(query);

            stopWatch.stop();

            stopWatch.start("Execute Query");

            dbQuery.executeUpdate();

            stopWatch.stop();

            // Success passes false here, while the catch block passes true and then rethrows, so
            // callers still see the original exception.
            TransactionHelper.finalizeTransaction(status, false);
        } catch (Exception e) {
            e.printStackTrace();

            TransactionHelper.finalizeTransaction(status, true);
            throw e;
        }

        // Timings are printed only on success, because the failure path rethrows before reaching
        // this line.
        StopWatchUtil.print(stopWatch);
    }

    @Override
    public List<String[]> getQueryListResult(String query) throws Exception {

        Query dbQuery = createQuery(query);
        // Header parsing works on a lower-cased copy so the "select " and " from" markers match
        // whatever case the caller used; the query itself runs with its original text.
        String queryString = query.toLowerCase();

        List<String> columnList = getColumnList(queryString);

        List<String[]> result = new ArrayList<String[]>();

        // The header row is added before any data, so the returned list always has at least one
        // entry, even when the query matches nothing.
        result.add(columnList.toArray(new String[0]));

        List resultList = dbQuery.getResultList();

        if ( CollectionUtils.isNotEmpty(resultList) ) {

            // Only the first element is checked: native queries return Object[] per row for
            // several columns and a bare value for a single column.
            if ( resultList.get(0) instanceof Object[] ) {

                List<Object[]> objects = (List<Object[]>) resultList;

                for (Object[] row : objects) {

                    List<String> values = new ArrayList<String>();

                    for(Object value : row) {
                        // String.valueOf turns SQL NULL into the text "null" rather than leaving a
                        // null cell.
                        values.add(String.valueOf(value));
                    }

                    result.add(values.toArray(new String[0]));
                }
            } else {
                for (Object row : resultList) {
                    List<String> values = new ArrayList<String>();

                    values.add(String.valueOf(row));

                    result.add(values.toArray(new String[0]));
                }
            }
        }

        return result;
    }

    /**
     * Derives header names from the select list. For example, "select a.id, b.name as `user name`
     * from t" gives "id" (text after the dot) and "username" (alias with quotes, backticks and
     * spaces stripped).
     */
    private List<String> getColumnList(String queryString) {
        String columns = StringUtil.between(queryString, "select ", " from");

        List<String> columnNames = StringUtil.split(columns, ",");
        List<String> columnList = new ArrayList<>();

        boolean tableExplainRequired = false;

        String column = null;

        if ( columnNames.size() == 1 ) {

            column = columnNames.get(0);

            // Aggregates such as count( or sum( are excluded so they fall through to the alias or
            // label handling below.
            tableExplainRequired = (!StringUtils.contains(column, "count(")) && !StringUtils.contains(column, "sum(") && StringUtil.subStringAfter(column, ".").equals("*");;
        }

        if ( tableExplainRequired ) {

            String tableName;

            if ( StringUtils.contains(column, ".") ) {
                String alias = StringUtil.subStringBefore(column, ".");
                // The table is found by its alias: for "select u.* from users u where ...", the
                // text before " u " is "select u.* from users", and its last word is "users".
                tableName = StringUtils.substringBefore(queryString, " " + alias + " ");

                tableName = StringUtil.subStringAfterLast(tableName, " ");
            } else {
                tableName = StringUtil.between(queryString, "from ", " where ");
            }

            // EXPLAIN on a table lists one row per column, with the column name first, which is
            // why only obj[0] is read below.
            String sql = "EXPLAIN " + tableName.toUpperCase() + ";";

            List<Object[]> tableNameResult = createQuery(sql).getResultList();

            // A table with no EXPLAIN rows cannot yield a header, so this stops with a
            // RuntimeException instead of returning an empty header.
            if ( CollectionUtils.isNotEmpty(tableNameResult) == false ) {
                throw new RuntimeException("테이블 정보가 존재하지 않습니다.");
            }

            for (Object[] obj : CollectionUtils.emptyIfNull(tableNameResult)) {
                columnList.add(String.valueOf(obj[0]));
            }
        } else {
            for ( String columnName : columnNames ) {

                if ( StringUtils.contains(columnName, " as ") ) {
                    columnList.add(StringUtils.replaceEachRepeatedly(StringUtils.substringAfterLast(columnName, " as "), new String[] {"'" , "`", " "}, new String[]{"", "", ""}));
                } else if ( StringUtils.contains(columnName, ".") ) {
                    columnList.add(StringUtils.substringAfter(columnName, "."));
                } else {
                    columnList.add(columnName);
                }
            }
        }

        return columnList;
    }
}
