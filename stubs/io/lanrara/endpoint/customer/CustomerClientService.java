// Stand-in for the platform's customer client service (io.lanrara.endpoint.customer.CustomerClientService),
// which production reaches over HTTP: customers, their attributes and roles, dormancy, leaving
// (seceded users) and customer import and export, kept in the in-memory store.
package io.lanrara.endpoint.customer;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.customer.data.CustomerBulkForm;
import io.lanrara.customer.data.CustomerCreateForm;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.data.CustomerDormantForm;
import io.lanrara.customer.data.CustomerRoleDTO;
import io.lanrara.customer.data.CustomerRoleForm;
import io.lanrara.customer.data.CustomerSearchForm;
import io.lanrara.customer.data.CustomerUpdateForm;
import io.lanrara.customer.data.SecedeUserCreateForm;
import io.lanrara.customer.data.SecedeUserDTO;
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.customer.data.SecedeUserSearchForm;
import io.lanrara.customer.service.type.GenderType;
import io.lanrara.stub.MemoryStore;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.stub.platform.PlatformTransfers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Customer client, answered from the in-memory store. A login name (and an email address, where
 * given) is unique within a tenant. A customer who leaves is removed and kept as a seceded user,
 * whose personal information is removed later.
 */
@Slf4j
@Service("rcmCustomerClientService")
@RequiredArgsConstructor
public class CustomerClientService {
    private final PlatformRecords records;
    private final PlatformTransfers transfers;

    //<editor-fold desc="customers">

    public ResponseListWrapper<CustomerDTO, CustomerSearchForm> searchCustomers(CustomerSearchForm searchForm) {
        return records.search(CustomerDTO.class, searchForm);
    }

    /** @return the customer of this id in the tenant (any tenant where none is given). */
    public ResponseWrapper<CustomerDTO> getCustomerEntity(String tenantAlias, String id) {
        return customer(tenantAlias, id).map(PlatformRecords::ok).orElseGet(() -> PlatformRecords.notFound("Customer", id));
    }

    /** Registers a customer by hand; the login name must fit the pattern and be new to the tenant. */
    public ResponseWrapper<String> createCustomerByAdmin(AdminCustomerCreateForm form) {
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        ResponseWrapper<String> invalid = checkNew(tenantAlias, form == null ? null : form.getLoginName(), form == null ? null : form.getEmailAddress());
        if (invalid != null) {
            return invalid;
        }
        CustomerDTO customer = newCustomer(tenantAlias, null, form.getLoginName(), form.getName(), form.getEmailAddress(), form.getPhoneNumber());
        customer.setBirthDay(form.getBirthDay());
        customer.setGender(form.getGender() == null ? GenderType.UNSPECIFIED : form.getGender());
        customer.setNickname(form.getNickname());
        records.store().save(customer);
        log.info("Customer {} ({}) registered by an admin{}", customer.getId(), customer.getLoginName(),
                StringUtils.isEmpty(form.getPassword()) ? " without a password" : "");
        return ok(customer.getId());
    }

    /**
     * Changes the phone number, birthday, whether the customer is active and hidden, the profile
     * image and the custom field values (attributes) the form carries.
     */
    public ResponseWrapper<Boolean> modifyCustomer(CustomerUpdateForm form) {
        Optional<CustomerDTO> found = customer(form == null ? null : form.getTenantAlias(), form == null ? null : form.getId());
        if (found.isEmpty()) {
            return PlatformRecords.notFound("Customer", form == null ? null : form.getId());
        }
        CustomerDTO customer = found.get();
        if (form.getPhoneNumber() != null) {
            customer.setPhoneNumber(form.getPhoneNumber());
        }
        if (form.getBirthDay() != null) {
            customer.setBirthDay(form.getBirthDay());
        }
        if (form.getActive() != null) {
            customer.setActive(form.getActive());
        }
        if (form.getHidden() != null) {
            customer.setHidden(form.getHidden());
        }
        if (MemoryStore.property(form, "attachAsset") instanceof AttachAsset asset) {
            customer.setProfileImage(asset);
        }
        for (AttributeDTO attribute : form.getAttributes() == null ? List.<AttributeDTO>of() : form.getAttributes()) {
            if (StringUtils.isNotBlank(attribute.getName())) {
                putAttribute(customer, attribute.getName(), attribute.getValue());
            }
        }
        records.save(customer);
        return ok(true);
    }

