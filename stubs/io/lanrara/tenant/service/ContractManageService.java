// Stand-in for the platform's contract management service (io.lanrara.tenant.service.ContractManageService),
// which runs in the platform's back end: the tenants' contracts (terms), kept in the in-memory store.
package io.lanrara.tenant.service;

import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.tenant.data.ContractCreateForm;
import io.lanrara.tenant.data.ContractDTO;
import io.lanrara.tenant.data.ContractSearchForm;
import io.lanrara.tenant.data.ContractUpdateForm;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.data;
import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Contracts of the tenants: alias unique in the tenant, listed by priority (lowest first) where
 * the search form gives no order.
 */
@Service("rcmContractManageService")
@RequiredArgsConstructor
public class ContractManageService {
    /** Priority of a contract created without one. */
    private static final int DEFAULT_PRIORITY = 100;

    private final PlatformRecords records;

    /** Contracts of the form's values; an alias is matched exactly. */
    public ResponseListData<ContractDTO, ContractSearchForm> searchContracts(ContractSearchForm searchForm) {
        String alias = searchForm.getAlias();
        if (searchForm.getSort() == null || searchForm.getSort().isEmpty()) {
            Predicate<Object> byForm = PlatformRecords.matches(searchForm);
            List<ContractDTO> list = records.store().list(ContractDTO.class,
                    c -> byForm.test(c) && (StringUtils.isEmpty(alias) || alias.equalsIgnoreCase(c.getAlias())),
                    Comparator.comparing(ContractDTO::getPriority, Comparator.nullsLast(Comparator.naturalOrder()))
                            .thenComparing(ContractDTO::getId));
            return PlatformRecords.listData(PlatformRecords.toList(searchForm, PlatformRecords.pageOf(list, searchForm.getPage(), searchForm.getPageSize())));
        }
        return PlatformRecords.listData(records.search(ContractDTO.class, searchForm,
                c -> StringUtils.isEmpty(alias) || alias.equalsIgnoreCase(c.getAlias())));
    }

    public ResponseData<ContractDTO> findContractById(Long id) {
        return data(records.view(ContractDTO.class, id));
    }

    /** Creates the contract; its alias must be new in the tenant. */
    public ResponseData<Long> createContract(ContractCreateForm form) {
        if (form == null || StringUtils.isAnyBlank(form.getAlias(), form.getTitle())) {
            return data(error("The contract's alias and title are required", 400));
        }
        if (records.first(ContractDTO.class, c -> Objects.equals(c.getTenantAlias(), form.getTenantAlias())
                && form.getAlias().equalsIgnoreCase(c.getAlias())).isPresent()) {
            return data(error("The contract alias " + form.getAlias() + " is in use", 409));
        }
        ContractDTO contract = records.create(ContractDTO.class, form);
        if (contract.getPriority() == null) {
            contract.setPriority(DEFAULT_PRIORITY);
        }
        if (contract.getRequired() == null) {
            contract.setRequired(false);
        }
        return data(ok(records.save(contract).getId()));
    }

    public ResponseData<Boolean> updateContract(ContractUpdateForm form) {
        return data(records.update(ContractDTO.class, form.getId(), form));
    }

    public ResponseData<Boolean> deleteContracts(Long[] ids) {
        return data(records.delete(ContractDTO.class, ids == null ? List.of() : Arrays.asList(ids)));
    }
}
