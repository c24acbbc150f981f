// Stand-in for the platform's template service client (io.lanrara.endpoint.template.TemplateClientService),
// which production reaches over HTTP: the tenants' page templates, kept in the in-memory store.
package io.lanrara.endpoint.template;

import io.lanrara.asset.template.data.CheckDuplicateForm;
import io.lanrara.asset.template.data.CreateTemplateForm;
import io.lanrara.asset.template.data.DeleteTemplateForm;
import io.lanrara.asset.template.data.TemplateDTO;
import io.lanrara.asset.template.data.TemplateSearchForm;
import io.lanrara.asset.template.data.UpdateTemplateForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.platform.PlatformRecords;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Templates: the template path is unique in the tenant.
 */
@Service("rcmTemplateClientService")
@RequiredArgsConstructor
public class TemplateClientService {
    private final PlatformRecords records;

    public ResponseListWrapper<TemplateDTO, TemplateSearchForm> searchTemplates(TemplateSearchForm searchForm) {
        return records.search(TemplateDTO.class, searchForm);
    }

    public ResponseWrapper<TemplateDTO> getTemplate(Long id) {
        return records.view(TemplateDTO.class, id);
    }

    /** Creates the template; its path must be new in the tenant. */
    public ResponseWrapper<TemplateDTO> createTemplate(CreateTemplateForm form) {
        if (form == null || StringUtils.isAnyBlank(form.getName(), form.getTemplatePath())) {
            return error("The template's name and path are required", 400);
        }
        if (pathTaken(form.getTenantAlias(), form.getTemplatePath(), null)) {
            return error("The template path " + form.getTemplatePath() + " is in use", 409);
        }
        return ok(records.create(TemplateDTO.class, form));
    }

    public ResponseWrapper<Boolean> updateTemplate(UpdateTemplateForm form) {
        if (StringUtils.isNotBlank(form.getTemplatePath())) {
            String tenantAlias = records.find(TemplateDTO.class, form.getId()).map(TemplateDTO::getTenantAlias).orElse(form.getTenantAlias());
            if (pathTaken(tenantAlias, form.getTemplatePath(), form.getId())) {
                return error("The template path " + form.getTemplatePath() + " is in use", 409);
            }
        }
        return records.update(TemplateDTO.class, form.getId(), form);
    }

    /** Deletes the templates of the form's ids (of its tenant, where it names one). */
    public ResponseWrapper<Boolean> deleteTemplates(DeleteTemplateForm form) {
        for (Long id : form.getIds()) {
            if (records.find(TemplateDTO.class, id).filter(t -> form.getTenantAlias() != null && !form.getTenantAlias().equals(t.getTenantAlias())).isPresent()) {
                return error("Template " + id + " is not a template of tenant " + form.getTenantAlias(), 400);
            }
        }
        return records.delete(TemplateDTO.class, form.getIds());
    }

    /** @return true where the tenant has a template of the form's path already. */
    public ResponseWrapper<Boolean> checkDuplicates(CheckDuplicateForm form) {
        return ok(pathTaken(form.getTenantAlias(), form.getTemplatePath(), null));
    }

    private boolean pathTaken(String tenantAlias, String templatePath, Long ownId) {
        return templatePath != null && records.first(TemplateDTO.class, t -> Objects.equals(t.getTenantAlias(), tenantAlias)
                && templatePath.equals(t.getTemplatePath()) && !Objects.equals(t.getId(), ownId)).isPresent();
    }
}
