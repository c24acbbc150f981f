/*
 * Drives the admin list and detail views for users. collectEntityListData reads the list's search
 * form, queries UserSearchService and turns each returned UserDTO into a six-column record, timing
 * both phases with a StopWatch. getViewEntityForm loads one user through UserServiceHelper and
 * lets registered extension handlers add link buttons to the form. It then copies the user's
 * values into that form. New search forms start with the tenant alias of the current web request.
 */
package io.lanrara.admin.view.service.entity.common;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.common.extension.UserProcessExtensionHandler;
import io.lanrara.admin.view.service.entity.common.extension.UserProcessExtensionManager;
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
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.data.UserDTO;
import io.lanrara.common.user.data.UserSearchForm;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserSearchService;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class UserEntityService extends AbstractAdminEntityService<UserSearchForm> {

    /**
     * Returned as the metadata entity class; it points at the User domain type, while list rows
     * are built from UserDTO.
     */
    public static final Class ENTITY_CLASS = User.class;
    protected final UserSearchService userSearchService;
    /**
     * Gives the proxy through which extension handlers add link buttons to the detail form.
     */
    protected final UserProcessExtensionManager userProcessExtensionManager;

    public UserEntityService(
            UserSearchService userSearchService,
            UserProcessExtensionManager userProcessExtensionManager,
            @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
            @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager adminEntityServiceProcessExtensionManager,
            @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
            @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager
    ) {
        super(extensionManager, adminEntityServiceProcessExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.userSearchService = userSearchService;
        this.userProcessExtensionManager = userProcessExtensionManager;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public UserSearchForm initializeSearchForm() {
        // Every new search carries the tenant alias read from the current web request context.
        return (UserSearchForm) new UserSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast expects the form produced by initializeSearchForm; any other form type throws
        // ClassCastException here.
        UserSearchForm searchForm = (UserSearchForm) entityList.getSearchForm();

        // Two named tasks are timed, the query and the record building (Korean labels for data
        // lookup and list CollectionRecord creation), and printed together through StopWatchUtil
        // at the end.
        StopWatch watch = new StopWatch();
        watch.start("데이터 조회");
        ResponseListData<UserDTO, UserSearchForm> list = userSearchService.searchUser(searchForm);
        // On a failed search the error message goes onto the list and the method returns before
        // the watch is stopped, so no timing is printed for that request.
        if(list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        watch.stop();

        watch.start("리스트 CollectionRecord 생성");
        ResponseListWrapper<UserDTO, UserSearchForm> data = list.getBody();
        // The list takes the search form echoed back in the response body rather than keeping the
        // one it sent.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // A null or empty result adds no records, but the total count from the body is still set.
        if(CollectionUtils.isNotEmpty(data.getList())) {
            CollectionRecord record;
            for(UserDTO dto: data.getList()) {
                // Every row reads the same six properties in this order, so three DTOs give three
                // records of six fields each.
                record = new CollectionRecord()
                        .addFields(dto, "id", "loginName", "name", "emailAddress", "siteType", "createdAt");
                entityList.addRecord(record);
            }
        }
        watch.stop();
        StopWatchUtil.print(watch);
        return entityList;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // Only lookups with an id are handled; a null id returns a new form whose Korean message
        // says the feature is not supported.
        if(id != null) {
            // The id may arrive as any object; String.valueOf turns, for example, a Long 42 into
            // "42" for the helper lookup.
            String userId = String.valueOf(id);
            User user = UserServiceHelper.getUserData(userId);
            // An unknown user returns a new error form (Korean: user information not found)
            // instead of the preset form.
            if(user == null) {
                return new EntityForm().withError("User 정보를 찾을 수 없습니다.");
            }
            // The caller's preset form is reused when given, otherwise a fresh one is built. The
            // extension handlers then receive the user and the form through the manager's proxy,
            // and the status they return is not used. Field values are copied in last.
            final EntityForm entityForm = presetEntityForm != null ? presetEntityForm : getFreshEntityForm();
            ((UserProcessExtensionHandler) userProcessExtensionManager.getProxy()).addEntityLinkButton(user, entityForm);
            entityForm.setFieldValues(user);
            return entityForm;
        }
        return new EntityForm().withError("지원하지 않는 기능입니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        return super.validateStepForm(entityForm, currentOrder);
    }

    @Override
    public SectionType getSectionType() {
        // Binds this service to the ADMIN_USER section.
        return SectionType.ADMIN_USER;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        return super.getEntityCreateForm();
    }
}
