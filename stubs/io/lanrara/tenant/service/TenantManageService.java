// Stand-in for the platform's tenant management service (io.lanrara.tenant.service.TenantManageService),
// which runs in the platform's back end: tenants, their sites and the sites' sign-in providers, kept
// in the in-memory store, starting with the first tenant named in the settings
// (platform.stub.tenant.alias / platform.stub.tenant.name).
package io.lanrara.tenant.service;

import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.tenant.data.SiteAuthProviderDTO;
import io.lanrara.tenant.data.SiteAuthProviderForm;
import io.lanrara.tenant.data.SiteDTO;
import io.lanrara.tenant.data.SiteForm;
import io.lanrara.tenant.data.SiteSearchForm;
import io.lanrara.tenant.data.SiteUpdateForm;
import io.lanrara.tenant.data.TenantDTO;
import io.lanrara.tenant.data.TenantForm;
import io.lanrara.tenant.data.TenantSearchForm;

import jakarta.annotation.PostConstruct;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import static io.lanrara.stub.platform.PlatformRecords.data;
import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.notFound;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Tenants (unique alias; one default tenant), their sites (alias unique in the tenant; one default
 * site per tenant) and the sign-in providers of the tenant's sites.
 */
@Slf4j
@Service("rcmTenantManageService")
@RequiredArgsConstructor
public class TenantManageService {
    private final PlatformRecords records;

    @Value("${platform.stub.tenant.alias:}")
    private String firstTenantAlias;
    @Value("${platform.stub.tenant.name:}")
    private String firstTenantName;

    /** Registers the first tenant of the settings, as the default tenant. */
    @PostConstruct
    void registerFirstTenant() {
        if (StringUtils.isBlank(firstTenantAlias)) {
            log.warn("platform.stub.tenant.alias is empty: no first tenant registered");
            return;
        }
        TenantForm form = new TenantForm();
        form.setAlias(firstTenantAlias.trim());
        form.setName(StringUtils.defaultIfBlank(firstTenantName, firstTenantAlias).trim());
        form.setDefaultTenant(true);
        ResponseData<Long> created = createTenant(form);
        log.info("First tenant '{}' registered ({})", firstTenantAlias, created.isError() ? created.getError().getMessage() : created.getData());
    }

    //<editor-fold desc="tenants">

    /** Tenants of the form's values; an alias is matched exactly. */
    public ResponseListData<TenantDTO, TenantSearchForm> searchTenants(TenantSearchForm searchForm) {
        String alias = searchForm.getAlias();
        return PlatformRecords.listData(records.search(TenantDTO.class, searchForm,
                t -> StringUtils.isEmpty(alias) || alias.equalsIgnoreCase(t.getAlias())));
    }

    public ResponseData<TenantDTO> retrieveTenantById(Long id) {
        return data(records.view(TenantDTO.class, id));
    }

    /** Creates the tenant; its alias must be new. A new default tenant replaces the old one. */
    public ResponseData<Long> createTenant(TenantForm form) {
        if (form == null || StringUtils.isAnyBlank(form.getAlias(), form.getName())) {
            return data(error("The tenant's alias and name are required", 400));
        }
        if (tenant(form.getAlias()).isPresent()) {
            return data(error("The tenant alias " + form.getAlias() + " is in use", 409));
        }
        TenantDTO tenant = records.create(TenantDTO.class, form);
        tenant.setDefaultTenant(Boolean.TRUE.equals(form.getDefaultTenant()));
        tenant.setActive(true);
        keepOneDefault(tenant);
        return data(ok(records.save(tenant).getId()));
    }

