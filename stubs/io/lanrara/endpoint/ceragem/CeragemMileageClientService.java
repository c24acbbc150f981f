// Stand-in for the platform's Ceragem mileage client service (io.lanrara.endpoint.ceragem.CeragemMileageClientService),
// which production reaches over HTTP: placed mileages, their rates and their charges (settlements),
// kept in the in-memory store. Nothing is sent to SAP; processing a charge only marks it.
package io.lanrara.endpoint.ceragem;

import io.lanrara.commerce.order.data.CeragemMileageBatchRateForm;
import io.lanrara.commerce.order.data.CeragemMileageChargeDTO;
import io.lanrara.commerce.order.data.CeragemMileageChargeForm;
import io.lanrara.commerce.order.data.CeragemMileageChargeSearchForm;
import io.lanrara.commerce.order.data.CeragemMileageChargeUpdateForm;
import io.lanrara.commerce.order.data.CeragemMileageCreateForm;
import io.lanrara.commerce.order.data.CeragemMileageDTO;
import io.lanrara.commerce.order.data.CeragemMileageRateHistoryDTO;
import io.lanrara.commerce.order.data.CeragemMileageRateHistoryRequest;
import io.lanrara.commerce.order.data.CeragemMileageSearchForm;
import io.lanrara.commerce.order.data.CeragemMileageUpdateForm;
import io.lanrara.commerce.order.service.type.CeragemMileageChargeStatusType;
import io.lanrara.commerce.order.service.type.CeragemMileageStatusType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.stub.platform.PlatformTransfers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Ceragem mileage client, answered from the in-memory store. A mileage goes PLACED, RATED (a rate
 * is set), CALCULATED (it is part of a charge) and PROCESSED (the charge is paid out). A charge is
 * CALCULATED until it is processed, or rolled back, which returns its mileages to RATED.
 */
@Slf4j
@Service("rcmCeragemMileageClientService")
@RequiredArgsConstructor
public class CeragemMileageClientService {
    private final PlatformRecords records;
    private final PlatformTransfers transfers;

    //<editor-fold desc="mileages">

    /** @return the mileages the form selects (restricted to its ids, where it names any, as a charge's list does). */
    public ResponseListWrapper<CeragemMileageDTO, CeragemMileageSearchForm> searchMileages(CeragemMileageSearchForm searchForm) {
        List<Long> ids = searchForm == null || searchForm.getIds() == null ? List.of() : searchForm.getIds();
        return records.search(CeragemMileageDTO.class, searchForm, m -> ids.isEmpty() || ids.contains(m.getId()));
    }

    public ResponseWrapper<CeragemMileageDTO> viewMileage(Long id) {
        return records.view(CeragemMileageDTO.class, id);
    }

    /** Registers a placed mileage of a purchase by hand. */
    public ResponseWrapper<Long> createMileage(CeragemMileageCreateForm form) {
        if (form == null || form.getAmount() == null || form.getAmount().signum() <= 0) {
            return error("The purchase amount must be above zero", 400);
        }
        if (StringUtils.isBlank(form.getUserId()) && StringUtils.isBlank(form.getPhoneNumber())) {
            return error("The user or the phone number is required", 400);
        }
        CeragemMileageDTO mileage = records.create(CeragemMileageDTO.class, form);
        mileage.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        mileage.setUserName(userName(form.getUserId()));
        mileage.setStatus(CeragemMileageStatusType.PLACED);
        return ok(records.save(mileage).getId());
    }

