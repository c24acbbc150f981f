/*
 * Handles customer export and bulk import for the rcmDataTransferManager, registered at priority
 * 100 for the customer entity class. getExplicitImportableFields defines the import columns in
 * order, including two custom-field keys in the CUSTOM_FIELD||Name form. processImportData reads
 * each row by those same keys, builds one customer create form per row and sends the forms in one
 * bulk call to the customer client service. Export passes the customer search form and property
 * map to that client service, which returns an asset URL.
 */
package io.lanrara.admin.view.service.transfer.ceragem;

import io.lanrara.admin.view.service.entity.customer.CustomerEntityService;
import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerBulkForm;
import io.lanrara.customer.data.CustomerCreateForm;
import io.lanrara.customer.data.CustomerSearchForm;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.tenant.management.service.exception.DataTransferErrorType;
import io.lanrara.tenant.management.service.exception.DataTransferException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 100)
public class CeragemTalkCustomerTransferHandler extends AbstractDataTransferHandler {
    protected final CustomerClientService customerClientService;

    public CeragemTalkCustomerTransferHandler(CustomerClientService customerClientService) {
        this.customerClientService = customerClientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return CustomerEntityService.ENTITY_CLASS;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        return null;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // LinkedHashMap keeps the columns in insertion order, from username through the two custom
        // fields.
        LinkedHashMap<String, DataTransferProperty> fields = new LinkedHashMap<>();
        fields.put("username", new DataTransferProperty("username", "아이디", "8~20자의 영문/숫자로 입력해 주세요"));
        fields.put("firstName", new DataTransferProperty("firstName", "이름", ""));
        fields.put("emailAddress", new DataTransferProperty("emailAddress", "이메일", ""));
        fields.put("phoneNumber", new DataTransferProperty("phoneNumber", "전화번호", ""));
        // These keys must match exactly the keys that processImportData reads from each row.
        String dutyName = "CUSTOM_FIELD||DutyName";
        fields.put(dutyName, new DataTransferProperty(dutyName, "소속", "관리자도구 커스텀옵션의 DutyName 항목을 참고 하세요"));
        String authCode = "CUSTOM_FIELD||AuthCode";
        fields.put(authCode, new DataTransferProperty(authCode, "권한", "일반사용자로 입력하세요"));
        return new DataTransferProperties().withConfigProperties(fields);
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
        return customerClientService.createExportDataAndGetAssetUrl((CustomerSearchForm) searchForm, properties);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) {
        ResponseWrapper<DataImportResult> result = new ResponseWrapper<>();
        try {
            // A request without data throws NOT_FOUND, which the catch below turns into an error
            // response.
            if (!request.hasData()) {
                throw new DataTransferException(DataTransferErrorType.NOT_FOUND);
            }

            // requestImport hands the rows to this callback and uses the DataImportResult that the
            // customer service returns for them.
            DataImportResult importResult = request.requestImport(rows -> {
                List<CustomerCreateForm> forms = new ArrayList<>();
                for (DataImportRequest.Row row : rows) {
                    String username = row.getFieldValue("username");
                    String firstName = row.getFieldValue("firstName");
                    String emailAddress = row.getFieldValue("emailAddress");
                    String phoneNumber = row.getFieldValue("phoneNumber");
                    String dutyName = row.getFieldValue("CUSTOM_FIELD||DutyName");

                    // Every customer gets the tenant alias of the current web request, the site
                    // defaultsite, a first name only, a DutyName attribute and the
                    // ROLE_NORMAL_USER role, whatever the AuthCode column holds.
                    CustomerCreateForm form = new CustomerCreateForm()
                            .withUsername(username)
                            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                            .withSiteAlias("defaultsite")
                            .withName(new Name().withFirstName(firstName))
                            .withEmailAddress(emailAddress)
                            .withPhoneNumber(phoneNumber)
                            .addAttribute("DutyName", dutyName)
                            .addRole("ROLE_NORMAL_USER");
                    forms.add(form);
                }

                ResponseWrapper<DataImportResult> response = customerClientService.processImportData(new CustomerBulkForm().withForms(forms));
                // Returns the response data without checking the response for an error.
                return response.getData();
            });

            // Wraps the import result through ResponseHelper and returns the body of that
            // response.
            return ResponseHelper.result(importResult).getBody();
        } catch (Exception e) {
            e.printStackTrace();
            result.setError(new ErrorDTO(e));
            return result;
        }
    }
}
