package io.lanrara.common.user.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search criteria of platform users.
 */
public class UserSearchForm extends SearchForm<UserSearchForm> {

    private static final long serialVersionUID = 1L;
}
