package io.lanrara.common.web.request.data;

/**
 * Search form of lists that need no criteria of their own beyond the common ones.
 */
public class DefaultSearchForm extends SearchForm<DefaultSearchForm> {

    private static final long serialVersionUID = 1L;
}
