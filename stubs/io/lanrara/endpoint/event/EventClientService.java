// Stand-in for the platform's event service client (io.lanrara.endpoint.event.EventClientService),
// which production reaches over HTTP: one-time passwords, stop and popular words, shorten URLs,
// reports, notification templates, providers and history, kept in the in-memory store. One-time
// passwords are recorded and logged, not sent.
package io.lanrara.endpoint.event;

import io.lanrara.asset.template.data.DeleteTemplateForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.event.notification.data.CheckDuplicateNotificationForm;
import io.lanrara.event.notification.data.CreateNotificationTemplateForm;
import io.lanrara.event.notification.data.NotificationForm;
import io.lanrara.event.notification.data.NotificationHistoryDTO;
import io.lanrara.event.notification.data.NotificationHistorySearchForm;
import io.lanrara.event.notification.data.NotificationProviderCache;
import io.lanrara.event.notification.data.NotificationProviderDTO;
import io.lanrara.event.notification.data.NotificationTemplateDTO;
import io.lanrara.event.notification.data.NotificationTemplateSearchForm;
import io.lanrara.event.notification.data.UpdateNotificationTemplateForm;
import io.lanrara.event.notification.service.type.NotificationProviderType;
import io.lanrara.event.report.data.ReportDTO;
import io.lanrara.event.report.data.ReportSearchForm;
import io.lanrara.event.report.data.ReportSummaryDTO;
import io.lanrara.event.report.data.ReportSummarySearchForm;
import io.lanrara.event.report.data.ReportTargetCache;
import io.lanrara.event.report.data.ReportTargetDTO;
import io.lanrara.event.report.data.ReportTargetForm;
import io.lanrara.event.report.service.type.ReportTargetType;
import io.lanrara.event.search.data.PopularTagDTO;
import io.lanrara.event.search.data.PopularTagForm;
import io.lanrara.event.search.data.PopularTagSearchForm;
import io.lanrara.event.search.data.PopularWordCountDTO;
import io.lanrara.event.search.data.PopularWordCountSearchForm;
import io.lanrara.event.search.data.PopularWordDTO;
import io.lanrara.event.search.data.PopularWordForm;
import io.lanrara.event.search.data.PopularWordSearchForm;
import io.lanrara.event.search.data.StopWordDTO;
import io.lanrara.event.search.data.StopWordForm;
import io.lanrara.event.search.data.StopWordSearchForm;
import io.lanrara.event.shortenurl.data.ShortenUrlDTO;
import io.lanrara.event.shortenurl.data.ShortenUrlSearchForm;
import io.lanrara.event.statistic.data.PopularWordStatDTO;
import io.lanrara.event.statistic.data.PopularWordStatSearchForm;
import io.lanrara.security.otp.data.OnetimePasswordDTO;
import io.lanrara.security.otp.data.OtpRequest;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.stub.platform.PlatformTransfers;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;
import static io.lanrara.stub.platform.PlatformRecords.text;

/**
 * Event service client, answered from the in-memory store.
 */
@Slf4j
@Service("rcmEventClientService")
@RequiredArgsConstructor
public class EventClientService {
    /** Minutes a one-time password stays valid. */
    private static final int OTP_MINUTES = 3;
    private static final String BASE62 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final SecureRandom random = new SecureRandom();
    private final PlatformRecords records;
    private final PlatformTransfers transfers;

    //<editor-fold desc="one-time password">

