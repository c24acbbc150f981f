package io.lanrara.admin.view.service.data;

/**
 * A tenant custom field as the metadata analyzer reads it; the same data as the tenant-management CustomFieldDTO.
 */
public class CustomFieldDTO extends io.lanrara.tenant.management.data.CustomFieldDTO {
}