    public ResponseWrapper<Boolean> changeActiveStatus(String id, boolean active) {
        return records.changeActive(CustomerDTO.class, id, active);
    }

    /** Makes the customers of the form dormant, or wakes them. */
    public ResponseWrapper<Boolean> setDormantCustomer(CustomerDormantForm form) {
        List<String> ids = form == null || form.getCustomerIds() == null ? List.of() : Arrays.asList(form.getCustomerIds());
        if (ids.isEmpty()) {
            return error("No customer id given", 400);
        }
        for (String id : ids) {
            Optional<CustomerDTO> customer = records.find(CustomerDTO.class, id);
            if (customer.isEmpty()) {
                return PlatformRecords.notFound("Customer", id);
            }
            if (customer.get().isDormant() != form.isDormant()) {
                customer.get().setDormant(form.isDormant());
                customer.get().setDormantAt(form.isDormant() ? LocalDateTime.now() : null);
                records.save(customer.get());
                log.info("Customer {} is {} dormant", id, form.isDormant() ? "now" : "no longer");
            }
        }
        return ok(true);
    }

    /** @return the dormant customers the form selects (logged, as the batch jobs that ask keep no answer). */
    public ResponseListWrapper<CustomerDTO, DefaultSearchForm> getDormantCustomer(DefaultSearchForm searchForm) {
        ResponseListWrapper<CustomerDTO, DefaultSearchForm> dormant = records.search(CustomerDTO.class, searchForm, CustomerDTO::isDormant);
        log.info("{} dormant customer(s) selected: {}", dormant.getTotalCount(),
                dormant.getList() == null ? List.of() : dormant.getList().stream().map(CustomerDTO::getId).toList());
        return dormant;
    }

    /** Removes the customers of the form and keeps each as a seceded user with the given reason. */
    public ResponseWrapper<Boolean> secedeCustomers(SecedeUserMultiForm form) {
        List<SecedeUserCreateForm> data = form == null || form.getData() == null ? List.of() : form.getData();
        if (data.isEmpty()) {
            return error("No customer to secede", 400);
        }
        List<String> missing = new ArrayList<>();
        for (SecedeUserCreateForm one : data) {
            Optional<CustomerDTO> customer = records.find(CustomerDTO.class, one.getCustomerId());
            if (customer.isEmpty()) {
                missing.add(String.valueOf(one.getCustomerId()));
                continue;
            }
            SecedeUserDTO secede = new SecedeUserDTO();
            secede.setTenantAlias(customer.get().getTenantAlias());
            secede.setCustomerId(customer.get().getId());
            secede.setLoginName(customer.get().getLoginName());
            secede.setName(customer.get().getName());
            secede.setEmailAddress(customer.get().getEmailAddress());
            secede.setPhoneNumber(customer.get().getPhoneNumber());
            secede.setContent(one.getContent());
            secede.setCreatedAt(LocalDateTime.now());
            records.store().save(secede);
            records.store().delete(CustomerDTO.class, customer.get().getId());
            log.info("Customer {} ({}) seceded: {}", secede.getCustomerId(), secede.getLoginName(), secede.getContent());
        }
        return missing.isEmpty() ? ok(true) : PlatformRecords.notFound("Customer", missing);
    }