    /**
     * Issues a six-digit one-time password for the user, valid for a few minutes. It is recorded in
     * the store and logged; no message is sent.
     */
    public ResponseWrapper<OnetimePasswordDTO> requestOnetimePassword(OtpRequest request) {
        if (request == null || request.getUserId() == null) {
            return error("No user to send a one-time password to", 400);
        }
        LocalDateTime now = LocalDateTime.now();
        OnetimePasswordDTO otp = new OnetimePasswordDTO();
        otp.setTenantAlias(request.getTenantAlias());
        otp.setUserId(request.getUserId());
        otp.setOnetimePasswordType(request.getOnetimePasswordType());
        otp.setNotificationType(request.getNotificationType());
        otp.setOtpCode(String.format("%06d", random.nextInt(1_000_000)));
        otp.setCreatedAt(now);
        otp.setExpiredAt(now.plusMinutes(OTP_MINUTES));
        records.store().save(otp);
        log.info("One-time password {} for user {} of tenant {} ({}, by {}), valid until {} - recorded, not sent",
                otp.getOtpCode(), otp.getUserId(), otp.getTenantAlias(), text(otp.getOnetimePasswordType()),
                text(otp.getNotificationType()), otp.getExpiredAt());
        return ok(otp);
    }
    //</editor-fold>

    //<editor-fold desc="stop words">

    public ResponseListWrapper<StopWordDTO, StopWordSearchForm> searchStopWords(StopWordSearchForm searchForm) {
        return records.search(StopWordDTO.class, searchForm);
    }

    public ResponseWrapper<StopWordDTO> viewStopWord(Long id) {
        return records.view(StopWordDTO.class, id);
    }

    /** Registers the word for the tenant; a word the tenant has already keeps its record. */
    public ResponseWrapper<Long> createStopWord(StopWordForm form) {
        if (form == null || form.getWord() == null || form.getWord().isBlank()) {
            return error("The stop word is empty", 400);
        }
        return ok(records.upsert(StopWordDTO.class, form, "tenantAlias", "word").getId());
    }

    public ResponseWrapper<Boolean> changeStopWordActiveStatus(String id, boolean active) {
        return records.changeActive(StopWordDTO.class, id, active);
    }

    public ResponseWrapper<Boolean> deleteStopWords(MultipleIdForm form) {
        return records.delete(StopWordDTO.class, PlatformRecords.ids(form));
    }

