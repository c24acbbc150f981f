/*
 * Backs the admin screens for inquiry detail types by turning form and list requests into calls on
 * InquiryClientService and mapping its wrapped responses back into form, list and operation-result
 * objects. Each registered detail type carries one InquiryType. The create form offers only the
 * types not yet registered. The list turns off creation once the registered count matches the size
 * of the InquiryType set. Both of those checks call getRegisteredInquiryDetailType, so each
 * request fetches the full registered list again.
 */
package io.lanrara.admin.view.service.entity.cms.inquiry;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.inquiry.data.InquiryDetailTypeCreateForm;
import io.lanrara.cms.inquiry.data.InquiryDetailTypeDTO;
import io.lanrara.cms.inquiry.service.type.InquiryType;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.InquiryClientService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class InquiryDetailTypeEntityService extends AbstractAdminEntityService<DefaultSearchForm> {
    protected final InquiryClientService clientService;
    /**
     * Worked out once when the class loads, from every type EnumType.getTypes reports for
     * InquiryType. getEntityList compares the registered count against this to decide whether
     * another record can be created.
     */
    private final static int TOTAL_TYPE_COUNT = EnumType.getTypes(InquiryType.class).size();

    public InquiryDetailTypeEntityService(InquiryClientService clientService
            , @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager
            , @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager
            , @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager
            , @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        // The cast requires the "attributes" field to be an InlineMapField. Its simple map value
        // becomes the DTO's attributes on update, and on create as well.
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
        // Long.valueOf throws NumberFormatException if the form id is not numeric, so the form
        // must already carry a persisted id.
        Long id = Long.valueOf(entityForm.getId());
        InquiryDetailTypeDTO form = new InquiryDetailTypeDTO().withId(id)
                .withInquiryType(entityForm.getFieldValueAsEnumType("inquiryType", InquiryType.class))
                .withAttributes(attributes.getSimpleMapValue());

        ResponseWrapper<Boolean> response = this.clientService.updateInquiryDetailType(form);

        // On success, the result id is the form's own id, not anything from the response. On
        // error, only the remote error is copied and no id is set.
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(id);
        }
        return result;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            ResponseWrapper<InquiryDetailTypeDTO> response = this.clientService.viewInquiryDetailType(NumberUtil.getLong(id));

            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            } else {
                InquiryDetailTypeDTO dto = response.getData();
                // A preset form is filled in place so that the caller's setup is kept. Without
                // one, a fresh form is built from metadata.
                EntityForm entityForm = presetEntityForm == null ? this.getFreshEntityForm() : presetEntityForm;
                entityForm.setFieldValues(dto);
                entityForm.getFields().get("attributes");

                return entityForm;
            }
        } else {
            // A null id never reaches the client service. It produces a form that carries only an
            // error message.
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        InlineMapField attributes = (InlineMapField) entityCreateForm.getFields().get("attributes");
        InquiryDetailTypeCreateForm form = new InquiryDetailTypeCreateForm()
                .withInquiryType(entityCreateForm.getFieldValueAsEnumType("inquiryType", InquiryType.class))
                .withAttributes(attributes.getSimpleMapValue());
        // On success, the response data is the id of the newly created record, and it is passed
        // back through the result.
        ResponseWrapper<Long> response = this.clientService.createInquiryDetail(form);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }
        return result;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A non-list collection field means sub-records of a form are being removed, which the
            // base class handles. A null field or an EntityList means whole detail types are
            // removed. For example, ids ["3","7"] become one delete call with [3, 7].
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = this.removeSubCollectionRecords(collectionField, ids);
            } else {
                List<Long> idValues = new ArrayList<>();
                for (String id : ids) {
                    idValues.add(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = this.clientService.deleteInquiryDetailType(new MultipleIdForm().withIds(idValues));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            // An empty or null id list is reported as a 400 error, and no remote call is made.
            result.setError(new ErrorDTO("삭제할 InquiryDetailType 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return InquiryDetailTypeDTO.class;
    }

    @Override
    public DefaultSearchForm initializeSearchForm() {
        return new DefaultSearchForm();
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.INQUIRY_DETAIL_TYPE;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // Starts from the base create form and narrows its inquiryType combo to the unused types.
        // For example, with types A, B and C where A is registered, the options become B and C.
        EntityCreateForm createForm = super.getEntityCreateForm();
        ComboField inquiryType = (ComboField) createForm.getFields().get("inquiryType");
        List<InquiryType> types = EnumTypeUtil.getExplicitEnumTypes(InquiryType.class);
        List<InquiryDetailTypeDTO> list = this.getRegisteredInquiryDetailType();

        for (InquiryDetailTypeDTO dto : CollectionUtils.emptyIfNull(list)) {
            // Removes the first matching entry from the list returned by getExplicitEnumTypes, so
            // that list is changed in place.
            types.remove(dto.getInquiryType());
        }

        if (CollectionUtils.isEmpty(types)) {
            // When every type is taken, the options are cleared to null rather than set to an
            // empty array.
            inquiryType.setOptions(null);
        } else {
            // Options are the string codes from EnumType::getType, in the order the remaining
            // types appear in the list.
            List<String> availableOptions = types.stream().map(EnumType::getType).collect(Collectors.toList());
            inquiryType.setExplicitOptions(ArrayUtil.make(availableOptions.toArray(new String[0])));
        }
        return createForm;
    }

    @Override
    public EntityList getEntityList(DefaultSearchForm searchForm) {
        EntityList entityList = super.getEntityList(searchForm);
        List<InquiryDetailTypeDTO> list = this.getRegisteredInquiryDetailType();
        // Uses strict equality. For example, if there are 3 types and 3 are registered, creation
        // is hidden. A failed fetch yields an empty list, which leaves the list creatable.
        if (list.size() == TOTAL_TYPE_COUNT) {
            entityList.withCreatable(false);
        }
        return entityList;
    }

    protected List<InquiryDetailTypeDTO> getRegisteredInquiryDetailType() {
        // Never returns null. Both an error response and an empty result become a new empty
        // ArrayList, so callers can call size() and iterate safely.
        ResponseListWrapper<InquiryDetailTypeDTO, DefaultSearchForm> data = this.clientService.searchInquiryDetailTypes();
        if (!data.isError() && CollectionUtils.isNotEmpty(data.getList())) {
            return data.getList();
        }
        return new ArrayList<>();
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The search form already set on entityList is not passed in. The unfiltered search result
        // is fetched, and its search form and total count replace what the list held.
        ResponseListWrapper<InquiryDetailTypeDTO, DefaultSearchForm> data = this.clientService.searchInquiryDetailTypes();
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        } else {
            entityList.setSearchForm(data.getSearchForm());
            entityList.withTotalCount(data.getTotalCount());

            if (CollectionUtils.isNotEmpty(data.getList())) {
                // Each record is filled only with the properties named by the header fields, in
                // the same order, for every DTO.
                String[] propertyNames = this.getHeaderFieldPropertyNames().toArray(new String[0]);
                for (InquiryDetailTypeDTO dto : data.getList()) {
                    CollectionRecord record = new CollectionRecord()
                            .addFields(dto, propertyNames);
                    entityList.addRecord(record);
                }
            }
            return entityList;
        }
    }
}
