package io.lanrara.admin.view.service.transfer.data;

/**
 * DataTransferDTO: the same as {@link io.lanrara.tenant.security.data.DataTransferDTO}, under the name the admin's
 * transfer classes use.
 */
public class DataTransferDTO extends io.lanrara.tenant.security.data.DataTransferDTO {
}
