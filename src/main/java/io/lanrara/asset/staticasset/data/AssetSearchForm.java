package io.lanrara.asset.staticasset.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * AssetSearchForm
 */
public class AssetSearchForm extends SearchForm<AssetSearchForm> {
}
