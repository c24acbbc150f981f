/*
 * Serves the admin screens for static assets by turning AssetClientService calls into list
 * records, view forms and operation results. Creating an asset does not upload anything itself:
 * the file is uploaded earlier, the create form's "url" field carries a reference to that stored
 * asset, and create looks the asset up and then saves the entered metadata onto it through
 * modifyAsset. Search and update take the tenant alias from the current web request, while create
 * takes it from the stored asset. Remote failures come back as error-carrying forms or results
 * rather than exceptions, and only create also catches exceptions.
 */
package io.lanrara.admin.view.service.entity.asset;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.asset.staticasset.data.AssetDTO;
import io.lanrara.asset.staticasset.data.AssetModifyForm;
import io.lanrara.asset.staticasset.data.AssetSearchForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.file.service.FileService;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.FileUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.ParameterDTO;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.asset.AssetClientService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class AssetEntityService extends AbstractAdminEntityService<AssetSearchForm> {

    /**
     * Raw class constant returned by getMetadataEntityClass, which ties the admin metadata to
     * AssetDTO.
     */
    public static final Class ENTITY_CLASS = AssetDTO.class;
    /**
     * Injected by bean name, so a bean with exactly this name must exist in the context.
     */
    @Resource(name = "rcmAssetClientService")
    protected AssetClientService assetClientService;

    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public AssetSearchForm initializeSearchForm() {
        // Scopes each new search to the tenant of the web request being served.
        return new AssetSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    /**
     * Runs the search with the form held by the list and stores the form the client returns, which
     * replaces the one sent. On a client error it returns at once with only the message set.
     */
    public EntityList collectEntityListData(final EntityList entityList) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        AssetSearchForm searchForm = (AssetSearchForm) entityList.getSearchForm();
        ResponseListWrapper<AssetDTO, AssetSearchForm> list = assetClientService.searchAsset(searchForm);
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        entityList.setSearchForm(list.getSearchForm());
        entityList.withTotalCount(list.getTotalCount());
        if (!CollectionUtils.isEmpty(list.getList())) {
            for (AssetDTO dto : list.getList()) {
                // The url has the static resource prefix stripped, so the list shows a path
                // relative to it. An asset with no type shows an empty string rather than failing
                // on null.
                CollectionRecord record = new CollectionRecord().addFields(dto, new String[]{"id", "name", "tenantAlias", "fileExtension", "fileSize", "createdAt"})
                        .addField("url", StringUtils.replace(dto.getUrl(), FileService.getStaticResourcePrefixWithSeparator(), ""))
                        .addField("assetType", dto.getAssetType() == null ? "" : dto.getAssetType().getDescription());
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        // Prints the two timed phases, the remote query and the record building.
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    /**
     * An empty "url" means the upload never finished, so it returns a 400 error before any remote
     * call.
     */
    public EntityOperationResult createEntity(final EntityCreateForm entityCreateForm) {
        String id = entityCreateForm.getFieldValue("url");
        if (StringUtils.isEmpty(id)) {
            return new EntityOperationResult().withError(new ErrorDTO().withMessage("파일이 업로드 되지 않았습니다. 파일 업로드가 완료된 후 저장 버튼을 눌러 주세요.").withStatus(HttpStatus.BAD_REQUEST.value()));
        }
        // If the url value parses as request parameters, its "assetKey" parameter becomes the id.
        // Otherwise the raw value is used as the id.
        ParameterDTO parameter = RequestUtil.parseParameters(id);
        if (parameter != null) {
            id = parameter.getParameter("assetKey");
        }
        EntityOperationResult result = new EntityOperationResult();
        try {
            // The uploaded asset must already exist. A 404 is reworded into a message asking the
            // user to retry the upload, and any other error is passed through unchanged.
            ResponseWrapper<AssetDTO> data = assetClientService.getAsset(id);
            if (data.isError()) {
                if (data.getError().getStatus() == HttpStatus.NOT_FOUND.value()) {
                    result.setError(data.getError().withMessage("파일이 업로드 되지 않았습니다. 파일 업로드를 다시 시도해 주세요."));
                } else {
                    result.setError(data.getError());
                }
            } else {
                AssetDTO dto = data.getData();
                // Assumes the create form defines "properties" as an InlineMapField. Any other
                // field type fails the cast, and the catch below reports it.
                InlineMapField properties = (InlineMapField) entityCreateForm.getFields().get("properties");
                // The tenant alias and url come from the stored asset, not from the request, and
                // only the user-entered metadata comes from the form.
                AssetModifyForm modifyForm = new AssetModifyForm().withTenantAlias(dto.getTenantAlias())
                        .withId(id)
                        .withUrl(dto.getUrl())
                        .withName(entityCreateForm.getFieldValue("name"))
                        .withAltText(entityCreateForm.getFieldValue("altText"))
                        .withDescription(entityCreateForm.getFieldValue("description"))
                        .withProperties(properties.getSimpleMapValue())
                        .withTags(entityCreateForm.getFieldValueAsStringArray("tags"));
                ResponseWrapper<AssetDTO> modifyResult = assetClientService.modifyAsset(modifyForm);
                if (modifyResult.isError()) {
                    result.setError(modifyResult.getError());
                } else {
                    // On success the result carries the id of the fetched asset.
                    result.setId(dto.getId());
                }
            }
        } catch (Exception e) {
            // Wraps any exception from the remote calls or the casts, so the caller always gets a
            // result object.
            result.setError(new ErrorDTO(e));
        }
        return result;
    }

    /**
     * Empty or null ids give a 400 error. A collection field that is not the main entity list
     * removes nested records. Otherwise every id is deleted remotely in one removeAssets call.
     */
    public EntityOperationResult removeEntity(final CollectionField<?> collectionField, final List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            if (collectionField != null && !((Object) collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                ResponseWrapper<Boolean> response = assetClientService.removeAssets(ids.toArray(new String[0]));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 Asset 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    /**
     * The preset form is ignored, and a fresh form is filled from the fetched asset. A null id
     * gives an error form without any remote call.
     */
    public EntityForm getViewEntityForm(final EntityForm presetEntityForm, final Object id) {
        if (id != null) {
            ResponseWrapper<AssetDTO> response = assetClientService.getAsset(String.valueOf(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            AssetDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValue("id", dto.getId());
            entityForm.setFieldValue("tenantAlias", dto.getTenantAlias());
            entityForm.setFieldValue("name", dto.getName());
            // The upload widget gets the stored url, the asset id as its key, and the raw size, so
            // it shows the existing file.
            UploadField url = (UploadField) entityForm.getFields().get("url");
            url.setAssetUrl(dto.getUrl());
            url.setAssetKey(dto.getId());
            url.setFileSize(dto.getFileSize());
            InlineMapField properties = (InlineMapField) entityForm.getFields().get("properties");
            properties.setSimpleAttributes(dto.getProperties());
            entityForm.setFieldValue("fileExtension", dto.getFileExtension());
            // The read-only size field shows an approximate human-readable size of the integer
            // byte count.
            entityForm.setFieldValue("fileSize", FileUtil.getApproximateFileSize(NumberUtil.getInteger(dto.getFileSize())));
            // Shows the enum name here, while the list shows the type's description.
            entityForm.setFieldValue("assetType", dto.getAssetType() == null ? "" : dto.getAssetType().name());
            entityForm.setFieldValue("mimeType", dto.getMimeType());
            entityForm.setFieldValue("altText", dto.getAltText());
            entityForm.setFieldValue("description", dto.getDescription());
            // Tags are joined into a single comma-separated string for display.
            entityForm.setFieldValue("tags", StringUtil.mergeWithSplitCode(",", dto.getTags()));
            entityForm.setFieldValue("width", dto.getWidth() != null ? String.valueOf(dto.getWidth()) : "");
            entityForm.setFieldValue("height", dto.getHeight() != null ? String.valueOf(dto.getHeight()) : "");
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    /**
     * The id comes from the field's original value, so an edited id field cannot redirect the
     * update. The tenant alias comes from the request context.
     */
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        AssetModifyForm form = new AssetModifyForm();
        String id = entityForm.getOriginFieldValue("id");
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setId(id);
        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
        form.setAltText(entityForm.getFieldValue("altText"));
        form.setUrl(entityForm.getFieldValue("url"));
        InlineMapField properties = (InlineMapField) entityForm.getFields().get("properties");
        form.setProperties(properties.getSimpleMapValue());
        form.setTags(entityForm.getFieldValueAsStringArray("tags"));
        ResponseWrapper response = assetClientService.modifyAsset(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(id);
        }
    }

    public SectionType getSectionType() {
        return SectionType.ASSET;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // Keeps the base create form and only sets its title when one exists.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("신규 파일 등록");
        }
        return createForm;
    }
}
