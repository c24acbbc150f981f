package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.request.data.SearchForm;

import java.util.List;

import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;

/**
 * A response entity whose body is a {@link ResponseListWrapper}, with its list and error at hand.
 *
 * @param <T> type of the items
 * @param <F> type of the search form
 */
public class ResponseListData<T, F extends SearchForm> extends ResponseEntity<ResponseListWrapper<T, F>> {

    public ResponseListData(ResponseListWrapper<T, F> body, HttpStatusCode status) {
        super(body, status);
    }

    /**
     * @return the items of the page
     */
    public List<T> getData() {
        return getBody() == null ? List.of() : getBody().getList();
    }

    public F getSearchForm() {
        return getBody() == null ? null : getBody().getSearchForm();
    }

    public boolean isError() {
        return getBody() == null || getBody().isError();
    }

    public ErrorDTO getError() {
        return getBody() == null ? null : getBody().getError();
    }
}
