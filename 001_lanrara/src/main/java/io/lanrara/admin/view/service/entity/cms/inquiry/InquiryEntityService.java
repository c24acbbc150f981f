/*
 * Backs the admin screens for customer inquiries, covering viewing, listing, searching and
 * deleting, by calling InquiryClientService. Inquiry detail types show up as labels through
 * getInquiryDetailTypeOptions, which fetches every detail type again on each call. Metadata
 * construction, each list request and each view use it to fill combos, record labels and the
 * reply-message call. The view form hides reply fields that are empty and shows the replier's
 * login name in place of the raw id. It then hands the DTO, the form and the type label to an
 * inquiry-specific extension manager.
 */
package io.lanrara.admin.view.service.entity.cms.inquiry;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.inquiry.extension.InquiryProcessExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.inquiry.data.InquiryDTO;
import io.lanrara.cms.inquiry.data.InquiryDetailTypeDTO;
import io.lanrara.cms.inquiry.data.InquirySearchForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.InquiryClientService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class InquiryEntityService extends AbstractAdminEntityService<InquirySearchForm> {
    protected final InquiryClientService clientService;
    /**
     * Its proxy receives the finished view form together with the DTO and the detail-type label,
     * so that it can add reply-message content.
     */
    protected final InquiryProcessExtensionManager inquiryProcessExtensionManager;

    public InquiryEntityService(InquiryClientService clientService, InquiryProcessExtensionManager inquiryProcessExtensionManager
            , @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager
            , @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager
            , @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager
            , @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);

        this.clientService = clientService;
        this.inquiryProcessExtensionManager = inquiryProcessExtensionManager;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            Long idValue = NumberUtil.getLong(id);
            ResponseWrapper<InquiryDTO> response = this.clientService.viewInquiry(idValue, null);

            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            } else {
                InquiryDTO dto = response.getData();
                // A preset form is filled in place to keep the caller's setup. Without one, a
                // fresh form is created from metadata.
                EntityForm entityForm = presetEntityForm == null ? this.getFreshEntityForm() : presetEntityForm;
                entityForm.setFieldValues(dto);

                // These fields are hidden only when the DTO value is null, so a record that has
                // never been replied to or viewed shows no empty reply or viewed fields.
                entityForm.setHidden("repliedAt", dto.getRepliedAt() == null);
                entityForm.setHidden("recentRepliedBy", dto.getRecentRepliedBy() == null);
                entityForm.setHidden("lastViewedAt", dto.getLastViewedAt() == null);
                // The content field is dropped from the form after values are copied in. The DTO
                // passed on below is not touched.
                entityForm.removeFields("content");

                if (dto.getRecentRepliedBy() != null) {
                    // Looks up the replier by id so that the referenced field shows their login
                    // name. The id value set by setFieldValues stays underneath.
                    User user = UserServiceHelper.getUserData(dto.getRecentRepliedBy());
                    ReferencedField recentRepliedBy = (ReferencedField) entityForm.getFields().get("recentRepliedBy");
                    recentRepliedBy.setDisplayValue(user.getLoginName());
                }

                // The label is looked up by the DTO's detail-type key. A key missing from the
                // options gives null. This call triggers another full detail-type fetch.
                this.inquiryProcessExtensionManager.getProxy().addReplyMessage(dto, entityForm, this.getInquiryDetailTypeOptions().get(dto.getInquiryDetailType()));
                return entityForm;
            }
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A non-list collection field means sub-records are removed by the base class.
            // Otherwise each string id is parsed to Long, which throws on non-numeric input, and
            // all of them are deleted in one call.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = this.removeSubCollectionRecords(collectionField, ids);
            } else {
                List<Long> idValues = new ArrayList<>();
                for (String id : ids) {
                    idValues.add(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = this.clientService.deleteInquiry(new MultipleIdForm().withIds(idValues));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            // A null or empty id list gives a 400 error without contacting the client service.
            result.setError(new ErrorDTO("삭제할 Inquiry 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return InquiryDTO.class;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // Moves tags, userId, userName and loginName into the GENERAL tab's DESCRIPTION group of
        // the form metadata.
        metadata.getEntityForm().moveFields(TabConfig.create(TabEnumType.GENERAL)
                , FieldGroupConfig.create(GroupEnumType.DESCRIPTION), new String[]{"tags", "userId", "userName", "loginName"});
        return metadata;
    }

    @Override
    protected void constructEntityMetadata() {
        // Fills the detail-type combo once, while the metadata is being built. The search combo in
        // getEntityList is refreshed separately on every list request.
        ComboField inquiryDetailType = (ComboField) this.entityMetadata.getField("inquiryDetailType");
        inquiryDetailType.setOptions(this.getInquiryDetailTypeOptions());
        this.entityMetadata.overrideFieldMetadata(inquiryDetailType);
    }

    @Override
    public InquirySearchForm initializeSearchForm() {
        // Lists start at page 0 with 10 rows per page.
        return new InquirySearchForm().withPage(0).withPageSize(10);
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.INQUIRY;
    }

    @Override
    public EntityList getEntityList(InquirySearchForm searchForm) {
        EntityList entityList = super.getEntityList(searchForm);

        LinkedHashMap<String, String> inquiryDetailTypeOptions = this.getInquiryDetailTypeOptions();
        // Only the search header whose property name is "inquiryDetailType" receives the current
        // options. Every other header is left as it is.
        for (HeaderField field : entityList.getSearchFields()) {
            if (field.getPropertyName().equals("inquiryDetailType")) {
                ComboField inquiryDetailType = (ComboField) field.getField();
                inquiryDetailType.setOptions(inquiryDetailTypeOptions);
            }
        }
        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The search form stored on the list is cast to InquirySearchForm and sent to the client
        // service. The form returned in the response then replaces it.
        InquirySearchForm searchForm = (InquirySearchForm) entityList.getSearchForm();
        ResponseListWrapper<InquiryDTO, InquirySearchForm> data = this.clientService.searchInquiries(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        } else {
            entityList.setSearchForm(data.getSearchForm());
            entityList.withTotalCount(data.getTotalCount());

            // Options are fetched once per list rather than once per row. Each row still makes its
            // own user lookup when a replier is set.
            LinkedHashMap<String, String> inquiryDetailTypeOptions = this.getInquiryDetailTypeOptions();
            if (CollectionUtils.isNotEmpty(data.getList())) {
                String[] propertyNames = this.getHeaderFieldPropertyNames().toArray(new String[0]);
                for (InquiryDTO dto : data.getList()) {
                    // After the header properties are copied, the detail type is set to its label,
                    // which is null if the key is unknown. The replier is set to a login name, and
                    // a blank replier id gives null without any user lookup.
                    CollectionRecord record = new CollectionRecord()
                            .addFields(dto, propertyNames)
                            .addField("inquiryDetailType", inquiryDetailTypeOptions.get(dto.getInquiryDetailType()))
                            .addField("recentRepliedBy", StringUtils.isNotBlank(dto.getRecentRepliedBy()) ?
                                    UserServiceHelper.getUserData(dto.getRecentRepliedBy()).getLoginName() : null);
                    entityList.addRecord(record);
                }
            }
            return entityList;
        }
    }

    /**
     * Merges every detail type's option map into one ordered map, in response order. If a later
     * key repeats an earlier one, the later value wins. For example, {a:"A"} followed by {b:"B"}
     * gives {a:"A", b:"B"}. An error or an empty result returns an empty map, never null.
     */
    protected LinkedHashMap<String, String> getInquiryDetailTypeOptions() {
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        ResponseListWrapper<InquiryDetailTypeDTO, DefaultSearchForm> response = this.clientService.searchInquiryDetailTypes();
        if (!response.isError() && !CollectionUtils.isEmpty(response.getList())) {
            for (InquiryDetailTypeDTO dto : response.getList()) {
                options.putAll(dto.getOptionValues());
            }
            return options;
        }
        return options;
    }
}
