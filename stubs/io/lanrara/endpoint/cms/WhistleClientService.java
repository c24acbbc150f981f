// Stand-in for the platform's CMS whistle (report) service, reached over HTTP in production; here an
// in-memory stand-in keeping reported targets, the customers' whistles and the audits in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.whistle.data.WhistleAuditForm;
import io.lanrara.cms.whistle.data.WhistleListDTO;
import io.lanrara.cms.whistle.data.WhistleListSearchForm;
import io.lanrara.cms.whistle.data.WhistleTargetAuditDTO;
import io.lanrara.cms.whistle.data.WhistleTargetAuditSearchForm;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.cms.whistle.data.WhistlerDTO;
import io.lanrara.cms.whistle.data.WhistlerSearchForm;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Reported (whistled) targets, the customers who whistled and whose posts were whistled (counted from the stored
 * whistles), and the admins' audits of the targets.
 */
@Service("rcmWhistleClientService")
public class WhistleClientService extends CmsStandIn {

    public ResponseListWrapper<WhistleListDTO, WhistleListSearchForm> searchWhistleTargetList(WhistleListSearchForm searchForm) {
        return searchAs(WhistleTargetDTO.class, WhistleListDTO.class, searchForm, null);
    }

    public ResponseWrapper<WhistleTargetDTO> viewWhistleTargetDetail(Long id) {
        return found(store.find(WhistleTargetDTO.class, id), "whistle target", id);
    }

    /** The customers who whistled, each with the number of whistles made. */
    public ResponseListWrapper<WhistlerDTO, WhistlerSearchForm> searchWhistler(WhistlerSearchForm searchForm) {
        return countWhistles(searchForm, CmsWhistle::getUserId);
    }

    /** The customers whose posts were whistled, each with the number of whistles against them. */
    public ResponseListWrapper<WhistlerDTO, WhistlerSearchForm> searchWhistleTargeter(WhistlerSearchForm searchForm) {
        return countWhistles(searchForm, CmsWhistle::getTargetUserId);
    }

    /** Moves the target to the form's status (blinded or cleared) and records the audit with its cause. */
    public ResponseWrapper<Boolean> auditWhistle(WhistleAuditForm form) {
        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        String adminId = authentication == null ? null : authentication.getUserId();
        LocalDateTime now = LocalDateTime.now();
        ResponseWrapper<Boolean> changed = found(update(WhistleTargetDTO.class, form.getId(), null, "whistleStatusType", form.getStatusType(),
                "processed", true, "lastAuditUserId", adminId, "lastAuditedAt", now).map(t -> true), "whistle target", form.getId());
        if (!changed.isError()) {
            create(WhistleTargetAuditDTO.class, null, "whistleTargetId", form.getId(), "whistleStatusType", form.getStatusType(),
                    "content", form.getCause(), "userId", adminId, "userName", UserServiceHelper.getUserProfile(adminId, false));
        }
        return changed;
    }

    public ResponseListWrapper<WhistleTargetAuditDTO, WhistleTargetAuditSearchForm> getListWhistleTargetAudit(WhistleTargetAuditSearchForm searchForm) {
        return search(WhistleTargetAuditDTO.class, searchForm, null);
    }

    public ResponseWrapper<WhistleTargetAuditDTO> viewWhistleTargetAuditDetail(Long id) {
        return found(store.find(WhistleTargetAuditDTO.class, id), "whistle audit", id);
    }

    public ResponseWrapper<String> createWhistleTargetExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(WhistleTargetDTO.class, request);
    }

    /** Exports the customers who whistled, with their counts, as the form picks them (all pages). */
    public ResponseWrapper<String> createWhistlerExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        WhistlerSearchForm form = new WhistlerSearchForm();
        BeanUtils.copyProperties(request.getSearchForm(), form);
        request.getSearchForm().getSearchValues().forEach(form::setSearchValues);
        form.setPage(0);
        form.setPageSize(Integer.MAX_VALUE);
        return export(WhistlerDTO.class, countWhistles(form, CmsWhistle::getUserId).getList(), request.getProperties());
    }

    /**
     * Counts the stored whistles per customer (the whistler or the whistled), then filters, sorts (most whistles
     * first unless the form sorts) and pages the counts by the form.
     */
    private ResponseListWrapper<WhistlerDTO, WhistlerSearchForm> countWhistles(WhistlerSearchForm form, Function<CmsWhistle, String> customer) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (CmsWhistle whistle : store.list(CmsWhistle.class, null, Comparator.comparing(CmsWhistle::getId))) {
            if (customer.apply(whistle) != null) {
                counts.merge(customer.apply(whistle), 1, Integer::sum);
            }
        }
        Predicate<Object> byForm = MemoryStore.sameValues(form).and(r -> form.getSearchValues().entrySet().stream()
                .allMatch(e -> e.getValue() == null || "".equals(e.getValue()) || MemoryStore.matches(r, e.getKey(), e.getValue())));
        List<WhistlerDTO> list = new ArrayList<>();
        counts.forEach((userId, count) -> {
            WhistlerDTO whistler = new WhistlerDTO();
            whistler.setUserId(userId);
            whistler.setWhistleCount(count);
            if (byForm.test(whistler)) {
                list.add(whistler);
            }
        });
        list.sort(form.getSort().isEmpty() ? Comparator.comparing(WhistlerDTO::getWhistleCount).reversed() : MemoryStore.sortBy(form.getSort()));
        int size = form.getPageSize() < 1 ? Math.max(list.size(), 1) : form.getPageSize();
        int from = Math.min(Math.max(form.getPage(), 0) * size, list.size());
        return listOf(form, new PageImpl<>(list.subList(from, Math.min(from + size, list.size())), PageRequest.of(Math.max(form.getPage(), 0), size), list.size()));
    }
}