    /** Updates the tenant's name, description, admin URLs and default flag (the alias stays). */
    public ResponseData<Boolean> updateTenant(Long id, TenantForm form) {
        Optional<TenantDTO> tenant = records.find(TenantDTO.class, id);
        if (tenant.isEmpty()) {
            return data(notFound("Tenant", id));
        }
        TenantDTO dto = tenant.get();
        if (StringUtils.isNotBlank(form.getName())) {
            dto.setName(form.getName());
        }
        dto.setDescription(form.getDescription());
        dto.setAdminUrls(form.getAdminUrls() == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(form.getAdminUrls())));
        if (form.getDefaultTenant() != null) {
            dto.setDefaultTenant(form.getDefaultTenant());
            keepOneDefault(dto);
        }
        records.save(dto);
        return data(ok(true));
    }

    /** Deactivates the tenants (they are kept); an error names the ids that were not there. */
    public ResponseData<Boolean> deActiveTenants(Long[] ids) {
        if (ids == null || ids.length == 0) {
            return data(error("No tenant id given", 400));
        }
        List<Long> missing = new ArrayList<>();
        for (Long id : ids) {
            if (records.changeActive(TenantDTO.class, id, false).isError()) {
                missing.add(id);
            }
        }
        return data(missing.isEmpty() ? ok(true) : notFound("Tenant", missing));
    }

    private Optional<TenantDTO> tenant(String alias) {
        return records.first(TenantDTO.class, t -> alias != null && alias.equalsIgnoreCase(t.getAlias()));
    }

    private void keepOneDefault(TenantDTO tenant) {
        if (tenant.isDefaultTenant()) {
            records.store().list(TenantDTO.class, t -> t.isDefaultTenant() && !Objects.equals(t.getId(), tenant.getId()), null)
                    .forEach(t -> {
                        t.setDefaultTenant(false);
                        records.save(t);
                    });
        }
    }
    //</editor-fold>

    //<editor-fold desc="sites">

    public ResponseListData<SiteDTO, SiteSearchForm> searchSites(SiteSearchForm searchForm) {
        return PlatformRecords.listData(records.search(SiteDTO.class, searchForm));
    }

    public ResponseData<SiteDTO> getSite(Long id) {
        return data(records.view(SiteDTO.class, id));
    }

    /** Creates a site in the form's tenant. */
    public ResponseData<Long> createSite(SiteForm form) {
        if (form == null) {
            return data(error("No site given", 400));
        }
        Optional<TenantDTO> tenant = tenant(form.getTenantAlias());
        if (tenant.isEmpty()) {
            return data(notFound("Tenant", form.getTenantAlias()));
        }
        return createSite(tenant.get(), form);
    }

    /** Creates a site in the tenant of this id. */
    public ResponseData<Long> createSite(Long tenantId, SiteForm form) {
        Optional<TenantDTO> tenant = records.find(TenantDTO.class, tenantId);
        if (tenant.isEmpty()) {
            return data(notFound("Tenant", tenantId));
        }
        return createSite(tenant.get(), form);
    }

    private ResponseData<Long> createSite(TenantDTO tenant, SiteForm form) {
        if (StringUtils.isAnyBlank(form.getAlias(), form.getName())) {
            return data(error("The site's alias and name are required", 400));
        }
        if (siteAliasTaken(tenant.getAlias(), form.getAlias(), null)) {
            return data(error("The site alias " + form.getAlias() + " is in use", 409));
        }
        SiteDTO site = records.create(SiteDTO.class, form);
        site.setTenantId(tenant.getId());
        site.setTenantAlias(tenant.getAlias());
        site.setSiteContracts(form.getContracts() == null ? new ArrayList<>() : new ArrayList<>(form.getContracts()));
        site.setDefaultSite(Boolean.TRUE.equals(form.getDefaultSite()));
        keepOneDefault(site);
        return data(ok(records.save(site).getId()));
    }

    /** Updates the site's values and contracts; its tenant stays. */
    public ResponseData<Boolean> updateSite(SiteUpdateForm form) {
        Optional<SiteDTO> found = form == null ? Optional.empty() : records.find(SiteDTO.class, form.getSiteId());
        if (found.isEmpty()) {
            return data(notFound("Site", form == null ? null : form.getSiteId()));
        }
        SiteDTO site = found.get();
        if (StringUtils.isNotBlank(form.getAlias()) && siteAliasTaken(site.getTenantAlias(), form.getAlias(), site.getId())) {
            return data(error("The site alias " + form.getAlias() + " is in use", 409));
        }
        String tenantAlias = site.getTenantAlias();
        PlatformRecords.copy(form, site, false);
        site.setTenantAlias(tenantAlias);
        site.setUrls(form.getUrls() == null ? new ArrayList<>() : new ArrayList<>(form.getUrls()));
        if (form.getContracts() != null) {
            site.setSiteContracts(new ArrayList<>(form.getContracts()));
        }
        keepOneDefault(site);
        records.save(site);
        return data(ok(true));
    }

    /** Deletes the sites (of the tenant, where one is given). */
    public ResponseData<Boolean> deleteSite(Long tenantId, Long[] siteIds) {
        List<Long> ids = siteIds == null ? List.of() : Arrays.asList(siteIds);
        if (tenantId != null) {
            for (Long id : ids) {
                if (records.find(SiteDTO.class, id).filter(s -> !Objects.equals(s.getTenantId(), tenantId)).isPresent()) {
                    return data(error("Site " + id + " is not a site of tenant " + tenantId, 400));
                }
            }
        }
        return data(records.delete(SiteDTO.class, ids));
    }

    private boolean siteAliasTaken(String tenantAlias, String alias, Long ownId) {
        return records.first(SiteDTO.class, s -> Objects.equals(s.getTenantAlias(), tenantAlias) && alias.equalsIgnoreCase(s.getAlias())
                && !Objects.equals(s.getId(), ownId)).isPresent();
    }

    private void keepOneDefault(SiteDTO site) {
        if (Boolean.TRUE.equals(site.getDefaultSite())) {
            records.store().list(SiteDTO.class, s -> Boolean.TRUE.equals(s.getDefaultSite()) && Objects.equals(s.getTenantAlias(), site.getTenantAlias())
                    && !Objects.equals(s.getId(), site.getId()), null).forEach(s -> {
                s.setDefaultSite(false);
                records.save(s);
            });
        }
    }
    //</editor-fold>

    //<editor-fold desc="sign-in providers">

    /**
     * The sign-in providers of the form's tenant. Providers belong to the tenant (the platform's
     * sites of a tenant share them), so the form's parent site does not narrow the list.
     */
    public ResponseListData<SiteAuthProviderDTO, DefaultSearchForm> searchSiteAuthProviders(DefaultSearchForm searchForm) {
        String tenantAlias = searchForm.getTenantAlias();
        List<SiteAuthProviderDTO> list = records.store().list(SiteAuthProviderDTO.class,
                p -> tenantAlias == null || tenantAlias.equals(p.getTenantAlias()), PlatformRecords.order(searchForm));
        return PlatformRecords.listData(PlatformRecords.toList(searchForm, PlatformRecords.pageOf(list, searchForm.getPage(), searchForm.getPageSize())));
    }

    public ResponseData<SiteAuthProviderDTO> getSiteAuthProvider(Long id) {
        return data(records.view(SiteAuthProviderDTO.class, id));
    }

    /**
     * Creates the provider for the request's tenant (a form without id), or updates the one of the
     * form's id. A tenant has one provider of a type.
     */
    public ResponseData<Long> saveSiteAuthProvider(SiteAuthProviderForm form) {
        if (form == null || form.getProviderType() == null) {
            return data(error("The provider type is required", 400));
        }
        if (form.getId() != null) {
            Optional<SiteAuthProviderDTO> provider = records.find(SiteAuthProviderDTO.class, form.getId());
            if (provider.isEmpty()) {
                return data(notFound("Site auth provider", form.getId()));
            }
            provider.get().setProviderType(form.getProviderType());
            provider.get().setAttributes(form.getAttributes());
            return data(ok(records.save(provider.get()).getId()));
        }
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        if (records.first(SiteAuthProviderDTO.class, p -> Objects.equals(p.getTenantAlias(), tenantAlias)
                && Objects.equals(p.getProviderType(), form.getProviderType())).isPresent()) {
            return data(error("The provider " + form.getProviderType().getType() + " is registered already", 409));
        }
        SiteAuthProviderDTO provider = records.create(SiteAuthProviderDTO.class, form);
        provider.setTenantAlias(tenantAlias);
        return data(ok(records.save(provider).getId()));
    }

    public ResponseData<Boolean> deleteSiteAuthProviders(Long[] ids) {
        return data(records.delete(SiteAuthProviderDTO.class, ids == null ? List.of() : Arrays.asList(ids)));
    }
    //</editor-fold>

    /** @return the tenant of this alias (active or not). */
    public Optional<TenantDTO> findTenant(String alias) {
        return tenant(alias);
    }

    /** @return the site of this id in the tenant. */
    public Optional<SiteDTO> findSite(String tenantAlias, Long id) {
        return records.find(SiteDTO.class, id).filter(s -> tenantAlias == null || tenantAlias.equals(s.getTenantAlias()));
    }
}
