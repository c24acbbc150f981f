/*
 * Backs the admin screens for reported targets. The list comes from searchWhistleTargetList, and
 * the detail form is built from viewWhistleTargetDetail. The detail form gets an extra component
 * whose blind or clear button opens a confirm dialog that posts a WhistleAuditForm.
 * overrideEntityMetadata merges WhistleAddedPresentation into the metadata, which supplies the
 * auditList field and the tab id that getViewEntityForm and addProcessField both look up by name.
 */
package io.lanrara.admin.view.service.entity.cms.whistle;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.whistle.data.WhistleAuditForm;
import io.lanrara.cms.whistle.data.WhistleListDTO;
import io.lanrara.cms.whistle.data.WhistleListSearchForm;
import io.lanrara.cms.whistle.data.WhistleTargetAuditSearchForm;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.cms.whistle.service.type.WhistleStatusType;
import io.lanrara.cms.whistle.service.type.WhistleTargetType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.service.FormValidationService;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.WhistleClientService;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class WhistleEntityService extends AbstractAdminEntityService<WhistleListSearchForm> {

	/**
	 * Metadata, and so every field name used below, is derived from WhistleTargetDTO.
	 */
	public static final Class<?> ENTITY_CLASS = WhistleTargetDTO.class;

	protected final WhistleClientService clientService;

	@Override
	protected EntityOperationResult updateEntity(EntityForm entityForm) {
		return null;
	}

	@Override
	protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
		// A null id goes straight to an error form without calling the remote service.
		if (id != null) {
			ResponseWrapper<WhistleTargetDTO> response = clientService.viewWhistleTargetDetail(NumberUtil.getLong(id));
			// A remote failure becomes an error form that carries the response's error message.
			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}
			WhistleTargetDTO dto = response.getData();
			// The form is built fresh from metadata, and presetEntityForm is ignored.
			EntityForm entityForm = this.getFreshEntityForm();

			// Article targets label the title field as a title. Every other target type labels it
			// as a comment and hides the content field.
			if (dto.getWhistleTargetType().equals(WhistleTargetType.ARTICLE)) {
				entityForm.setFieldName("title", MessageSourceHelper.getMessage("WhistleTarget_Title"));
			} else {
				entityForm.setFieldName("title", MessageSourceHelper.getMessage("WhistleTarget_Comment"));
				entityForm.setHidden("content", true);
			}
			// Moves the reporter nickname into the WHISTLE_TARGET group on the general tab.
			entityForm.moveFields(TabConfig.create(TabEnumType.GENERAL), FieldGroupConfig.create(GroupEnumType.WHISTLE_TARGET), "nickname");

			// This field exists only because overrideEntityMetadata merged
			// WhistleAddedPresentation, and the cast assumes it is a CollectionField.
			CollectionField<?> auditList = (CollectionField<?>) entityForm.getFields().get("auditList");

			// Audit history is filtered by this target's id and starts at page 0 with ten rows per
			// page.
			auditList.setSearchForm(new WhistleTargetAuditSearchForm().withWhistleTargetId(dto.getId()).withPage(0).withPageSize(10));
			auditList.setOperationType(CollectionFieldOperationType.READ_ONLY);
			auditList.setParentId(dto.getId());
			entityForm.getFields().put("auditList", auditList);

			// Values are copied from the DTO after the fields are configured, so the
			// lastAuditUserId value set below overrides the copied one.
			entityForm.setFieldValues(dto);

			// For a processed target, the auditor's id is set and its display value resolves to a
			// user name. If no name is found, the label falls back to ADMIN and the field type
			// becomes STRING so the fallback text is shown as a plain string field.
			if (dto.isProcessed()) {
				Field lastAuditUserId = entityForm.getFields().get("lastAuditUserId");
				lastAuditUserId.setValue(dto.getLastAuditUserId());
				String userName = UserServiceHelper.getUserName(dto.getLastAuditUserId());
				if (userName == null) {
					userName = "ADMIN";
					lastAuditUserId.setType(PresentationFieldType.STRING);
				}
				lastAuditUserId.setDisplayValue(userName);
			} else {
				// An unprocessed target has no audit yet, so the auditor and audit time fields are
				// hidden.
				entityForm.setHidden("lastAuditUserId", true);
				entityForm.setHidden("lastAuditedAt", true);
			}
			this.addProcessField(dto, entityForm);
			return entityForm;
		}
		return new EntityForm().withError("Id 를 식별할 수 없습니다.");
	}

	/**
	 * Builds a read-only text box showing the translated current status. A button is added only
	 * when the status reports a next process step: a blinded status gets a clear button that sends
	 * CLEARED, and any other status gets a blind button that sends BLINDED. The component goes
	 * into the tab whose id, Tab_Whistle_Audit_Id, is the one declared on auditList in
	 * WhistleAddedPresentation.
	 */
	private void addProcessField(WhistleTargetDTO dto, EntityForm entityForm) {
		ComponentField componentField = new ComponentField("addedField").withName("추가 필드");
		Div div = new Div();
		div.addClassNames("d-flex");

		final Div statusWrapper = ComponentHelper.div(div);
		final TextField status = new TextField("현재 상태");
		status.setValue(dto.getWhistleStatusType().getTranslatedType());
		status.setReadOnly(true);
		statusWrapper.add(status);
		if (dto.getWhistleStatusType().isHasNextProcess()) {
			if (dto.getWhistleStatusType().isBlinded()) {
				Button clearBlind = ComponentHelper.button(DuotoneIcon.get(DuotoneIcon.GEN034), "블라인드 해제", "btn", "btn-success", "mt-6", "ms-3", "me-3");
				// The listener captures the DTO rendered with the form, so the audit is sent for
				// that target id even if its status changed since rendering.
				clearBlind.addClickListener(e -> this.processBlind("신고된 게시물의 블라인드 처리를 해제하시겠습니까?",
						"블라인드 처리를 해제하면 프론트 사이트에서 해당 게시물의 내용을 정상적으로 확인할 수 있습니다.", dto, WhistleStatusType.CLEARED, "블라인드 처리 해제가 완료되었습니다."));
				statusWrapper.add(clearBlind);
			} else {
				Button blind = ComponentHelper.button(DuotoneIcon.get(DuotoneIcon.GEN034), "블라인드 처리", "btn", "btn-danger", "mt-6", "ms-3", "me-3");
				blind.addClickListener(e -> this.processBlind("신고된 게시물을 블라인드 처리하시겠습니까?", "블라인드 처리하면 프론트 사이트에서 해당 게시물의 내용을 볼 수 없습니다.",
						dto, WhistleStatusType.BLINDED, "블라인드 처리가 완료되었습니다."));
				statusWrapper.add(blind);
			}
		}

		componentField.setComponent(div);
		// The tab is looked up by id string rather than by enum, so it must match the id in
		// WhistleAddedPresentation's @ViewTab.
		entityForm.addFields(TabConfig.create("Tab_Whistle_Audit_Id"), FieldGroupConfig.create(GroupEnumType.GENERAL), componentField);
	}

	/**
	 * statusType is the target status sent in the audit form, either CLEARED or BLINDED.
	 */
	private void processBlind(String title, String description, WhistleTargetDTO dto, WhistleStatusType statusType, String successMessage) {
		// The dialog asks for a cause. On submit, the action sends the target id, the requested
		// status and that cause, then turns the progress button into an error or success state
		// depending on the response.
		ConfirmDialog confirmDialog = new ConfirmDialog(title, description, new ModalAction() {
			@Override
			public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
				String cause = ConfirmDialog.getCauseValue(fields);
				ResponseWrapper<Boolean> response = clientService.auditWhistle(new WhistleAuditForm(dto.getId(), statusType, cause));
				if (response.isError()) {
					String title = FormValidationService.getErrorOccurred();
					// The detail message is preferred, and the plain message is used when the
					// detail is null, empty or whitespace only.
					String description = StringUtils.defaultIfBlank(response.getError().getDetailMessage(), response.getError().getMessage());
					dialog.showErrorProgressButton(title, description);
				} else {
					dialog.showSuccessProgressButton(successMessage);
				}
			}
		}).withInputCause(true).withSubmitButtonText("블라인드 처리");
		// A new dialog is created and opened on every click.
		confirmDialog.createDialog().open();
	}

	@Override
	protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
		return null;
	}

	@Override
	protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
		return null;
	}

	@Override
	public Class<?> getMetadataEntityClass() {
		return ENTITY_CLASS;
	}

	@Override
	public WhistleListSearchForm initializeSearchForm() {
		// Each new search is scoped to the tenant alias resolved from the current web request.
		return new WhistleListSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
	}

	@Override
	public SectionType getSectionType() {
		return SectionType.WHISTLE;
	}

	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		// The list's search form is replaced by the one the service returns, with the total count
		// copied onto it so paging reflects the server result.
		WhistleListSearchForm searchForm = (WhistleListSearchForm) entityList.getSearchForm();
		ResponseListWrapper<WhistleListDTO, WhistleListSearchForm> response = clientService.searchWhistleTargetList(searchForm);
		if (response.isError()) {
			return entityList.withError(response.getError().getMessage());
		}
		searchForm = response.getSearchForm();
		searchForm.setTotalCount(response.getTotalCount());
		entityList.setSearchForm(searchForm);

		// Header property names decide which DTO properties each record exposes.
		List<String> headerFields = this.getHeaderFieldPropertyNames();

		// A null or empty result list adds no records, but the updated search form is still kept.
		if (CollectionUtils.isNotEmpty(response.getList())) {
			for (WhistleListDTO dto : response.getList()) {
				CollectionRecord record = new CollectionRecord(dto, headerFields.toArray(new String[] {}));
				entityList.addRecord(record);
			}
		}
		return entityList;
	}

	@Override
	protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
		// Merging adds the auditList collection field and its audit tab and group to the
		// WhistleTargetDTO metadata.
		final EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(WhistleAddedPresentation.class);
		metadata.mergeEntityMetadata(addedMetadata);
		return metadata;
	}

	public WhistleEntityService(final WhistleClientService clientService) {
		this.clientService = clientService;
	}

	/**
	 * Holds metadata only: the annotated auditList field is never read as a value. Its annotation
	 * declares a read-only collection of WhistleTargetAuditDTO records mapped by WhistleTargetDTO,
	 * placed in the audit tab at order 50000.
	 */
	@AdminEntity(name = "WhistleAddedPresentation")
	public static class WhistleAddedPresentation implements Serializable {

		@AdminCollectionField(name = "Whistle_AuditList", mappedBy = "io.lanrara.cms.whistle.data.WhistleTargetDTO", order = 1000, searchable = false, operationType = CollectionFieldOperationType.READ_ONLY,
				addType = CollectionFieldAddType.ENTITY_FORM,
				tab = @ViewTab(name = "Tab_Whistle_Audit_Name", order = 50000, id = "Tab_Whistle_Audit_Id"),
				group = @ViewFieldGroup(name = "Group_Whistle_Audit_History", order = 1000, id = "Group_Whistle_Audit_History_Id"),
				targetEntity = "io.lanrara.cms.whistle.data.WhistleTargetAuditDTO")
		protected Object auditList;

	}

}