    /**
     * Changes the rate, total amount and status of a mileage that is not charged yet. A rated
     * mileage needs a rate; without a total amount it gets the amount times the rate.
     */
    public ResponseWrapper<Boolean> updateMileage(CeragemMileageUpdateForm form) {
        Optional<CeragemMileageDTO> found = records.find(CeragemMileageDTO.class, form == null ? null : form.getId());
        if (found.isEmpty()) {
            return PlatformRecords.notFound("Mileage", form == null ? null : form.getId());
        }
        CeragemMileageDTO mileage = found.get();
        if (!isOpen(mileage)) {
            return error("A charged mileage can't be changed", 409);
        }
        CeragemMileageStatusType status = form.getStatus() == null ? mileage.getStatus() : form.getStatus();
        if (!Objects.equals(status, CeragemMileageStatusType.PLACED) && !Objects.equals(status, CeragemMileageStatusType.RATED)) {
            return error("A mileage becomes " + status.getType() + " only through its charge", 409);
        }
        Double rate = form.getRate() == null ? mileage.getRate() : form.getRate();
        if (Objects.equals(status, CeragemMileageStatusType.RATED) && (rate == null || rate < 0)) {
            return error("A rated mileage needs a rate of zero or more", 400);
        }
        mileage.setRate(rate);
        mileage.setTotalAmount(form.getTotalAmount() != null ? form.getTotalAmount() : rated(mileage.getAmount(), rate));
        mileage.setStatus(status);
        records.save(mileage);
        return ok(true);
    }

    /**
     * Rates the placed mileages of these ids: each keeps its own rate, or gets the default one.
     * Mileages left without a rate, or not placed, stay as they are.
     */
    public ResponseWrapper<Boolean> batchRateMileage(CeragemMileageBatchRateForm form) {
        int rated = 0;
        for (String id : form == null || form.getStringIds() == null ? List.<String>of() : form.getStringIds()) {
            Optional<CeragemMileageDTO> found = records.find(CeragemMileageDTO.class, StringUtils.trim(id));
            if (found.isEmpty() || !Objects.equals(found.get().getStatus(), CeragemMileageStatusType.PLACED)) {
                continue;
            }
            CeragemMileageDTO mileage = found.get();
            Double rate = mileage.getRate() != null ? mileage.getRate() : form.getDefaultRate();
            if (rate == null || rate < 0) {
                continue;
            }
            mileage.setRate(rate);
            if (mileage.getTotalAmount() == null) {
                mileage.setTotalAmount(rated(mileage.getAmount(), rate));
            }
            mileage.setStatus(CeragemMileageStatusType.RATED);
            records.save(mileage);
            rated++;
        }
        return rated == 0 ? error("None of the selected mileages is placed with a rate (or a default rate)", 400) : ok(true);
    }

    /**
     * Applies the rows of a rate history sheet: the mileage of the row's transaction (or order)
     * number gets the row's rate and fee and is rated; a row of an unknown purchase is registered as
     * a rated mileage. Cancelled rows, and rows of charged mileages, fail.
     */
    public ResponseWrapper<DataImportResult> batchUploadMileageRate(CeragemMileageRateHistoryRequest request) {
        DataImportResult result = new DataImportResult();
        List<CeragemMileageRateHistoryDTO> histories = request == null ? List.of() : request.getHistories();
        result.setRequested(histories.size());
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        for (CeragemMileageRateHistoryDTO history : histories) {
            Double rate = decimal(history.getRate()) == null ? null : decimal(history.getRate()).doubleValue();
            BigDecimal amount = decimal(history.getAmount());
            if (StringUtils.isNotBlank(history.getCancelledAt()) || rate == null || amount == null) {
                result.setFailed(result.getFailed() + 1);
                continue;
            }
            Optional<CeragemMileageDTO> found = records.first(CeragemMileageDTO.class, m -> samePurchase(m, history));
            if (found.isPresent() && !isOpen(found.get())) {
                result.setFailed(result.getFailed() + 1);
                continue;
            }
            CeragemMileageDTO mileage = found.orElseGet(CeragemMileageDTO::new);
            if (found.isEmpty()) {
                mileage.setTenantAlias(tenantAlias);
                mileage.setOrderNumber(history.getOrderNumber());
                mileage.setTransactionNumber(history.getTransactionNumber());
                mileage.setProductName(history.getProductName());
                mileage.setAmount(amount);
                mileage.setCreatedAt(LocalDateTime.now());
            }
            mileage.setRate(rate);
            BigDecimal fee = decimal(history.getFee());
            mileage.setTotalAmount(fee != null ? fee : rated(mileage.getAmount(), rate));
            mileage.setStatus(CeragemMileageStatusType.RATED);
            records.save(mileage);
            if (found.isEmpty()) {
                result.setCreated(result.getCreated() + 1);
            } else {
                result.setUpdated(result.getUpdated() + 1);
            }
        }
        log.info("Mileage rate upload: {}", result.toHelpText());
        return ok(result);
    }

