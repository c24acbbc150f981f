package io.lanrara.common.user.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search criteria of user restrictions.
 */
public class BlockedUserSearchForm extends SearchForm<BlockedUserSearchForm> {

    private static final long serialVersionUID = 1L;
}
