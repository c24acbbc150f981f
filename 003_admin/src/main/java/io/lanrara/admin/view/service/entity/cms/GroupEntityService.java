/*
 * Connects the admin screen framework to the remote CMS group client. The list view, create steps,
 * edit form and removal each turn form input or search results into calls on groupClientService,
 * then map the responses back into EntityList, EntityForm or EntityOperationResult. Every search
 * form and create request built here is stamped with the tenant alias read from the current web
 * request, so these methods expect to run inside one. The property names passed to setFieldValues,
 * getFields().get and getInputValue are the field names of the nested PresentationClass, which
 * overrideEntityMetadata analyzes.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.group.data.GroupBoardDTO;
import io.lanrara.cms.group.data.GroupBoardSearchForm;
import io.lanrara.cms.group.data.GroupCreateRequest;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.cms.group.data.GroupGradeDTO;
import io.lanrara.cms.group.data.GroupGradeSearchForm;
import io.lanrara.cms.group.data.GroupJoinFieldDTO;
import io.lanrara.cms.group.data.GroupJoinFieldSearchForm;
import io.lanrara.cms.group.data.GroupRoleDTO;
import io.lanrara.cms.group.data.GroupRoleSearchForm;
import io.lanrara.cms.group.data.GroupSearchForm;
import io.lanrara.cms.group.data.GroupUpdateRequest;
import io.lanrara.cms.group.data.MemberDTO;
import io.lanrara.cms.group.data.MemberSearchForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.HtmlUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsGroupClientService;
import io.lanrara.tenant.management.data.CustomOptionDTO;
import io.lanrara.tenant.management.data.CustomOptionValueDTO;
import io.lanrara.tenant.management.service.CustomOptionCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class GroupEntityService extends AbstractAdminEntityService<GroupSearchForm> {

	/**
	 * Returned by getMetadataEntityClass; overrideEntityMetadata separately analyzes
	 * PresentationClass.
	 */
	public static final Class ENTITY_CLASS = GroupDTO.class;

	/**
	 * CustomOptionCache key whose option values turn a group's stored categoryType code into the
	 * display name shown in the list.
	 */
	public static final String GROUP_CATEGORY_TYPE_KEY = "groupCategoryType";

	/**
	 * Bean resolved by name; every remote group call made in this class goes through it.
	 */
	@Resource(name = "rcmCmsGroupClientService")
	protected CmsGroupClientService groupClientService;

	@Override
	public Class<?> getMetadataEntityClass() {
		return ENTITY_CLASS;
	}

	@Override
	public GroupSearchForm initializeSearchForm() {
		// Alias is read from the current web request, so searches built from this form stay within
		// that tenant.
		return new GroupSearchForm().withTenantAlias(getTenantAlias());
	}

	/**
	 * Fetches one page of groups with the list's search form, then builds one CollectionRecord per
	 * group. Timing is split into a fetch phase and a record-building phase, printed once at the
	 * end.
	 */
	@Override
	public EntityList collectEntityListData(EntityList entityList) {

		StopWatch stopWatch = new StopWatch();

		stopWatch.start("데이터 조회");

		GroupSearchForm searchForm = (GroupSearchForm) entityList.getSearchForm();

		final ResponseListWrapper<GroupDTO, GroupSearchForm> data = groupClientService.searchGroups(searchForm);

		// On a failed search only the error message is set: no records, total count or returned
		// search form.
		if (data.isError()) {
			return entityList.withError(data.getError().getMessage());
		}

		stopWatch.stop();

		stopWatch.start("리스트 CollectionRecord 생성");

		// Replaces the request form with the one in the response, so the rendered paging and
		// filters come from the response.
		entityList.setSearchForm(data.getSearchForm());
		entityList.withTotalCount(data.getTotalCount());

		// Fetched once before the loop and reused for every row.
		CustomOptionDTO groupCategoryType = CustomOptionCache.getCacheData(GROUP_CATEGORY_TYPE_KEY);

		if (CollectionUtils.isNotEmpty(data.getList())) {
			for (GroupDTO group : data.getList()) {
				// The approved flag is shown as a localized message, the description has its HTML
				// tags stripped, and createdAt goes through getTimeAgo with the given pattern.
				CollectionRecord record = new CollectionRecord()
						.addIdField(String.valueOf(group.getId()))
						.addField("name", group.getName())
						.addField("approved", group.getApproved() ? MessageSourceHelper.getMessage("Group_Approved_True")
								: MessageSourceHelper.getMessage("Group_Approved_False"))
						.addField("description", HtmlUtil.removeTag(group.getDescription()))
						.addField("createdAt", LocalDateTimeUtil.getTimeAgo(group.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));

				// An unknown category code yields no option value, so the categoryType cell is set
				// to null instead of a name.
				CustomOptionValueDTO groupCategoryTypeValue = groupCategoryType.getValue(group.getCategoryType());

				record.addField("categoryType", (groupCategoryTypeValue == null ? null : groupCategoryTypeValue.getName()));

				// One extra remote call per row to fetch the owner's membership, so a page of 20
				// groups costs 21 client calls in total.
				MemberDTO member = (MemberDTO) groupClientService.findGroupMemberByUserId(group.getId(), group.getUserId()).getData();

				// The userId column is added only when the owner is found as a member; otherwise
				// the row has no owner cell.
				if (member != null) {
					GeneralField userId = (GeneralField) new GeneralField().withPropertyName("userId")
							.withValue(group.getUserId());

					// Lets the HTML display value set below render in the list cell.
					userId.setShowListWithHtml(true);

					// The profile image src is set only when the member has an asset URL. The
					// nickname becomes both the cell value and the text inside the rendered HTML.
					TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);

					if (StringUtils.isNotEmpty(member.getAssetUrl())) {
						parser.setAttribute("profile", "src", member.getAssetUrl());
					}

					parser.setText("name", member.getNickname());

					userId.setValue(member.getNickname());
					userId.setDisplayValue(parser.getOuterHTML());

					record.addField(userId);
				}

				// Hands the record and the group's attribute map to the inherited helper; nothing
				// else in this loop adds the record to entityList.
				addCollectionRecordWithCustomFields(entityList, record, group.getGroupAttributes());
			}
		}

		stopWatch.stop();

		StopWatchUtil.print(stopWatch);

		return entityList;
	}

	/**
	 * Form Step 입력값 유효성 검증을 수행한다.
	 * 아래는 유효성 검증 항목이다.
	 * <ul>
	 * <li>alias</li>
	 * </ul>
	 *
	 * @param entityForm 입력폼
	 * @param currentOrder Form Step Order
	 * @return 유효성 검증 오류가 있으면 오류리스트를 포함한 ValidationError 인스턴스
	 */
	@Override
	public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {

		// Inherited checks run first. The remote duplicate search happens only when they pass, so
		// an already invalid step costs no client call.
		ValidationError error = super.validateStepForm(entityForm, currentOrder);

		if (!error.isError()) {

			// Only the fields of the current step are examined, so alias is checked only on the
			// step that contains it.
			final List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();

			for (String propertyName : fieldNames) {

				// An empty alias is not searched for.
				if (propertyName.equals("alias") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
					error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.value.duplicated");
				}
			}
		}

		return error;
	}

	/**
	 * 입력값의 중복 체크하는 메서드
	 *
	 * @param entityForm 입력 폼
	 * @param error 오류리스트를 포함한 ValidationError 인스턴스
	 * @param propertyName 중복 체크해야 하는 입력 필드명
	 * @param errorMessage 중복 체크 실패시 오류 메시지
	 * @return 중복체크 실패시 ValidationError 에 오류를 추가한 인스턴스 반환
	 */
	protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {

		// Builds a fresh tenant-scoped search on the given property. Any hit adds the error under
		// that property: if alias "news" already exists, totalCount is 1 and the step fails.
		String inputValue = entityForm.getInputValue(propertyName);

		GroupSearchForm searchForm = initializeSearchForm();

		searchForm.setSearchValues(propertyName, inputValue);
		// Requests exact matching, so an alias that only partly matches another one should not
		// count as a duplicate.
		searchForm.setExactMatch(true);

		final ResponseListWrapper<GroupDTO, GroupSearchForm> result = groupClientService.searchGroups(searchForm);

		if (result.getTotalCount() > 0) {
			error.error(propertyName, errorMessage);
		}

		return error;
	}

	/**
	 * 폼 입력 결과를 이용해서 엔티티를 생성한다.
	 *
	 * @param entityForm Form Step 을 가진 입력폼
	 * @return 엔티티 생성 결과
	 */
	@Override
	public EntityOperationResult createEntity(EntityCreateForm entityForm) {

		// The assetUrl input becomes the banner. BooleanUtils.toBoolean makes null or unrecognized
		// open values false. Tags "a,b" are split on commas into ["a","b"].
		final GroupCreateRequest createDTO = new GroupCreateRequest()
				.withTenantAlias(getTenantAlias())
				.withAlias(entityForm.getInputValue("alias"))
				.withName(entityForm.getInputValue("name"))
				.withBanner(entityForm.getInputValue("assetUrl"))
				.withDescription(entityForm.getInputValue("description"))
				.withCategoryType(entityForm.getInputValue("categoryType"))
				.withMetaTitle(entityForm.getInputValue("metaTitle"))
				.withMetaDescription(entityForm.getInputValue("metaDescription"))
				.withExternalId(entityForm.getInputValue("externalId"))
				.withOpen(BooleanUtils.toBoolean(entityForm.getInputValue("open")))
				.withOpenMemberList(BooleanUtils.toBoolean(entityForm.getInputValue("openMemberList")))
				.withUserId(entityForm.getInputValue("userId"))
				.withNickname(entityForm.getInputValue("nickname"))
				.withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","));

		// Custom field inputs are added as group attributes before the request is sent.
		setCustomFieldValues(entityForm, createDTO);

		final ResponseWrapper<GroupDTO> response = groupClientService.createGroup(createDTO);

		EntityOperationResult result = new EntityOperationResult();

		// The result carries either the client error or the new group id, never both.
		if (response.isError()) {
			result.setError(response.getError());
		} else {
			result.setId(response.getData().getId());
		}

		return result;
	}

	/**
	 * Copies each custom field input into the request as a group attribute, keyed by the map's
	 * keys.
	 */
	private void setCustomFieldValues(EntityCreateForm entityCreateForm, GroupCreateRequest createDTO) {

		final Map<String, String> customFieldInputValues = getCustomFieldInputValues(entityCreateForm);

		customFieldInputValues.keySet().forEach(prop -> {
			createDTO.addGroupAttribute(prop, customFieldInputValues.get(prop));
		});
	}

	@Override
	public EntityOperationResult updateEntity(EntityForm entityForm) {

		// Long.valueOf throws NumberFormatException if the id field value is not numeric.
		GroupUpdateRequest update = new GroupUpdateRequest();

		update.setId(Long.valueOf(entityForm.getFieldValue("id")));

		// Unlike createEntity, alias, userId and nickname are not copied, so this request does not
		// send them.
		update.withName(entityForm.getInputValue("name"))
				.withCategoryType(entityForm.getInputValue("categoryType"))
				.withDescription(entityForm.getInputValue("description"))
				.withExternalId(entityForm.getInputValue("externalId"))
				.withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","))
				.withOpen(BooleanUtils.toBoolean(entityForm.getInputValue("open")))
				.withOpenMemberList(BooleanUtils.toBoolean(entityForm.getInputValue("openMemberList")))
				.withMetaTitle(entityForm.getInputValue("metaTitle"))
				.withMetaDescription(entityForm.getInputValue("metaDescription"))
				.withBanner(entityForm.getInputValue("assetUrl"));

		// New uploads and deletions are each set only when present, so an untouched upload field
		// leaves both unset in the request.
		MultipleUploadField groupAssets = (MultipleUploadField) entityForm.getFields().get("groupAssets");

		if (CollectionUtils.isNotEmpty(groupAssets.getFiles())) {
			update.setUploadedAssets(groupAssets.getAttachAssets());
		}

		if (CollectionUtils.isNotEmpty(groupAssets.getDeleteFiles())) {
			update.setDeleteAssets(groupAssets.getDeleteFiles());
		}

		// Custom field property names carry a "CUSTOM_FIELD||" prefix that is cut off for the
		// attribute name: "CUSTOM_FIELD||color" becomes "color". emptyIfNull covers metadata with
		// no custom fields.
		List<String> customFieldPropertyNames = getEntityMetadata().getCustomFieldPropertyNames();

		for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
			update.addGroupAttribute(new AttributeDTO().withName(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"))
					.withValue(entityForm.getInputValue(propertyName)));
		}

		// Free-form rows from the inline map are appended to the same attribute list after the
		// custom field values.
		InlineMapField attributes = (InlineMapField) entityForm.getFields().get("groupAttributes");

		MapValue mapValue = attributes.getMapValue();

		if (mapValue.hasValue()) {
			for (MapValueItem item : mapValue.getValues()) {
				update.addGroupAttribute(new AttributeDTO().withName(item.getName())
						.withValue(item.getValue()));
			}
		}

		// The id is parsed again from the same form field to address the update.
		ResponseWrapper<GroupDTO> response = groupClientService.updateGroup(Long.valueOf(entityForm.getFieldValue("id")), update);

		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		} else {
			return new EntityOperationResult().withId(response.getData().getId());
		}
	}

	/**
	 * A null id yields an error form. Otherwise the group and its owner's membership are fetched
	 * and a fresh form is filled field by field.
	 */
	@Override
	public EntityForm getViewEntityForm(Object id) {

		if (id != null) {

			final ResponseWrapper<GroupDTO> response = groupClientService.findGroup(getGroupId(id));

			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}

			GroupDTO group = response.getData();

			// The group id becomes the parent id of each child collection below.
			Long parentId = group.getId();

			MemberDTO memberDTO = (MemberDTO) groupClientService.findGroupMemberByUserId(group.getId(), group.getUserId()).getData();

			EntityForm entityForm = getFreshEntityForm();

			// Copies these properties from the group by name.
			entityForm.setFieldValues(group, "name", "alias", "categoryType", "description", "externalId", "metaTitle"
					, "metaDescription", "approved", "open", "openMemberList", "tenantAlias");

			entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(group.getCreatedAt()));
			entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(group.getUpdatedAt()));
			entityForm.setStringArrayFieldValue("tags", group.getTags());

			AttachAsset banner = group.getBanner();

			// The inherited helper fills the banner fields; the assetUrl field is then relabelled
			// with the "Group_Banner" message key if the form has it.
			setAttachAsset(entityForm, banner);

			if (entityForm.getFields().containsKey("assetUrl")) {
				((Field) entityForm.getFields().get("assetUrl")).setName("Group_Banner");
			}

			// The owner reference is filled only when the membership lookup returned data: the
			// userId is the value and the nickname is the display value.
			ReferencedField userId = (ReferencedField) entityForm.getFields().get("userId");

			if (memberDTO != null) {
				userId.setValue(memberDTO.getUserId());
				userId.setDisplayValue(memberDTO.getNickname());
			}

			// The loop below also puts every group attribute into the inline map, including those
			// already placed into custom fields.
			setCustomFieldValuesToEntityForm(entityForm, group.getGroupAttributes());

			InlineMapField attributes = (InlineMapField) entityForm.getFields().get("groupAttributes");

			if (MapUtils.isNotEmpty(group.getGroupAttributes())) {
				for (Map.Entry<String, String> entry : group.getGroupAttributes().entrySet()) {
					attributes.addValue(new AttributeDTO().withName(entry.getKey()).withValue(entry.getValue()));
				}
			}

			MultipleUploadField groupAssets = (MultipleUploadField) entityForm.getFields().get("groupAssets");

			if (CollectionUtils.isNotEmpty(group.getGroupAssets())) {

				List<AttachAsset> attachAssets = group.getGroupAssets();

				// Only the UploadFile of each attached asset is handed to the upload field.
				List<UploadFile> files = attachAssets.stream().map(e -> e.getUploadFile()).collect(Collectors.toList());
				groupAssets.setUploadedFiles(files);
			}

			// Each child collection gets the group id as parent and a tenant-scoped search form.
			// Boards use a page size of 100, the other collections 10.
			CollectionField groupBoards = (CollectionField) entityForm.getFields().get("groupBoards");
			groupBoards.setParentId(parentId);
			groupBoards.setSearchForm(new GroupBoardSearchForm().withPageSize(100).withTenantAlias(getTenantAlias()));

			final CollectionField groupRoles = (CollectionField) entityForm.getFields().get("groupRoles");
			groupRoles.setParentId(parentId);
			groupRoles.setSearchForm(new GroupRoleSearchForm().withPageSize(10).withTenantAlias(getTenantAlias()));

			entityForm.getFields().put("groupRoles", groupRoles);

			CollectionField groupGrades = (CollectionField) entityForm.getFields().get("groupGrades");
			groupGrades.setParentId(parentId);
			groupGrades.setSearchForm(new GroupGradeSearchForm().withPageSize(10).withTenantAlias(getTenantAlias()));
			entityForm.getFields().put("groupGrades", groupGrades);

			CollectionField groupJoinFields = (CollectionField) entityForm.getFields().get("groupJoinFields");
			groupJoinFields.setParentId(parentId);
			groupJoinFields.setSearchForm(new GroupJoinFieldSearchForm().withPageSize(10).withTenantAlias(getTenantAlias()));
			entityForm.getFields().put("groupJoinFields", groupJoinFields);

			CollectionField groupMembers = (CollectionField) entityForm.getFields().get("groupMembers");
			groupMembers.setParentId(parentId);
			groupMembers.setSearchForm(new MemberSearchForm().withPageSize(10).withTenantAlias(getTenantAlias()));
			entityForm.getFields().put("groupMembers", groupMembers);

			return entityForm;
		}

		// Reached only when id is null.
		return new EntityForm().withError("Id 를 식별할 수 없습니다.");
	}

	/**
	 * With a null field or the top-level EntityList, the ids are groups and all are closed in one
	 * client call. Otherwise they are child records removed by the inherited helper. An empty id
	 * list gives a 400 error.
	 */
	@Override
	public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {

		EntityOperationResult result = new EntityOperationResult();

		if (CollectionUtils.isNotEmpty(ids)) {

			if (collectionField == null || collectionField instanceof EntityList) {

				// Each id string is parsed with Long.valueOf, so "12" becomes 12L and a
				// non-numeric id throws.
				final ResponseWrapper<Boolean> response = groupClientService.closeGroups(ids.stream().map(Long::valueOf).toArray(Long[]::new));

				if (response.isError()) {
					result.setError(response.getError());
				}

			} else {
				result = removeSubCollectionRecords(collectionField, ids);
			}

		} else {
			result.setError(new ErrorDTO("삭제할 Group 을 찾을 수 없습니다.", 400));
		}

		return result;
	}

	private Long getGroupId(Object id) {
		return NumberUtil.getLong(id);
	}

	/**
	 * Read from the current web request on every call, not cached.
	 */
	private String getTenantAlias() {
		return TenantHelper.getTenantAliasFromWebRequestContext();
	}

	@Override
	public SectionType getSectionType() {
		return SectionType.GROUP_CONFIG;
	}

	@Override
	public EntityCreateForm getEntityCreateForm() {

		final EntityCreateForm entityCreateForm = super.getEntityCreateForm();

		// The title is set only when the inherited method produced a form.
		if (entityCreateForm != null) {
			entityCreateForm.setTitle("커뮤니티 생성");
		}

		return entityCreateForm;
	}

	@Override
	protected EntityMetadata overrideEntityMetadata() {
		return EntityMetadataAnalyzer.analyze(PresentationClass.class);
	}

	/**
	 * Describes the group form. Its field names are the property names the service reads and
	 * writes. The five annotated lists become the CollectionFields that getViewEntityForm looks up
	 * by the same names, each tied to a tab and an order value.
	 */
	public static class PresentationClass extends AbstractAdminEntityService.PresentationAuditClass {

		private Long id;

		private String name;

		private String alias;

		private String categoryType;

		private String userId;

		private String nickname;

		protected String assetUrl;

		private String description;

		private String[] tags;

		private String externalId;

		private String metaTitle;

		private String metaDescription;

		private Boolean approved = true;

		private Boolean open = true;

		private Boolean openMemberList = false;

		@AdminCollectionField(name = "Group_Roles", order = 1200, group = @ViewFieldGroup(type = GroupEnumType.GROUP_ROLE)
				, targetEntity = "io.lanrara.cms.group.data.GroupRoleDTO", tab = @ViewTab(type = TabEnumType.AUTHORITY)
				, addType = CollectionFieldAddType.ENTITY_FORM)
		private List<GroupRoleDTO> groupRoles = new ArrayList<>();

		@AdminCollectionField(name = "Group_Grades", order = 1300, group = @ViewFieldGroup(type = GroupEnumType.GROUP_GRADE)
				, targetEntity = "io.lanrara.cms.group.data.GroupGradeDTO", tab = @ViewTab(type = TabEnumType.AUTHORITY)
				, addType = CollectionFieldAddType.ENTITY_FORM)
		private List<GroupGradeDTO> groupGrades = new ArrayList<>();

		@AdminCollectionField(name = "Group_JoinFields", order = 1200, targetEntity = "io.lanrara.cms.group.data.GroupJoinFieldDTO"
				, tab = @ViewTab(type = TabEnumType.GROUP_JOIN_FIELD)
				, addType = CollectionFieldAddType.ENTITY_FORM)
		private List<GroupJoinFieldDTO> groupJoinFields = new ArrayList<>();

		@AdminCollectionField(name = "Group_Members", order = 1200, targetEntity = "io.lanrara.cms.group.data.MemberDTO"
				, tab = @ViewTab(type = TabEnumType.MEMBER)
				, addType = CollectionFieldAddType.ENTITY_FORM)
		private List<MemberDTO> groupMembers = new ArrayList<>();

		/**
		 * Read back as a MultipleUploadField in updateEntity and getViewEntityForm.
		 */
		private List<AttachAsset> groupAssets = new ArrayList<>();

		/**
		 * Read back as an InlineMapField holding the group's free-form attributes.
		 */
		private Map<String, AttributeDTO> groupAttributes = new HashMap<>();

		@AdminCollectionField(name = "Group_Boards", order = 100, targetEntity = "io.lanrara.cms.group.data.GroupBoardDTO"
				, tab = @ViewTab(type = TabEnumType.GROUP_BOARD)
				, addType = CollectionFieldAddType.ENTITY_FORM)
		private List<GroupBoardDTO> groupBoards = new ArrayList<>();

		private Boolean active;
	}

	/**
	 * Passes the analyzed metadata through unchanged.
	 */
	@Override
	protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
		return metadata;
	}
}