    public ResponseWrapper<String> createCustomerExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return transfers.export(CustomerDTO.class, request);
    }

    /** @return the URL of a CSV file with these columns (property to title) of the customers the form selects. */
    public ResponseWrapper<String> createExportDataAndGetAssetUrl(CustomerSearchForm searchForm, Map<String, String> properties) {
        return transfers.export(CustomerDTO.class, new DataExportRequest<>(searchForm,
                properties == null ? new LinkedHashMap<>() : new LinkedHashMap<>(properties)));
    }

    /**
     * Registers the customers of the forms; a login name the tenant has already updates that
     * customer (name, email, phone, attributes, roles).
     */
    public ResponseWrapper<DataImportResult> processImportData(CustomerBulkForm form) {
        DataImportResult result = new DataImportResult();
        List<CustomerCreateForm> forms = form == null || form.getForms() == null ? List.of() : form.getForms();
        result.setRequested(forms.size());
        for (CustomerCreateForm one : forms) {
            String tenantAlias = StringUtils.defaultIfBlank(one.getTenantAlias(), TenantHelper.getTenantAliasFromWebRequestContext());
            Optional<CustomerDTO> existing = byLoginName(tenantAlias, one.getUsername());
            if (existing.isEmpty() && checkNew(tenantAlias, one.getUsername(), one.getEmailAddress()) != null) {
                result.setFailed(result.getFailed() + 1);
                continue;
            }
            CustomerDTO customer = existing.orElseGet(() -> newCustomer(tenantAlias, one.getSiteAlias(), one.getUsername(), null, null, null));
            if (one.getName() != null && one.getName().getFirstName() != null) {
                customer.setName(one.getName().getFirstName());
            }
            if (StringUtils.isNotBlank(one.getEmailAddress())) {
                customer.setEmailAddress(one.getEmailAddress());
            }
            if (StringUtils.isNotBlank(one.getPhoneNumber())) {
                customer.setPhoneNumber(one.getPhoneNumber());
            }
            if (one.getAttributes() != null) {
                one.getAttributes().forEach((name, value) -> putAttribute(customer, name, value));
            }
            for (String role : one.getRoles() == null ? List.<String>of() : one.getRoles()) {
                if (!customer.getRoles().contains(role)) {
                    customer.getRoles().add(role);
                }
            }
            records.save(customer);
            if (existing.isEmpty()) {
                result.setCreated(result.getCreated() + 1);
            } else {
                result.setUpdated(result.getUpdated() + 1);
            }
        }
        log.info("Customer import: {}", result.toHelpText());
        return ok(result);
    }
    //</editor-fold>

    //<editor-fold desc="customer attributes">

    /** @return a page of the customer's attributes, by name. */
    public ResponseListWrapper<AttributeDTO, AttributeSearchForm> getCustomerAttributes(String customerId, AttributeSearchForm searchForm) {
        Optional<CustomerDTO> customer = records.find(CustomerDTO.class, customerId);
        ResponseListWrapper<AttributeDTO, AttributeSearchForm> list;
        if (customer.isEmpty()) {
            list = new ResponseListWrapper<>(searchForm);
            list.setError(new ErrorDTO("Customer " + customerId + " not found", 404));
            return list;
        }
        List<AttributeDTO> attributes = new ArrayList<>(customer.get().getCustomerAttributes().values());
        attributes.removeIf(a -> !PlatformRecords.matches(searchForm).test(a));
        attributes.sort(Comparator.comparing(AttributeDTO::getName, Comparator.nullsLast(Comparator.naturalOrder())));
        return PlatformRecords.toList(searchForm, PlatformRecords.pageOf(attributes,
                searchForm == null ? null : searchForm.getPage(), searchForm == null ? null : searchForm.getPageSize()));
    }

    public ResponseWrapper<AttributeDTO> findCustomerAttribute(String customerId, Long attributeId) {
        return records.find(CustomerDTO.class, customerId).flatMap(c -> attribute(c, attributeId)).map(PlatformRecords::ok)
                .orElseGet(() -> PlatformRecords.notFound("Customer attribute", attributeId));
    }

    /** Sets the attribute of this name (added where the customer has none). */
    public ResponseWrapper<Boolean> addCustomerAttribute(String customerId, String name, String value) {
        Optional<CustomerDTO> customer = records.find(CustomerDTO.class, customerId);
        if (customer.isEmpty()) {
            return PlatformRecords.notFound("Customer", customerId);
        }
        if (StringUtils.isBlank(name)) {
            return error("The attribute name is empty", 400);
        }
        putAttribute(customer.get(), name, value);
        records.save(customer.get());
        return ok(true);
    }

    /** Renames the attribute of this id and sets its value. */
    public ResponseWrapper<Boolean> updateCustomerAttribute(String customerId, Long attributeId, String name, String value) {
        Optional<CustomerDTO> customer = records.find(CustomerDTO.class, customerId);
        Optional<AttributeDTO> attribute = customer.flatMap(c -> attribute(c, attributeId));
        if (attribute.isEmpty()) {
            return PlatformRecords.notFound("Customer attribute", attributeId);
        }
        if (StringUtils.isNotBlank(name) && !name.equals(attribute.get().getName())) {
            if (customer.get().getCustomerAttributes().containsKey(name)) {
                return error("The customer has an attribute named " + name, 409);
            }
            customer.get().getCustomerAttributes().remove(attribute.get().getName());
            customer.get().getAttributes().remove(attribute.get().getName());
            attribute.get().setName(name);
            customer.get().getCustomerAttributes().put(name, attribute.get());
        }
        putAttribute(customer.get(), attribute.get().getName(), value);
        records.save(customer.get());
        return ok(true);
    }

    public ResponseWrapper<Boolean> removeCustomerAttributes(String customerId, Long[] attributeIds) {
        Optional<CustomerDTO> customer = records.find(CustomerDTO.class, customerId);
        if (customer.isEmpty()) {
            return PlatformRecords.notFound("Customer", customerId);
        }
        List<Long> ids = attributeIds == null ? List.of() : Arrays.asList(attributeIds);
        customer.get().getCustomerAttributes().values().removeIf(a -> ids.contains(a.getId()));
        customer.get().getAttributes().keySet().retainAll(customer.get().getCustomerAttributes().keySet());
        records.save(customer.get());
        return ok(true);
    }
    //</editor-fold>

    //<editor-fold desc="customer roles">

    public ResponseListWrapper<CustomerRoleDTO, DefaultSearchForm> getCustomerRoles(DefaultSearchForm searchForm) {
        return records.search(CustomerRoleDTO.class, searchForm);
    }

    public ResponseWrapper<CustomerRoleDTO> findCustomerRole(Long id) {
        return records.view(CustomerRoleDTO.class, id);
    }

    /** Creates a role of the tenant; its alias must be new to the tenant. */
    public ResponseWrapper<CustomerRoleDTO> createCustomerRole(CustomerRoleForm form) {
        if (form == null || StringUtils.isBlank(form.getAlias()) || StringUtils.isBlank(form.getName())) {
            return error("The role alias and name are required", 400);
        }
        boolean taken = records.first(CustomerRoleDTO.class,
                r -> Objects.equals(r.getTenantAlias(), form.getTenantAlias()) && form.getAlias().equals(r.getAlias())).isPresent();
        if (taken) {
            return error("A role with the alias " + form.getAlias() + " exists", 409);
        }
        form.setId(null);
        return ok(records.create(CustomerRoleDTO.class, form));
    }

    /** Changes the name and description of a role (its alias stays). */
    public ResponseWrapper<Boolean> updateCustomerRole(CustomerRoleForm form) {
        Optional<CustomerRoleDTO> role = records.find(CustomerRoleDTO.class, form == null ? null : form.getId());
        if (role.isEmpty()) {
            return PlatformRecords.notFound("Role", form == null ? null : form.getId());
        }
        if (form.getName() != null) {
            role.get().setName(form.getName());
        }
        if (form.getDescription() != null) {
            role.get().setDescription(form.getDescription());
        }
        records.save(role.get());
        return ok(true);
    }

    /** Deletes the roles and takes them from the customers who had them. */
    public ResponseWrapper<Boolean> removeCustomerRoles(MultipleIdForm form) {
        List<Object> ids = PlatformRecords.ids(form);
        List<CustomerRoleDTO> roles = new ArrayList<>();
        ids.forEach(id -> records.find(CustomerRoleDTO.class, id).ifPresent(roles::add));
        ResponseWrapper<Boolean> result = records.delete(CustomerRoleDTO.class, ids);
        for (CustomerRoleDTO role : roles) {
            for (CustomerDTO customer : records.store().list(CustomerDTO.class, c -> Objects.equals(c.getTenantAlias(), role.getTenantAlias())
                    && c.getRoles() != null && c.getRoles().contains(role.getAlias()), null)) {
                customer.getRoles().remove(role.getAlias());
                records.save(customer);
            }
        }
        return result;
    }
    //</editor-fold>

    //<editor-fold desc="seceded users">

    public ResponseListWrapper<SecedeUserDTO, SecedeUserSearchForm> searchSecedeUsers(SecedeUserSearchForm searchForm) {
        return records.search(SecedeUserDTO.class, searchForm);
    }

    public ResponseWrapper<SecedeUserDTO> viewSecedeUser(Long id) {
        return records.view(SecedeUserDTO.class, id);
    }

    public ResponseWrapper<String> createSecedeUserExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return transfers.export(SecedeUserDTO.class, request);
    }

    /**
     * Removes the name, email address and phone number of the users who left before the day
     * (yyyy-MM-dd).
     *
     * @return how many users' information was removed
     */
    public ResponseWrapper<Integer> removePastIndividualInformationInSecedeUser(String dateUntil) {
        LocalDate until;
        try {
            until = LocalDate.parse(dateUntil);
        } catch (RuntimeException e) {
            return error("The day " + dateUntil + " is not yyyy-MM-dd", 400);
        }
        int removed = 0;
        for (SecedeUserDTO user : records.store().list(SecedeUserDTO.class, u -> u.getInformationRemovedAt() == null
                && u.getCreatedAt() != null && u.getCreatedAt().toLocalDate().isBefore(until), null)) {
            user.setName(null);
            user.setEmailAddress(null);
            user.setPhoneNumber(null);
            user.setInformationRemovedAt(LocalDateTime.now());
            records.store().save(user);
            removed++;
        }
        if (removed > 0) {
            log.info("Personal information of {} seceded users (left before {}) removed", removed, until);
        }
        return ok(removed);
    }
    //</editor-fold>

    private Optional<CustomerDTO> customer(String tenantAlias, Object id) {
        return records.find(CustomerDTO.class, id).filter(c -> tenantAlias == null || c.getTenantAlias() == null || tenantAlias.equals(c.getTenantAlias()));
    }

    private Optional<CustomerDTO> byLoginName(String tenantAlias, String loginName) {
        return loginName == null ? Optional.empty() : records.first(CustomerDTO.class,
                c -> Objects.equals(c.getTenantAlias(), tenantAlias) && loginName.equalsIgnoreCase(c.getLoginName()));
    }

    /** @return the error for a login name (or email address) the tenant can't take, or null. */
    private <T> ResponseWrapper<T> checkNew(String tenantAlias, String loginName, String emailAddress) {
        if (StringUtils.isBlank(loginName) || !loginName.matches(CustomerSettings.getLoginNameRegexPattern())) {
            return error("The login name " + StringUtils.defaultString(loginName) + " is not valid", 400);
        }
        if (byLoginName(tenantAlias, loginName).isPresent()) {
            return error("The login name " + loginName + " is taken", 409);
        }
        if (StringUtils.isNotBlank(emailAddress) && records.first(CustomerDTO.class,
                c -> Objects.equals(c.getTenantAlias(), tenantAlias) && emailAddress.equalsIgnoreCase(c.getEmailAddress())).isPresent()) {
            return error("The email address " + emailAddress + " is taken", 409);
        }
        return null;
    }

    private CustomerDTO newCustomer(String tenantAlias, String siteAlias, String loginName, Name name, String emailAddress, String phoneNumber) {
        CustomerDTO customer = new CustomerDTO();
        customer.setTenantAlias(tenantAlias);
        customer.setSiteAlias(siteAlias);
        customer.setLoginName(loginName);
        customer.setName(name == null ? null : name.getFirstName());
        customer.setEmailAddress(emailAddress);
        customer.setPhoneNumber(phoneNumber);
        customer.setGender(GenderType.UNSPECIFIED);
        customer.setActive(true);
        customer.setProfileImage(new AttachAsset());
        customer.setAttributes(new LinkedHashMap<>());
        customer.setCustomerAttributes(new LinkedHashMap<>());
        customer.setRoles(new ArrayList<>());
        customer.setCreatedAt(LocalDateTime.now());
        return customer;
    }

    private Optional<AttributeDTO> attribute(CustomerDTO customer, Long attributeId) {
        return customer.getCustomerAttributes().values().stream().filter(a -> Objects.equals(a.getId(), attributeId)).findFirst();
    }

    /** Sets the value of the customer's attribute of this name, adding the attribute where new. */
    private void putAttribute(CustomerDTO customer, String name, String value) {
        LocalDateTime now = LocalDateTime.now();
        AttributeDTO attribute = customer.getCustomerAttributes().computeIfAbsent(name, n -> {
            AttributeDTO added = new AttributeDTO().withName(n);
            added.setId(records.store().nextId());
            added.setCreatedAt(now);
            return added;
        });
        attribute.setValue(value);
        attribute.setUpdatedAt(now);
        customer.getAttributes().put(name, value);
    }
}
