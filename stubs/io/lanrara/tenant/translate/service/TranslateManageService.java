// Stand-in for the platform's translation management service
// (io.lanrara.tenant.translate.service.TranslateManageService), which runs in the platform's back end:
// the tenants' translated messages, kept in the in-memory store.
package io.lanrara.tenant.translate.service;

import io.lanrara.common.i18n.data.TranslateDTO;
import io.lanrara.common.i18n.service.TranslateService;
import io.lanrara.common.i18n.data.TranslateData;
import io.lanrara.common.i18n.data.TranslateSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.tenant.translate.data.TranslateUpdateForm;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.data;
import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.notFound;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Translations: one value per tenant, locale code and message name.
 */
@Service("rcmTranslateManageService")
@RequiredArgsConstructor
public class TranslateManageService implements TranslateService {
    private final PlatformRecords records;

    /** Translations of the form's values; locale code and name are matched exactly. */
    public ResponseListData<TranslateDTO, TranslateSearchForm> getTranslateList(TranslateSearchForm searchForm) {
        String localeCode = searchForm.getLocaleCode();
        String name = searchForm.getName();
        return PlatformRecords.listData(records.search(TranslateDTO.class, searchForm,
                t -> (StringUtils.isEmpty(localeCode) || localeCode.equalsIgnoreCase(t.getLocaleCode()))
                        && (StringUtils.isEmpty(name) || name.equals(t.getName()))));
    }

    public ResponseData<TranslateDTO> getTranslate(Long id) {
        return data(records.view(TranslateDTO.class, id));
    }

    /** Creates the translation; the tenant must not have one of this locale and name yet. */
    public ResponseData<Long> createTranslate(TranslateData form) {
        if (form == null || StringUtils.isAnyBlank(form.getLocaleCode(), form.getName())) {
            return data(error("The locale code and name of the translation are required", 400));
        }
        if (records.first(TranslateDTO.class, t -> Objects.equals(t.getTenantAlias(), form.getTenantAlias())
                && form.getLocaleCode().equalsIgnoreCase(t.getLocaleCode()) && form.getName().equals(t.getName())).isPresent()) {
            return data(error("The translation " + form.getLocaleCode() + "/" + form.getName() + " exists", 409));
        }
        return data(ok(records.create(TranslateDTO.class, form).getId()));
    }

    /** Sets the translation's value. */
    public ResponseData<Boolean> updateTranslate(TranslateUpdateForm form) {
        Optional<TranslateDTO> translate = records.find(TranslateDTO.class, form.getId());
        if (translate.isEmpty()) {
            return data(notFound("Translation", form.getId()));
        }
        translate.get().setValue(form.getValue());
        records.save(translate.get());
        return data(ok(true));
    }

    public ResponseData<Boolean> deleteTranslate(Long[] ids) {
        return data(records.delete(TranslateDTO.class, ids == null ? List.of() : Arrays.asList(ids)));
    }

    /** The stored value of a message name for the tenant and locale; the default where none is stored. */
    @Override
    public String getTranslatedValue(String tenantAlias, String localeCode, String key, String defaultValue) {
        return records.first(TranslateDTO.class, t -> Objects.equals(t.getTenantAlias(), tenantAlias)
                        && Objects.equals(t.getLocaleCode(), localeCode) && Objects.equals(t.getName(), key))
                .map(TranslateDTO::getValue).orElse(defaultValue);
    }
}
