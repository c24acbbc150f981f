/*
 * Declares two raw-SQL operations: an update and a query whose results come back as string rows.
 */
package io.lanrara.common.dao.service;

import java.util.List;

public interface GenericDaoService {
    void executeNativeQuery(String query) throws Exception;
    List<String[]> getQueryListResult(String query) throws Exception;
}
