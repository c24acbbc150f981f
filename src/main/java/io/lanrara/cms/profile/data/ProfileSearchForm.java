package io.lanrara.cms.profile.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * ProfileSearchForm
 */
@Getter
@Setter
public class ProfileSearchForm extends SearchForm<ProfileSearchForm> {
}
