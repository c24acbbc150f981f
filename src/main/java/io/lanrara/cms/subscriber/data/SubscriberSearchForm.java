package io.lanrara.cms.subscriber.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * SubscriberSearchForm
 */
@Getter
@Setter
public class SubscriberSearchForm extends SearchForm<SubscriberSearchForm> {
}