    public ResponseWrapper<String> createStopWordExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return transfers.export(StopWordDTO.class, request);
    }

    public ResponseWrapper<DataImportResult> processStopWordImportData(DataImportRequest request) {
        return transfers.importRows(StopWordDTO.class, request, "tenantAlias", "word");
    }
    //</editor-fold>

    //<editor-fold desc="popular words and tags">

    public ResponseListWrapper<PopularWordDTO, PopularWordSearchForm> searchPopularWords(PopularWordSearchForm searchForm) {
        return records.search(PopularWordDTO.class, searchForm);
    }

    public ResponseWrapper<PopularWordDTO> viewPopularWord(Long id) {
        return records.view(PopularWordDTO.class, id);
    }

    /** Creates the tenant's popular word (or tag), or updates the one of the same kind with the same word. */
    public ResponseWrapper<Long> createOrUpdatePopularWord(PopularWordForm form) {
        if (form == null || form.getWord() == null || form.getWord().isBlank()) {
            return error("The popular word is empty", 400);
        }
        return ok(records.upsert(PopularWordDTO.class, form, "tenantAlias", "searchSuggestionType", "word").getId());
    }

    public ResponseWrapper<Boolean> changePopularWordActiveStatus(String id, boolean active) {
        return records.changeActive(PopularWordDTO.class, id, active);
    }

    public ResponseWrapper<Boolean> deletePopularWords(MultipleIdForm form) {
        return records.delete(PopularWordDTO.class, PlatformRecords.ids(form));
    }

    public ResponseWrapper<String> createPopularWordExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return transfers.export(PopularWordDTO.class, request);
    }

    public ResponseWrapper<DataImportResult> processPopularWordImportData(DataImportRequest request) {
        return transfers.importRows(PopularWordDTO.class, request, "tenantAlias", "word");
    }

    /** The recorded searches of popular words. */
    public ResponseListWrapper<PopularWordCountDTO, PopularWordCountSearchForm> searchPopularWordCounts(PopularWordCountSearchForm searchForm) {
        return records.search(PopularWordCountDTO.class, searchForm);
    }

    /**
     * Counts the recorded searches per popular word of the form's suggestion type (and tenant, where
     * it names one) in the form's date range, most searched first.
     */
    public ResponseListWrapper<PopularWordStatDTO, PopularWordStatSearchForm> statPopularWords(PopularWordStatSearchForm searchForm) {
        LocalDate from = searchForm.getDateAt();
        LocalDate until = searchForm.getDateAtUntil();
        Map<Object, PopularWordDTO> words = new LinkedHashMap<>();
        for (PopularWordDTO word : records.store().list(PopularWordDTO.class, w -> (searchForm.getTenantAlias() == null || searchForm.getTenantAlias().equals(w.getTenantAlias()))
                && (searchForm.getSearchSuggestionType() == null || searchForm.getSearchSuggestionType().equals(text(w.getSearchSuggestionType()))), null)) {
            words.put(String.valueOf(word.getId()), word);
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (PopularWordCountDTO count : records.store().list(PopularWordCountDTO.class, null, null)) {
            PopularWordDTO word = words.get(String.valueOf(count.getPopularWordId()));
            LocalDate date = count.getSearchLocalDate();
            if (word != null && date != null && (from == null || !date.isBefore(from)) && (until == null || !date.isAfter(until))) {
                counts.merge(word.getWord(), 1, Integer::sum);
            }
        }
        List<PopularWordStatDTO> stats = new ArrayList<>();
        counts.forEach((word, count) -> {
            PopularWordStatDTO stat = new PopularWordStatDTO();
            stat.setWord(word);
            stat.setCount(count);
            stats.add(stat);
        });
        stats.sort(Comparator.comparing(PopularWordStatDTO::getCount).reversed());
        return PlatformRecords.toList(searchForm, new PageImpl<>(stats));
    }

    public ResponseListWrapper<PopularTagDTO, PopularTagSearchForm> searchPopularTags(PopularTagSearchForm searchForm) {
        return records.search(PopularTagDTO.class, searchForm);
    }

    public ResponseWrapper<PopularTagDTO> viewPopularTag(Long id) {
        return records.view(PopularTagDTO.class, id);
    }

    /** Creates the tenant's popular tag, or updates the one with the same tag. */
    public ResponseWrapper<Long> createOrUpdatePopularTag(PopularTagForm form) {
        if (form == null || form.getTag() == null || form.getTag().isBlank()) {
            return error("The popular tag is empty", 400);
        }
        return ok(records.upsert(PopularTagDTO.class, form, "tenantAlias", "tag").getId());
    }

    public ResponseWrapper<Boolean> changePopularTagActiveStatus(String id, boolean active) {
        return records.changeActive(PopularTagDTO.class, id, active);
    }

    public ResponseWrapper<Boolean> deletePopularTags(MultipleIdForm form) {
        return records.delete(PopularTagDTO.class, PlatformRecords.ids(form));
    }
    //</editor-fold>

    //<editor-fold desc="shorten URLs">

    public ResponseListWrapper<ShortenUrlDTO, ShortenUrlSearchForm> searchShortenUrls(ShortenUrlSearchForm searchForm) {
        return records.search(ShortenUrlDTO.class, searchForm);
    }

    public ResponseWrapper<ShortenUrlDTO> getShortenUrl(Long id) {
        return records.view(ShortenUrlDTO.class, id);
    }

    /** Gives the URL a short key (its id in base 62); a URL given before keeps its key. */
    public ResponseWrapper<ShortenUrlDTO> createShortenUrl(String originUrl) {
        if (originUrl == null || originUrl.isBlank()) {
            return error("The URL to shorten is empty", 400);
        }
        ShortenUrlDTO existing = records.first(ShortenUrlDTO.class, u -> originUrl.equals(u.getOriginUrl())).orElse(null);
        if (existing != null) {
            return ok(existing);
        }
        ShortenUrlDTO url = new ShortenUrlDTO();
        url.setOriginUrl(originUrl);
        url.setCreatedAt(LocalDateTime.now());
        records.store().save(url);
        StringBuilder key = new StringBuilder();
        for (long n = url.getId(); n > 0; n /= BASE62.length()) {
            key.insert(0, BASE62.charAt((int) (n % BASE62.length())));
        }
        url.setShortUrl(key.toString());
        return ok(records.store().save(url));
    }

    public ResponseWrapper<Boolean> deleteShortenUrls(Long[] ids) {
        return records.delete(ShortenUrlDTO.class, ids == null ? List.of() : Arrays.asList(ids));
    }
    //</editor-fold>

    //<editor-fold desc="reports">

    public ResponseListWrapper<ReportSummaryDTO, ReportSummarySearchForm> searchReportSummaries(ReportSummarySearchForm searchForm) {
        return records.search(ReportSummaryDTO.class, searchForm);
    }

    public ResponseWrapper<ReportSummaryDTO> findReportSummary(String tenantAlias, Long id) {
        return records.find(ReportSummaryDTO.class, id).filter(s -> tenantAlias == null || tenantAlias.equals(s.getTenantAlias()))
                .map(PlatformRecords::ok).orElseGet(() -> PlatformRecords.notFound("Report summary", id));
    }

    public ResponseWrapper<Boolean> changeReportSummaryActiveStatus(String id, boolean active) {
        return records.changeActive(ReportSummaryDTO.class, id, active);
    }

    public ResponseListWrapper<ReportDTO, ReportSearchForm> searchReports(ReportSearchForm searchForm) {
        return records.search(ReportDTO.class, searchForm);
    }

    public ResponseWrapper<ReportDTO> findReport(String tenantAlias, Long id) {
        return records.find(ReportDTO.class, id).filter(r -> tenantAlias == null || tenantAlias.equals(r.getTenantAlias()))
                .map(PlatformRecords::ok).orElseGet(() -> PlatformRecords.notFound("Report", id));
    }

    /** The report targets the platform knows (one per target type), in type order. */
    public ResponseWrapper<ReportTargetCache> getCachedReportTargets(String tenantAlias) {
        ReportTargetCache cache = new ReportTargetCache();
        List<ReportTargetCache.ReportTargetCacheItem> items = new ArrayList<>();
        int priority = 0;
        for (ReportTargetType type : PlatformRecords.constants(ReportTargetType.class)) {
            ReportTargetCache.ReportTargetCacheItem item = new ReportTargetCache.ReportTargetCacheItem();
            item.setAlias(type.getType());
            item.setName(type.getFriendlyType());
            item.setReportTargetType(type);
            item.setPriority(priority++);
            items.add(item);
        }
        cache.setTargets(items);
        return ok(cache);
    }

    public ResponseListWrapper<ReportTargetDTO, DefaultSearchForm> searchReportTargets(DefaultSearchForm searchForm) {
        return records.search(ReportTargetDTO.class, searchForm);
    }

    /** Saves the settings of each target in the form (by tenant and alias). */
    public ResponseWrapper<Boolean> updateReportTarget(ReportTargetForm form) {
        for (ReportTargetForm.ReportTargetFormRequest request : form.getForms()) {
            ReportTargetDTO target = records.first(ReportTargetDTO.class,
                    t -> Objects.equals(t.getTenantAlias(), form.getTenantAlias()) && Objects.equals(t.getAlias(), request.getAlias()))
                    .orElseGet(() -> records.create(ReportTargetDTO.class, request));
            PlatformRecords.copy(request, target, false);
            target.setTenantAlias(form.getTenantAlias());
            records.save(target);
        }
        return ok(true);
    }
    //</editor-fold>

    //<editor-fold desc="notification templates, providers and history">

    public ResponseListWrapper<NotificationTemplateDTO, NotificationTemplateSearchForm> searchTemplates(NotificationTemplateSearchForm searchForm) {
        return records.search(NotificationTemplateDTO.class, searchForm);
    }

    public ResponseWrapper<NotificationTemplateDTO> getNotificationTemplate(Long id) {
        return records.view(NotificationTemplateDTO.class, id);
    }

    public ResponseWrapper<NotificationTemplateDTO> createNotificationTemplate(CreateNotificationTemplateForm form) {
        if (isDuplicated(form.getTenantAlias(), form.getNotificationType(), form.getNotificationTemplateType(), null)) {
            return error("A template of this notification and template type exists", 409);
        }
        return ok(records.create(NotificationTemplateDTO.class, form));
    }

    public ResponseWrapper<Boolean> updateNotificationTemplate(UpdateNotificationTemplateForm form) {
        return records.update(NotificationTemplateDTO.class, form.getId(), form);
    }

    public ResponseWrapper<Boolean> deleteNotificationTemplates(DeleteTemplateForm form) {
        return records.delete(NotificationTemplateDTO.class, PlatformRecords.ids(form));
    }

    /** @return whether the tenant has a template of the form's notification and template type. */
    public ResponseWrapper<Boolean> checkDuplicates(CheckDuplicateNotificationForm form) {
        return ok(isDuplicated(form.getTenantAlias(), form.getNotificationType(), form.getNotificationTemplateType(), null));
    }

    private boolean isDuplicated(String tenantAlias, Object notificationType, Object templateType, Object exceptId) {
        return records.first(NotificationTemplateDTO.class, t -> Objects.equals(t.getTenantAlias(), tenantAlias)
                && Objects.equals(text(t.getNotificationType()), text(notificationType))
                && Objects.equals(text(t.getNotificationTemplateType()), text(templateType))
                && !Objects.equals(String.valueOf(t.getId()), String.valueOf(exceptId))).isPresent();
    }

    /** The notification providers the platform knows (one per provider type), in type order. */
    public ResponseWrapper<NotificationProviderCache> getCachedProviders(String tenantAlias) {
        NotificationProviderCache cache = new NotificationProviderCache();
        List<NotificationProviderCache.ProviderCacheItem> items = new ArrayList<>();
        int priority = 0;
        for (NotificationProviderType type : PlatformRecords.constants(NotificationProviderType.class)) {
            NotificationProviderCache.ProviderCacheItem item = new NotificationProviderCache.ProviderCacheItem();
            item.setAlias(type.getType());
            item.setName(type.getFriendlyType());
            item.setNotificationProviderType(type);
            item.setNotificationType(type.getNotificationType());
            item.setPriority(priority++);
            items.add(item);
        }
        cache.setProviders(items);
        return ok(cache);
    }

    public ResponseListWrapper<NotificationProviderDTO, DefaultSearchForm> searchProviders(DefaultSearchForm searchForm) {
        return records.search(NotificationProviderDTO.class, searchForm);
    }

    /** Saves the settings of each provider in the form (by tenant and alias). */
    public ResponseWrapper<Boolean> updateProvider(NotificationForm form) {
        for (NotificationForm.NotificationFormRequest request : form.getForms()) {
            NotificationProviderDTO provider = records.first(NotificationProviderDTO.class,
                    p -> Objects.equals(p.getTenantAlias(), form.getTenantAlias()) && Objects.equals(p.getAlias(), request.getAlias()))
                    .orElseGet(() -> records.create(NotificationProviderDTO.class, request));
            PlatformRecords.copy(request, provider, false);
            provider.setTenantAlias(form.getTenantAlias());
            records.save(provider);
        }
        return ok(true);
    }

    public ResponseListWrapper<NotificationHistoryDTO, NotificationHistorySearchForm> searchNotificationHistory(NotificationHistorySearchForm searchForm) {
        return records.search(NotificationHistoryDTO.class, searchForm);
    }

    public ResponseWrapper<NotificationHistoryDTO> viewNotificationHistory(Long id) {
        return records.view(NotificationHistoryDTO.class, id);
    }
    //</editor-fold>
}
