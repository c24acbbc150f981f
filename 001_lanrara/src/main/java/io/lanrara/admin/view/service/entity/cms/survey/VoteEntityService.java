/*
 * Serves the admin screens for vote entities by turning each list, view, create, update, delete,
 * step-validation and activation request into a call on VoteClientService. Each method reads
 * values from the generic admin form components, builds a vote request form, and maps the
 * response's error or data back into an EntityList, EntityForm or EntityOperationResult. The
 * tenant alias of the current web request is attached to new search forms, create requests and the
 * alias duplicate lookup. The detail view also builds a read-only bar chart of per-item vote
 * counts from the ChartViewClass metadata and places it in the "STAT" field group.
 */
package io.lanrara.admin.view.service.entity.cms.survey;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.survey.data.VoteCreateForm;
import io.lanrara.cms.survey.data.VoteDTO;
import io.lanrara.cms.survey.data.VoteIdForm;
import io.lanrara.cms.survey.data.VoteItemDTO;
import io.lanrara.cms.survey.data.VoteSearchForm;
import io.lanrara.cms.survey.data.VoteUpdateForm;
import io.lanrara.cms.survey.service.exception.VoteErrorType;
import io.lanrara.cms.survey.service.exception.VoteException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.FieldGroup;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DateTimeField;
import io.lanrara.common.presentation.component.field.HtmlBarChartField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.VoteClientService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class VoteEntityService extends AbstractAdminEntityService<VoteSearchForm> {

	/**
	 * Remote vote client used by every data operation here; set once in the constructor.
	 */
	protected final VoteClientService voteClientService;

	/**
	 * The qualifiers pick the "rcm" variants of the extension, process-extension and data-transfer
	 * managers, which are handed straight to the superclass.
	 */
	public VoteEntityService(VoteClientService voteClientService,
	                         @Qualifier("rcmAdminEntityServiceExtensionManager")
		      AdminEntityServiceExtensionManager extensionManager,
	                         @Qualifier("rcmAdminEntityServiceProcessExtensionManager")
		      AdminEntityServiceProcessExtensionManager processExtensionManager,
	                         @Qualifier("rcmDataTransferManager")
		      DataTransferManager dataTransferManager,
	                         @Qualifier("rcmDataTransferMessageManager")
		      DataTransferMessageManager dataTransferMessageManager) {
		super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
		this.voteClientService = voteClientService;
	}

	@Override
	public Class<?> getMetadataEntityClass() {
		// VoteDTO is the class reported for entity metadata, while the list and detail values
		// below are also copied from VoteDTO instances.
		return VoteDTO.class;
	}

	@Override
	public VoteSearchForm initializeSearchForm() {
		// New search forms start scoped to the tenant of the current web request, so a list only
		// covers that tenant unless the form is changed.
		return (VoteSearchForm) new VoteSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
	}

	@Override
	public SectionType getSectionType() {
		return SectionType.VOTE;
	}

	/**
	 * Fetch list data then return entity list
	 */
	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		// The stopwatch times two phases, the remote search and the record building, and prints
		// both through StopWatchUtil just before returning.
		StopWatch stopWatch = new StopWatch();
		stopWatch.start("데이터 조회");

		VoteSearchForm searchForm = (VoteSearchForm) entityList.getSearchForm();
		ResponseListWrapper<VoteDTO, VoteSearchForm> list = voteClientService.searchVotes(searchForm);

		// On a service error the list is returned with only the error message, and no records or
		// total count are set.
		if (list.isError())
			return entityList.withError(list.getError().getMessage());
		stopWatch.stop();

		stopWatch.start("리스트 CollectionRecord 생성");
		// The search form returned with the results replaces the one that was sent, so the list
		// shows the search state as the service returned it.
		entityList.setSearchForm(list.getSearchForm());
		entityList.withTotalCount(list.getTotalCount());

		if (CollectionUtils.isNotEmpty(list.getList())) {
			for (VoteDTO dto : list.getList()) {
				// Each record copies the listed DTO properties, then adds the creator's display
				// name looked up by user id and a "time ago" rendering of createdAt using the
				// given pattern. It also adds a second totalCount entry in which null becomes 0.
				CollectionRecord record = new CollectionRecord()
						                          .addFields(dto, "id", "alias", "voteType", "name",
								                          "availableAt", "availableUntil", "totalCount", "active"
						                          )
						                          .addField("createdBy", UserServiceHelper.getUserData(dto.getCreatedBy()).getName())
						                          .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"))
						                          .addField("totalCount", dto.getTotalCount() == null ? 0 : dto.getTotalCount());
				entityList.addRecord(record);
			}
		}
		stopWatch.stop();
		StopWatchUtil.print(stopWatch);
		return entityList;
	}

	/**
	 * Get fully initialized entity form by given entity identity
	 */
	@Override
	public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
		// A null id skips the lookup and falls through to the error form at the end.
		if (id != null) {
			ResponseWrapper<VoteDTO> response = voteClientService.getVote(NumberUtil.getLong(id));
			if (response.isError())
				return (EntityForm) new EntityForm().withError(response.getError().getMessage());

			VoteDTO dto = response.getData();

			// The chart field's metadata is analysed from ChartViewClass on every call, so each
			// view gets its own HtmlBarChartField instance to fill.
			final EntityForm entityForm = getFreshEntityForm();
			final EntityMetadata statMetadata = EntityMetadataAnalyzer.analyze(ChartViewClass.class);

			HtmlBarChartField chart = (HtmlBarChartField) statMetadata.getField("chart");
			List<HtmlBarChartField.ChartItem> chartItems = new ArrayList<>();
			for (VoteItemDTO voteItem : dto.getVoteItems()) {
				// Each item's rate is its count as a percentage of the vote's total count; for
				// example, 3 votes out of 12 gives the percentage of 3/12.
				Double rate = NumberUtil.getPercentage(voteItem.getCount(), dto.getTotalCount());
				chartItems.add(new HtmlBarChartField.ChartItem()
						               .withName(voteItem.getName())
						               .withDescription(voteItem.getDescription())
						               .withCount(voteItem.getCount())
						               .withRate(rate)
				);
			}

			// The chart keeps both the item list and the overall total, so rates and counts can be
			// shown against the same total.
			chart.setChartItems(chartItems);
			chart.setTotalCount(dto.getTotalCount());

			// The chart is added to every field group whose id is "STAT", the group declared on
			// ChartViewClass.chart, in any tab.
			for (Tab tab : entityForm.getTabs()) {
				for (FieldGroup fg : tab.getFieldGroups()) {
					if (fg.getId().equals("STAT"))
						fg.addField(chart);
				}
			}
			// Tabs are analysed only after the chart is inserted, so the analysis includes the
			// added field.
			entityForm.analyseTabs();

			// Only the listed DTO properties are copied into the form; tags are set separately as
			// a string array.
			entityForm.setFieldValues(dto,
					"id", "tenantAlias", "alias", "name", "description", "voteType", "totalCount",
					"enableRetry", "enableMultiSelect", "enableMultiSelectCount",
					"openVote", "openScoreOnVote",
					"availableAt", "availableUntil", "active", "createdAt", "updatedAt"
			);
			entityForm.setStringArrayFieldValue("tags", dto.getTags());
			return entityForm;
		}
		// Fixed error message returned when no id is given.
		return (EntityForm) new EntityForm().withError("Id 를 식별할 수 없습니다.");
	}

	/**
	 * Remove entity by id or collection record
	 *
	 * @param collectionField nullable if remove entity from entity list page
	 */
	@Override
	public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
		// The result starts empty, and each branch below either leaves it error-free or sets an
		// error.
		EntityOperationResult result = new EntityOperationResult();
		if (CollectionUtils.isNotEmpty(ids)) {
			// A null field or an EntityList means whole votes are being deleted from the list
			// page; any other collection field has its sub-records removed by the base class
			// instead.
			if (collectionField == null || (Object) collectionField instanceof EntityList) {
				List<Long> longList = new ArrayList<>();
				for (String id : ids) {
					// Ids must be numeric: Long.valueOf throws NumberFormatException here, which
					// is not caught in this method.
					longList.add(Long.valueOf(id));
				}

				// All ids go in one delete request; the Boolean data in the response is ignored
				// and only its error is copied to the result.
				ResponseWrapper<Boolean> response = voteClientService.deleteVotes(new VoteIdForm().withIds(longList));
				if (response.isError())
					result.setError(response.getError());
			} else {
				result = removeSubCollectionRecords(collectionField, ids);
			}
		} else
			result.setError(new ErrorDTO("삭제할 Asset 정보를 찾을 수 없습니다.", 400));
		return result;
	}

	/**
	 * * Create entity with entity create form
	 *
	 * @return created entity sequence or error
	 */
	@Override
	public EntityOperationResult createEntity(EntityCreateForm form) {
		EntityOperationResult result = new EntityOperationResult();
		// Everything that follows is inside the try, so a failed cast, a missing field or the
		// VoteException for missing items becomes an ErrorDTO in the result rather than a thrown
		// exception.
		try {
			VoteCreateForm request = new VoteCreateForm()
					                         .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
					                         .withAlias(form.getFieldValue("alias"))
					                         .withName(form.getFieldValue("name"))
					                         .withDescription(form.getFieldValue("description"))
					                         .withVoteType(form.getFieldValue("voteType"))
					                         .withEnableRetry(BooleanUtils.toBoolean(form.getFieldValue("enableRetry")))
					                         .withEnableMultiSelect(BooleanUtils.toBoolean(form.getFieldValue("enableMultiSelect")))
					                         .withEnableMultiSelectCount(form.getFieldValueAsInteger("enableMultiSelectCount"))
					                         .withOpenVote(BooleanUtils.toBoolean(form.getFieldValue("openVote")))
					                         .withOpenScoreOnVote(BooleanUtils.toBoolean(form.getFieldValue("openScoreOnVote")))
					                         .withTags(form.getFieldValueAsStringArray("tags"));

			// The schedule bounds are read from the DateTimeField components as typed input
			// objects rather than through getFieldValue strings.
			DateTimeField availableAt = (DateTimeField) form.getFields().get("availableAt");
			DateTimeField availableUntil = (DateTimeField) form.getFields().get("availableUntil");

			request.withAvailableAt(availableAt.getObjectInputValue())
					.withAvailableUntil(availableUntil.getObjectInputValue());

			InlineMapField voteItems = (InlineMapField) form.getFields().get("voteItems");
			MapValue itemValues = voteItems.getMapValue();
			// A vote needs at least one item; an empty map throws VoteException, which the catch
			// below turns into the error result.
			if (!itemValues.hasValue())
				throw new VoteException(VoteErrorType.NO_VOTE_ITEMS);

			for (MapValueItem item : itemValues.getValues()) {
				// Each map entry becomes one vote item made from the entry's name and value, in
				// the order returned by getValues.
				request.addItem(new VoteCreateForm.VoteCreateItem(item.getName(), item.getValue()));
			}

			ResponseWrapper<VoteDTO> response = voteClientService.createVote(request);

			if (response.isError())
				result.setError(response.getError());
			else {
				// On success the result carries the id of the newly created vote taken from the
				// response DTO.
				result.setId(response.getData().getId());
			}
		} catch (Exception e) {
			result.setError(new ErrorDTO(e));
		}
		return result;
	}

	/**
	 * * Update entity
	 *
	 * @return updated entity sequence or error
	 */
	@Override
	public EntityOperationResult updateEntity(EntityForm form) {
		// The id comes from the origin field value, the one loaded into the form, not from edited
		// input. Alias and tenant alias are not sent, and there is no try block, so a non-numeric
		// id or a missing date field throws to the caller.
		VoteUpdateForm request = new VoteUpdateForm()
				                         .withId(Long.valueOf(form.getOriginFieldValue("id")))
				                         .withName(form.getFieldValue("name"))
				                         .withDescription(form.getFieldValue("description"))
				                         .withVoteType(form.getFieldValue("voteType"))
				                         .withEnableRetry(BooleanUtils.toBoolean(form.getFieldValue("enableRetry")))
				                         .withEnableMultiSelect(BooleanUtils.toBoolean(form.getFieldValue("enableMultiSelect")))
				                         .withEnableMultiSelectCount(form.getFieldValueAsInteger("enableMultiSelectCount"))
				                         .withOpenVote(BooleanUtils.toBoolean(form.getFieldValue("openVote")))
				                         .withOpenScoreOnVote(BooleanUtils.toBoolean(form.getFieldValue("openScoreOnVote")))
				                         .withTags(form.getFieldValueAsStringArray("tags"));

		DateTimeField availableAt = (DateTimeField) form.getFields().get("availableAt");
		DateTimeField availableUntil = (DateTimeField) form.getFields().get("availableUntil");

		request.withAvailableAt(availableAt.getObjectInputValue())
				.withAvailableUntil(availableUntil.getObjectInputValue());

		ResponseWrapper<Boolean> response = voteClientService.updateVote(request);

		if (response.isError())
			return new EntityOperationResult().withError(response.getError());
		// The result id is the form's own id, because the update response carries only a Boolean.
		return new EntityOperationResult().withId(form.getId());
	}

	/**
	 * Metadata-only holder: the chart field is never given a value, and its annotation defines a
	 * read-only HTML bar chart field in the "STAT" group for the detail view.
	 */
	@AdminEntity(name = "ChartViewClass")
	public static class ChartViewClass implements Serializable {
		@AdminField(name = "Vote_ChartItems", order = 200, group = @ViewFieldGroup(id = "STAT", name = "Vote_Group_Stat", order = 1),
				fieldType = PresentationFieldType.HTML_BAR_CHART, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY)
		protected Object chart;
	}

	/**
	 * 등록/수정 Form 의 Step Form 유효성 검사를 수행한다.
	 */
	@Override
	public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
		// The base step validation runs first, and the vote-specific checks below run only if it
		// reported no error.
		ValidationError error = super.validateStepForm(entityForm, currentOrder);
		if (!error.isError()) {
			// Only the fields belonging to the current step are checked, so alias and item checks
			// happen on whichever step contains those fields.
			List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
			for (String propertyName : fieldNames) {
				if (propertyName.equals("alias") && StringUtils.isNotEmpty(entityForm.getFieldValue(propertyName))) {
					// The alias counts as taken only when the lookup for the current tenant
					// succeeds and returns a vote; a lookup error is treated as no duplicate.
					ResponseWrapper<VoteDTO> duplicated = voteClientService.findVoteByAlias(TenantHelper.getTenantAliasFromWebRequestContext(), entityForm.getFieldValue("alias"));
					if (!duplicated.isError() && duplicated.getData() != null) {
						error.error(propertyName, "error.message.field.value.duplicated");
					}
				} else if (propertyName.equals("voteItems")) {
					// An empty voteItems map fails here with a required-field error, the same
					// condition that createEntity rejects with VoteException.
					InlineMapField voteItems = (InlineMapField) entityForm.getFields().get("voteItems");
					if (!voteItems.getMapValue().hasValue())
						error.error(propertyName, "error.message.field.required");
				}
			}
		}
		return error;
	}

	/**
	 * *Change active status
	 *
	 * @return entity sequence
	 */
	@Override
	public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
		// The entity id is passed to the service as the original string, and the same string is
		// returned as the result id on success.
		ResponseWrapper<Boolean> response = voteClientService.changeActiveStatus(entityId, active);
		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		}
		return new EntityOperationResult().withId(entityId);
	}

}
