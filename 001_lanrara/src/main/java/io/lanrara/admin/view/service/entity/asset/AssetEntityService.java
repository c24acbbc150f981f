/*
 * Adapts the generic admin list, view, create, update and remove flow for assets onto calls to
 * AssetClientService. Listing fetches one search page and turns each AssetDTO into a
 * CollectionRecord, and viewing fills a fresh EntityForm from getAsset. Creation does not make a
 * new asset: the file must already be uploaded, so it resolves the asset key from the "url" field,
 * reads that asset back, and saves the user-entered metadata through modifyAsset. Updates go
 * straight to modifyAsset and bulk removals to removeAssets, with the tenant alias taken from the
 * current web request where a form needs one.
 */
package io.lanrara.admin.view.service.entity.asset;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.asset.service.AssetClientService;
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
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class AssetEntityService extends AbstractAdminEntityService<AssetSearchForm> {

  /**
   * Raw Class constant that getMetadataEntityClass returns as the metadata type for this section.
   */
  public static final Class ENTITY_CLASS = AssetDTO.class;

  protected final AssetClientService assetClientService;

  /**
   * The qualifiers pick the "rcm" beans; the four managers go to the base class and only the asset
   * client is kept here.
   */
  public AssetEntityService(
    @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
    @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
    @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager
    , @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
    @Qualifier("rcmAssetClientService") AssetClientService assetClientService) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
    this.assetClientService = assetClientService;
  }

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public AssetSearchForm initializeSearchForm() {
    // Each new search form is scoped to the tenant alias of the current web request.
    return new AssetSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The stopwatch times two phases, the remote search and the record building, and prints them
    // at the end; the early error return skips stop and print, so timings are reported only for
    // successful searches.
    StopWatch stopWatch = new StopWatch();
    stopWatch.start("데이터 조회");
    AssetSearchForm searchForm = entityList.getSearchForm();
    ResponseListWrapper<AssetDTO, AssetSearchForm> list = this.assetClientService.searchAsset(searchForm);
    if (list.isError()) {
      return entityList.withError(list.getError().getMessage());
    }
    stopWatch.stop();
    stopWatch.start("리스트 CollectionRecord 생성");
    // The search form and total count returned by the service replace the ones sent, so the list
    // reflects what the service actually applied.
    entityList.setSearchForm(list.getSearchForm());
    entityList.withTotalCount(list.getTotalCount());
    // A null or empty result list leaves the EntityList with no records but still carrying the
    // total count.
    if (CollectionUtils.isNotEmpty(list.getList())) {
      for (AssetDTO dto : list.getList()) {
        // The list shows the URL with the static resource prefix removed. A URL that does not
        // contain the prefix is shown unchanged. An asset without a type shows an empty type.
        CollectionRecord record = new CollectionRecord()
          .addFields(dto, "id", "name", "tenantAlias", "fileExtension", "fileSize", "createdAt")
          .addField("url", StringUtils.replace(dto.getUrl(), FileService.getStaticResourcePrefixWithSeparator(), ""))
          .addField("assetType", dto.getAssetType() == null ? "" : dto.getAssetType().getDescription())
          ;
        entityList.addRecord(record);
      }
    }
    stopWatch.stop();
    StopWatchUtil.print(stopWatch);
    return entityList;
  }

  @Override
  public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
    // The "url" field carries the upload result; if RequestUtil.parseParameters yields parameters,
    // their "assetKey" becomes the id, otherwise the raw field value is used as the id.
    String id = entityCreateForm.getFieldValue("url");
    // An empty value means no upload finished, so a BAD_REQUEST error is returned before any
    // remote call.
    if (StringUtils.isEmpty(id)) {
      return new EntityOperationResult()
        .withError(new ErrorDTO()
          .withMessage("파일이 업로드 되지 않았습니다. 파일 업로드가 완료된 후 저장 버튼을 눌러 주세요.")
          .withStatus(HttpStatus.BAD_REQUEST.value()));
    }
    ParameterDTO parameter = RequestUtil.parseParameters(id);
    if (parameter != null) {
      id = parameter.getParameter("assetKey");
    }
    EntityOperationResult result = new EntityOperationResult();
    try {
      // A NOT_FOUND from getAsset keeps its status but gets a message asking the user to retry the
      // upload; any other error is passed through unchanged.
      ResponseWrapper<AssetDTO> data = assetClientService.getAsset(id);
      if (data.isError()) {
        if (data.getError().getStatus() == HttpStatus.NOT_FOUND.value()) {
          result.setError(data.getError().withMessage("파일이 업로드 되지 않았습니다. 파일 업로드를 다시 시도해 주세요."));
        } else {
          result.setError(data.getError());
        }
      } else {
        AssetDTO dto = data.getData();
        // The create form must contain an InlineMapField named "properties", or this cast or the
        // later getSimpleMapValue call fails and the catch below turns it into an error.
        InlineMapField properties = (InlineMapField) entityCreateForm.getFields().get("properties");
        // Tenant alias and URL come from the stored asset, not from the form, while name, alt
        // text, description, properties and tags come from what the user entered.
        AssetModifyForm modifyForm = new AssetModifyForm()
          .withTenantAlias(dto.getTenantAlias())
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
          // On success the reported id is the stored asset's own id rather than the value parsed
          // from the form.
          result.setId(dto.getId());
        }
      }
    } catch (Exception e) {
      // Any exception, including a cast failure or a failing client call, is reported in the
      // result instead of propagating.
      result.setError(new ErrorDTO(e));
    }
    return result;
  }

  @Override
  public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    EntityOperationResult result = new EntityOperationResult();
    if (CollectionUtils.isNotEmpty(ids)) {
      // A non-EntityList collection field means rows of a nested collection, which the base class
      // removes; a null field or the main EntityList means whole assets, removed in one
      // removeAssets call.
      if (collectionField != null && !(collectionField instanceof EntityList)) {
        result = removeSubCollectionRecords(collectionField, ids);
      } else {
        ResponseWrapper<Boolean> response = this.assetClientService.removeAssets(ids.toArray(new String[0]));
        if (response.isError()) {
          result.setError(response.getError());
        }
      }
    } else {
      // A null or empty id list is rejected with BAD_REQUEST before any call.
      result.setError(new ErrorDTO("삭제할 Asset 정보를 찾을 수 없습니다.", HttpStatus.BAD_REQUEST.value()));
    }
    return result;
  }

  @Override
  public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    if (id != null) {
      // The id is passed as its string form; a null id takes the else branch and yields an error
      // form.
      ResponseWrapper<AssetDTO> response = assetClientService.getAsset(String.valueOf(id));
      if (response.isError()) {
        return new EntityForm().withError(response.getError().getMessage());
      }
      AssetDTO dto = response.getData();
      EntityForm entityForm = getFreshEntityForm();
      entityForm.setFieldValue("id", dto.getId());
      entityForm.setFieldValue("tenantAlias", dto.getTenantAlias());
      entityForm.setFieldValue("name", dto.getName());
      // The UploadField gets URL, key and size so the upload widget shows the file already stored.
      UploadField url = (UploadField) entityForm.getFields().get("url");
      url.setAssetUrl(dto.getUrl());
      url.setAssetKey(dto.getId());
      url.setFileSize(dto.getFileSize());
      InlineMapField properties = (InlineMapField) entityForm.getFields().get("properties");
      properties.setSimpleAttributes(dto.getProperties());
      entityForm.setFieldValue("fileExtension", dto.getFileExtension());
      // The byte count is converted to an integer and rendered as an approximate human-readable
      // size.
      entityForm.setFieldValue("fileSize", FileUtil.getApproximateFileSize(NumberUtil.getInteger(dto.getFileSize())));
      // Unlike the list, which shows the type's description, the form stores the enum name; a
      // missing type becomes an empty string.
      entityForm.setFieldValue("assetType", dto.getAssetType() == null ? "" :dto.getAssetType().name());
      entityForm.setFieldValue("mimeType", dto.getMimeType());
      entityForm.setFieldValue("altText", dto.getAltText());
      entityForm.setFieldValue("description", dto.getDescription());
      // Tags are joined into one comma-separated string for the single text field, and null width
      // or height become empty strings.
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

  @Override
  public EntityOperationResult updateEntity(EntityForm entityForm) {
    AssetModifyForm form = new AssetModifyForm();
    // The id comes from the field's origin value, so an edit to the id field does not change which
    // asset is modified.
    String id = entityForm.getOriginFieldValue("id");
    // Tenant alias is taken from the request context, and the url field value is sent as-is
    // without the assetKey parsing done on create.
    form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    form.setId(id);
    form.setName(entityForm.getFieldValue("name"));
    form.setDescription(entityForm.getFieldValue("description"));
    form.setAltText(entityForm.getFieldValue("altText"));
    form.setUrl(entityForm.getFieldValue("url"));
    InlineMapField properties = (InlineMapField) entityForm.getFields().get("properties");
    form.setProperties(properties.getSimpleMapValue());
    form.setTags(entityForm.getFieldValueAsStringArray("tags"));
    // A service error is returned as-is; otherwise the result carries the same id that was sent.
    ResponseWrapper response = this.assetClientService.modifyAsset(form);
    if (response.isError()) {
      return new EntityOperationResult().withError(response.getError());
    }
    return new EntityOperationResult().withId(id);
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.ASSET;
  }

  @Override
  public EntityCreateForm getEntityCreateForm() {
    // The base create form, when present, only gets a section-specific title.
    EntityCreateForm createForm = super.getEntityCreateForm();
    if (createForm != null) {
      createForm.setTitle("신규 파일 등록");
    }
    return createForm;
  }
}
