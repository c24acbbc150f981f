package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * ProfileSubscriberSearchForm
 */
@Getter
@Setter
public class ProfileSubscriberSearchForm extends SearchForm<ProfileSubscriberSearchForm> {
}