    public ResponseWrapper<String> createMileageExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return transfers.export(CeragemMileageDTO.class, request);
    }
    //</editor-fold>

    //<editor-fold desc="charges">

    public ResponseListWrapper<CeragemMileageChargeDTO, CeragemMileageChargeSearchForm> searchCharges(CeragemMileageChargeSearchForm searchForm) {
        return records.search(CeragemMileageChargeDTO.class, searchForm);
    }

    public ResponseWrapper<CeragemMileageChargeDTO> viewCharge(Long id) {
        return records.view(CeragemMileageChargeDTO.class, id);
    }

    /**
     * Charges the rated mileages (with a rate) among these ids: one calculated charge with their
     * total, the mileages become calculated. Others are left out.
     */
    public ResponseWrapper<Long> createCharge(CeragemMileageChargeForm form) {
        List<CeragemMileageDTO> mileages = new ArrayList<>();
        for (Long id : form == null || form.getMileageIds() == null ? List.<Long>of() : form.getMileageIds()) {
            records.find(CeragemMileageDTO.class, id)
                    .filter(m -> Objects.equals(m.getStatus(), CeragemMileageStatusType.RATED) && m.getRate() != null)
                    .ifPresent(mileages::add);
        }
        if (mileages.isEmpty()) {
            return error("None of the mileages is rated with a rate", 400);
        }
        CeragemMileageChargeDTO charge = new CeragemMileageChargeDTO();
        charge.setTenantAlias(mileages.get(0).getTenantAlias());
        charge.setStatus(CeragemMileageChargeStatusType.CALCULATED);
        charge.setSubMileageIds(mileages.stream().map(CeragemMileageDTO::getId).toArray(Long[]::new));
        charge.setCount(mileages.size());
        charge.setTotalAmount(mileages.stream().map(m -> m.getTotalAmount() == null ? BigDecimal.ZERO : m.getTotalAmount())
                .reduce(BigDecimal.ZERO, BigDecimal::add));
        charge.setCreatedAt(LocalDateTime.now());
        records.store().save(charge);
        for (CeragemMileageDTO mileage : mileages) {
            mileage.setStatus(CeragemMileageStatusType.CALCULATED);
            mileage.setChargeId(charge.getId());
            records.save(mileage);
        }
        return ok(charge.getId());
    }

    /**
     * Processes (pays out) or rolls back a calculated charge; a processed or rolled back charge
     * stays as it is.
     */
    public ResponseWrapper<Boolean> updateCharge(CeragemMileageChargeUpdateForm form) {
        Optional<CeragemMileageChargeDTO> found = records.find(CeragemMileageChargeDTO.class, form == null ? null : form.getId());
        if (found.isEmpty()) {
            return PlatformRecords.notFound("Charge", form == null ? null : form.getId());
        }
        return changeCharge(found.get(), form.getStatus());
    }

    public ResponseWrapper<Boolean> batchProcessCharge(MultipleIdForm form) {
        return changeCharges(form, CeragemMileageChargeStatusType.PROCESSED);
    }

    public ResponseWrapper<Boolean> batchRollbackCharge(MultipleIdForm form) {
        return changeCharges(form, CeragemMileageChargeStatusType.ROLLBACK);
    }

    public ResponseWrapper<String> createChargeExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return transfers.export(CeragemMileageChargeDTO.class, request);
    }

    private ResponseWrapper<Boolean> changeCharges(MultipleIdForm form, CeragemMileageChargeStatusType status) {
        List<Object> ids = PlatformRecords.ids(form);
        if (ids.isEmpty()) {
            return error("No charge id given", 400);
        }
        List<String> failures = new ArrayList<>();
        for (Object id : ids) {
            Optional<CeragemMileageChargeDTO> charge = records.find(CeragemMileageChargeDTO.class, id);
            ResponseWrapper<Boolean> result = charge.isEmpty() ? PlatformRecords.notFound("Charge", id) : changeCharge(charge.get(), status);
            if (result.isError()) {
                failures.add(result.getError().getMessage());
            }
        }
        return failures.isEmpty() ? ok(true) : error(String.join("; ", failures), 409);
    }

    private ResponseWrapper<Boolean> changeCharge(CeragemMileageChargeDTO charge, CeragemMileageChargeStatusType status) {
        if (!Objects.equals(status, CeragemMileageChargeStatusType.PROCESSED) && !Objects.equals(status, CeragemMileageChargeStatusType.ROLLBACK)) {
            return error("A charge can only be processed or rolled back", 400);
        }
        if (!Objects.equals(charge.getStatus(), CeragemMileageChargeStatusType.CALCULATED)) {
            return error("Charge " + charge.getId() + " is " + charge.getStatus().getType() + " already", 409);
        }
        charge.setStatus(status);
        records.save(charge);
        for (Long id : charge.getSubMileageIds() == null ? new Long[0] : charge.getSubMileageIds()) {
            records.find(CeragemMileageDTO.class, id).ifPresent(mileage -> {
                if (Objects.equals(status, CeragemMileageChargeStatusType.PROCESSED)) {
                    mileage.setStatus(CeragemMileageStatusType.PROCESSED);
                } else {
                    mileage.setStatus(CeragemMileageStatusType.RATED);
                    mileage.setChargeId(null);
                }
                records.save(mileage);
            });
        }
        log.info("Mileage charge {} {} ({} mileages, total {})", charge.getId(), status.getType(), charge.getCount(), charge.getTotalAmount());
        return ok(true);
    }
    //</editor-fold>

    private static boolean isOpen(CeragemMileageDTO mileage) {
        return mileage.getStatus() == null || Objects.equals(mileage.getStatus(), CeragemMileageStatusType.PLACED) || Objects.equals(mileage.getStatus(), CeragemMileageStatusType.RATED);
    }

    private static boolean samePurchase(CeragemMileageDTO mileage, CeragemMileageRateHistoryDTO history) {
        if (StringUtils.isNotBlank(history.getTransactionNumber())) {
            return Objects.equals(mileage.getTransactionNumber(), history.getTransactionNumber());
        }
        return StringUtils.isNotBlank(history.getOrderNumber()) && Objects.equals(mileage.getOrderNumber(), history.getOrderNumber());
    }

    /** @return the amount times the rate (percent), in whole units; null where either is missing. */
    private static BigDecimal rated(BigDecimal amount, Double rate) {
        if (amount == null || rate == null) {
            return null;
        }
        return amount.multiply(BigDecimal.valueOf(rate)).divide(BigDecimal.valueOf(100), 0, RoundingMode.DOWN);
    }

    /** @return the sheet cell as a number (thousands separators and % left out), or null. */
    private static BigDecimal decimal(String text) {
        String plain = StringUtils.remove(StringUtils.remove(StringUtils.trimToEmpty(text), ','), '%');
        try {
            return plain.isEmpty() ? null : new BigDecimal(plain);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String userName(String userId) {
        if (StringUtils.isBlank(userId)) {
            return null;
        }
        try {
            return StringUtils.defaultIfBlank(UserServiceHelper.getUserName(userId), userId);
        } catch (RuntimeException e) {
            return userId;
        }
    }
}
