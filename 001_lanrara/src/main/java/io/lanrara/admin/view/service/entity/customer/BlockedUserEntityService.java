/*
 * Read-only admin view of blocked users, backed by BlockedUserSearchService. collectEntityListData
 * sends the list's search form to the service and maps each BlockedUserDTO onto the inherited
 * header columns, timing the query and the mapping. getViewEntityForm fetches one record by
 * numeric id and copies all its values into the preset form or a fresh one. Create, update and
 * remove make no service calls. Search forms start empty, with no tenant alias.
 */
package io.lanrara.admin.view.service.entity.customer;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.user.data.BlockedUserDTO;
import io.lanrara.common.user.data.BlockedUserSearchForm;
import io.lanrara.common.user.service.BlockedUserSearchService;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class BlockedUserEntityService extends AbstractAdminEntityService<BlockedUserSearchForm> {

    /**
     * BlockedUserDTO is both the metadata class and the type whose values fill the list rows and
     * detail forms.
     */
    public static final Class<?> ENTITY_CLASS = BlockedUserDTO.class;
    protected final BlockedUserSearchService service;

    public BlockedUserEntityService(
            BlockedUserSearchService service,
            @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
            @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager adminEntityServiceProcessExtensionManager,
            @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
            @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, adminEntityServiceProcessExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.service = service;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        // ignore
        return null;
    }
    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if(id != null) {
            // NumberUtil converts the raw id to a Long before the lookup.
            Long idValue = NumberUtil.getLong(id);
            ResponseData<BlockedUserDTO> response = service.getBlockedUserById(idValue);
            // A service error returns a new form that carries only the service's message; any
            // preset form is left unused.
            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            BlockedUserDTO dto = response.getData();
            // The preset form is kept when the caller supplies one; setFieldValues is given no
            // property list here, so the DTO as a whole is copied in.
            final EntityForm entityForm =  presetEntityForm == null ? getFreshEntityForm() : presetEntityForm;
            entityForm.setFieldValues(dto);
            return entityForm;
        }
        // Korean message: the id cannot be identified.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }
    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // ignore
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        // ignore
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public BlockedUserSearchForm initializeSearchForm() {
        // No tenant alias is set, unlike the user and customer role search forms.
        BlockedUserSearchForm searchForm = new BlockedUserSearchForm();
        return searchForm;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.BLOCKED_USER;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        final StopWatch watch = new StopWatch();

        // 데이터 조회
        watch.start("데이터 조회");
        // The cast expects the form made by initializeSearchForm; any other type throws
        // ClassCastException.
        BlockedUserSearchForm searchForm = (BlockedUserSearchForm) entityList.getSearchForm();
        ResponseListData<BlockedUserDTO, BlockedUserSearchForm> response = service.searchBlockedUsers(searchForm);
        // On error the method returns before the watch is stopped, so no timing is printed for
        // that request.
        if(response.isError()) {
            return entityList.withError(response.getError().getMessage());
        }
        watch.stop();

        // CollectionRecord 생성
        watch.start("리스트 CollectionRecord 생성");
        ResponseListWrapper<BlockedUserDTO, BlockedUserSearchForm> data = response.getBody();
        // The search form comes from the response wrapper itself, while the total count and rows
        // come from its body.
        entityList.setSearchForm(response.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // Columns follow the inherited header field property names. They are converted to an array
        // once, so every row reads the same properties in the same order, and a new header field
        // becomes a column with no change here.
        String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);
        // A null or empty list adds no records, but the total count is still set.
        if(CollectionUtils.isNotEmpty(data.getList())) {
            CollectionRecord record;
            for(BlockedUserDTO dto: data.getList()) {
                record = new CollectionRecord().addFields(dto, propertyNames);
                entityList.addRecord(record);
            }
        }
        watch.stop();
        StopWatchUtil.print(watch);
        return entityList;
    }
}
