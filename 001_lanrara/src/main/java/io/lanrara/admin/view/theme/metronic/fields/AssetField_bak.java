/*
 * A Vaadin form field for file assets that lists the assets it was built with and lets users
 * upload new files to an asset server, keeping the total within maxCount. The constructor fills an
 * HTML template, then initializeAssetForm renders one row per saved asset with tag editing, delete
 * and revert buttons, and creates an upload component while slots remain. Delete and revert
 * clicks, successful uploads and file removals all adjust the shared uploadedCount, which decides
 * whether the upload component is shown and how many files it accepts. Callers read the outcome
 * through getDeletedAssets, getUploadedAssets, getUploadFiles, getAttachAsset and getAssetTags,
 * and reset restores the saved rows.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasValidation;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.upload.FinishedEvent;
import com.vaadin.flow.component.upload.SucceededEvent;
import com.vaadin.flow.component.upload.receivers.MultiFileMemoryBuffer;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.shared.Registration;

import io.lanrara.admin.view.components.file.ExtendedUpload;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.file.service.FileService;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.presentation.type.UploadFileType;
import io.lanrara.common.util.FileUtil;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.ParameterDTO;
import io.lanrara.endpoint.asset.AssetUploadHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

import static io.lanrara.admin.view.resolver.ComponentHelper.hide;
import static io.lanrara.admin.view.resolver.ComponentHelper.show;

@Tag("div")
public class AssetField_bak extends Div implements HasValidation, HasSize {
	private List<Registration> uploadEvents;
	private Div errorMessageLabel;
	private final List<AttachAsset> defaultValues;
	private final String propertyName;
	private boolean invalid;
	private Div previousFiles;
	private final String templateId;
	private boolean uploadCreated = false;
	/**
	 * Holds the asset.getUri() values of saved rows marked for deletion; a revert removes the
	 * entry again.
	 */
	private List<String> deletedAssets = new ArrayList<>();
	private TemplateResourceParser parser = new TemplateResourceParser("templates/fields/asset_field.htm");
	/**
	 * Files counted against maxCount are saved assets not marked deleted plus files uploaded here.
	 * For example, 2 saved, 1 deleted and 1 uploaded give 2.
	 */
	private int uploadedCount = 0;
	private final int maxCount;
	private final Integer maxFileSize;
	private final boolean readOnly;
	private final UploadFileType uploadFileType;
	private ExtendedUpload upload;
	/**
	 * Holds one TagField per saved asset in editable mode, each named by its asset URL;
	 * getAssetTags reads them.
	 */
	private List<TagField> tagFields = new ArrayList<>();

	/**
	 * Maps the client file name to the asset path returned by the asset server, including any
	 * query string. A later upload with the same name replaces the entry.
	 */
	private Map<String, String> tempUploadFiles = new HashMap<>();

	/**
	 * True when a saved asset is marked deleted or at least one upload was saved; tag edits alone
	 * do not count.
	 */
	public boolean isDirty() {
		return this.deletedAssets.size() > 0 || getUploadedAssets().size() > 0;
	}

	public AssetField_bak(String name, String propertyName, boolean readOnly, boolean required, int maxCount,
					  Integer maxFileSize, UploadFileType uploadFileType, AttachAsset... assets) {
		// hasValue needs a non-null first element and at least one asset that passes
		// validateAsset. When it holds, the whole array is kept, including assets that fail
		// validation.
		boolean hasValue = ArrayUtils.isNotEmpty(assets) && assets[0] != null;

		if(hasValue)
			hasValue = Arrays.asList(assets).stream().anyMatch(asset -> asset.validateAsset());


		this.defaultValues = hasValue ? Arrays.asList(assets) : new ArrayList<>();
		this.propertyName = propertyName;
		this.templateId = "field-" + propertyName;
		this.maxCount = maxCount;
		this.readOnly = readOnly;
		this.uploadFileType = uploadFileType;
		// The size limit is given in megabytes and stored in bytes: 5 becomes 5242880, and null
		// falls back to 10 MB (10485760).
		this.maxFileSize = maxFileSize == null ? 10 * 1024 * 1024 : maxFileSize * 1024 * 1024;
		setId("asset_" + propertyName);

		if(required)
			show(parser.getElementByTemplateId("required-indicator"));

		getElement().setAttribute("template-id", templateId);
		add((Div) parser.getComponentByTemplateId("asset_upload_wrapper"));

		parser.getElementByTemplateId("title").setText(name);

		// Read-only fields get a fixed tooltip. Otherwise the ALL type hides the tooltip and any
		// other type shows its translated error message. A null type leaves the tooltip as the
		// template defines it.
		if(readOnly) {
			parser.getElementByTemplateId("tooltip")
					.setAttribute("data-bs-content", "등록된 Asset 파일을 변경할 수 없습니다.");

		} else if(uploadFileType != null) {
			if(uploadFileType.equals(UploadFileType.ALL)) {
				hide(parser.getElementByTemplateId("tooltip"));

			} else {
				parser.getElementByTemplateId("tooltip").setAttribute("data-bs-content", uploadFileType.getTranslatedErrorMessage());
			}
		}
		this.errorMessageLabel = (Div) parser.getComponentByTemplateId("error-message");
		this.previousFiles = (Div) parser.getComponentByTemplateId("saved-assets");
		// The count starts at the number of saved assets, and initializeAssetForm uses it to
		// decide whether an upload component is needed.
		this.uploadedCount = defaultValues == null ? 0 : defaultValues.size();

		initializeAssetForm();
		// Adding the label to this div places it after the wrapper and after any upload component
		// created just before.
		add(errorMessageLabel);
	}

	/**
	 * Renders the saved-asset rows, creates the upload component when editable and slots remain,
	 * and sets the guidance text. reset calls it again.
	 */
	private void initializeAssetForm() {
		boolean hasValue = CollectionUtils.isNotEmpty(this.defaultValues);

		if(hasValue) {

			Element tbody = parser.getElementByTemplateId("table_contents");
			// Clearing the body first drops any rows already in it, such as those rendered by an
			// earlier call.
			tbody.removeAllChildren();

			for(AttachAsset asset : this.defaultValues) {
				Element table = parser.getElementByTemplateId("asset_assets_table");
				// Each asset gets its own parser built from the table's outer HTML, so text,
				// attributes and listeners go onto a fresh copy of the row markup.
				TemplateResourceParser subParser = new TemplateResourceParser(table.getOuterHTML(), false);

				Element filename = subParser.getElementByTemplateId("asset_file_name");
				filename.setText(asset.getAssetUrl());

				Element tags = subParser.getElementByTemplateId("asset_file_tags");

				if(readOnly) {
					String tagText = StringUtil.mergeWithSplitCode(",", asset.getAssetTags());
					tags.appendChild(new Text(tagText).getElement());

				} else {
					// The tags are joined with commas and edited in a TagField named by the asset
					// URL, so getAssetTags can key them by that URL.
					String tagText = StringUtil.mergeWithSplitCode(",", asset.getAssetTags());
					TagField tagField = new TagField(asset.getAssetUrl(), "assetTags", tagText, true, null, null);
					tagField.hideLabel();
					this.tagFields.add(tagField);
					tags.appendChild(tagField.getElement());
				}
				Element filesize = subParser.getElementByTemplateId("asset_file_size");
				// A missing file size is shown as the size for 0 bytes.
				filesize.setText(FileUtil.getApproximateFileSize(asset.getFileSize() != null ? asset.getFileSize().intValue() : 0));

				Element deletedBadge = subParser.getElementByTemplateId("asset_file_deleted");
				Element linkButton = subParser.getElementByTemplateId("asset_file_link_button");
				linkButton.setAttribute("onclick","window.open(\"" + AssetUploadHelper.getAssetClientService().getAssetViewDomain() + asset.getAssetUrl() +"\")");

				Element deleteButton = subParser.getElementByTemplateId("asset_file_delete_button");
				// Both buttons carry the asset URI so the click handlers can read which asset they
				// belong to from the event source.
				deleteButton.setAttribute("asset", asset.getUri());

				Element revertButton = subParser.getElementByTemplateId("asset_file_revert_button");
				revertButton.setAttribute("asset", asset.getUri());

				if(readOnly ) {
					hide(deleteButton);

				} else {
					// Marking an asset deleted frees one slot. With maxCount 2 and 2 saved, the
					// count drops to 1, so the upload is created if absent, limited to 1 more file
					// and shown.
					deleteButton.addEventListener("click", event -> {
						String uri = event.getSource().getAttribute("asset");
						this.deletedAssets.add(uri);

						hide(deleteButton);
						show(deletedBadge);
						show(revertButton);
						uploadedCount--;

						if(maxCount > uploadedCount && !uploadCreated) {
							if(upload == null)
								createUploadField();
							// An existing upload keeps the limit set at creation, so the freed
							// slot count must be applied here.
							upload.setMaxFiles(maxCount - uploadedCount);
							show(upload);
						}

					});

					// Reverting takes the slot back and hides the upload once the count reaches
					// maxCount.
					revertButton.addEventListener("click", event -> {
						String uri = event.getSource().getAttribute("asset");
						deletedAssets.remove(uri);

						hide(revertButton);
						hide(deletedBadge);
						show(deleteButton);

						uploadedCount++;

						if(maxCount <= uploadedCount) {
							hide(upload);
						}

					});
				}

				// Moves the children of the parsed table's first child element, the row markup,
				// into the real table body.
				tbody.appendChild(subParser.getContents().get(0).getChild(0).getChildren().toArray(Element[]::new));
			}

		} else {
			hide(this.previousFiles);
		}

		if(!readOnly) {
			// Creates the upload only if none exists yet, so a later call from reset does not add
			// a second one.
			if(maxCount > uploadedCount && upload == null) {
				createUploadField();
			}
		}

		if(!readOnly) {
			// With saved assets, the label is shown with the replacement note (maxCount 1) or the
			// combined limit. Without them and with maxCount above 1, only the text is set, and
			// setInvalid controls visibility.
			if (hasValue) {
				show(this.errorMessageLabel);
				if(maxCount == 1)
					this.errorMessageLabel.setText("새 파일을 추가하면 기존 파일 대신 새 파일로 변경됩니다.");
				else
					this.errorMessageLabel.setText("기존 파일과 새로 추가한 파일의 개수를 합쳐 총 " + maxCount + " 개의 파일을 업로드할 수 있습니다.");
			} else if (maxCount > 1) {
				this.errorMessageLabel.setText("최대 " + maxCount + " 개의 파일을 업로드할 수 있습니다.");
			}
		}
	}


	/**
	 * The upload's file limit and visibility come from the current count; the upload is hidden
	 * when no slot remains.
	 */
	protected ExtendedUpload createUploadField() {
		// The number of remaining file slots (maxCount 3 with 1 saved gives 2), not a byte size.
		int remainingSlots = this.maxCount - this.uploadedCount;

		this.upload = createMultiUploadField(remainingSlots);
		add(this.upload);

		if(uploadFileType != null) {
			String[] applicationTypes = uploadFileType.getAcceptableApplicationTypes();

			if(applicationTypes != null) {
				this.upload.setAcceptedFileTypes(applicationTypes);
			}
		}

		// Removing a file from the upload list lowers the count only if that file was recorded as
		// saved, so files that failed to save are not subtracted.
		this.upload.addFileRemoveListener((ComponentEventListener<ExtendedUpload.FileRemoveEvent> & Serializable) event -> {
			String filename = event.getFileName();
			if(tempUploadFiles.remove(filename) != null)
				uploadedCount--;
		});

		this.upload.setWidthFull();
		if(maxFileSize != null)
			this.upload.setMaxFileSize(maxFileSize);

		if(remainingSlots == 0)
			hide(this.upload);
		else
			show(this.upload);

		return upload;
	}

	protected ExtendedUpload createMultiUploadField(int maxFiles) {
		// The buffer keeps each received file in memory under its file name until the succeeded
		// listener copies it to a file.
		final MultiFileMemoryBuffer buffer = new MultiFileMemoryBuffer();
		final ExtendedUpload upload = new ExtendedUpload(buffer);
		upload.setMaxFiles(maxFiles);
		upload.setMaxFileSize(maxFileSize);

		upload.addSucceededListener((ComponentEventListener<SucceededEvent> & Serializable) event -> {
			String fileName = event.getFileName();
			try {
				// On any failure the stack trace is printed, the field shows an error, and the file
				// is neither recorded nor counted.
				File file = FileService.getFileService().createFileFromInputStream(buffer.getInputStream(fileName), fileName);
				saveAssetFile(fileName, file);
			} catch (Exception ex) {
				ex.printStackTrace();
				setErrorMessage("파일을 저장하지 못했습니다: " + fileName);
				setInvalid(true);
			}

		});

		upload.addFinishedListener((ComponentEventListener<FinishedEvent> & Serializable) event -> {});

		return upload;
	}


	private void saveAssetFile(String fileName, File file) {
		// The file is sent to the asset server, and the returned address is stored without the
		// server URL prefix.
		String asset = AssetUploadHelper.uploadAsset(file);
		asset = AssetUploadHelper.removeAssetServerUrlPrefix(asset);

		this.tempUploadFiles.put(fileName, asset);

		// The count rises only after the asset server upload returns, so an exception before this
		// point leaves it unchanged.
		this.uploadedCount++;
	}

	public void setErrorMessage(String errorMessage) {
		errorMessageLabel.setText(errorMessage);
	}

	public String getErrorMessage() {
		return errorMessageLabel.getText();
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;

		// Clearing the flag hides the label, together with any guidance text it was showing.
		if(this.invalid)
			show(errorMessageLabel);
		else
			hide(errorMessageLabel);
	}

	public boolean isInvalid() {
		return invalid;
	}

	/**
	 * The rows are rebuilt from the constructor values. deletedAssets is cleared and
	 * tempUploadFiles keeps its contents.
	 */
	public void reset() {
		this.setInvalid(false);
		this.deletedAssets.clear();
		// Uploads made before the reset still count, so 1 saved and 1 uploaded give 2 even though
		// the deletions are dropped.
		this.uploadedCount = this.defaultValues.size() + this.tempUploadFiles.size();
		this.initializeAssetForm();
		// The upload is hidden only when the kept uploads fill every slot; it is not shown again
		// here otherwise.
		if(upload != null && maxCount <= uploadedCount)
			hide(upload);
	}

	public Set<String> getUploadedAssets() {
		// Returns a new set, so duplicate asset paths collapse and changes to the result do not
		// affect the field.
		return new HashSet<>(this.tempUploadFiles.values());
	}

	public Map<String, String[]> getAssetTags() {
		Map<String, String[]> tagValues = new HashMap<>();
		// Only saved assets rendered in editable mode have TagFields, so uploads made here have no
		// entries.
		for(TagField field : CollectionUtils.emptyIfNull(tagFields)) {
			String assetUrl = field.getName();
			String[] assetTags = field.getStringArrayValue();

			tagValues.put(assetUrl, assetTags);
		}
		return tagValues;
	}

	public List<UploadFile> getUploadFiles() {
		List<UploadFile> files = new ArrayList<>();
		// The count includes saved assets, so this check can pass with no uploads; the loop then
		// has nothing to add.
		if(getUploadedCount() > 0) {
			Set<String> assets = this.getUploadedAssets();
			Map<String, String[]> assetTags = getAssetTags();

			for(String asset : assets) {
				// The query string is dropped for the UploadFile URL, so "img/a.png?fileSize=10"
				// gives "img/a.png". The tag lookup uses the full string.
				String url = StringUtil.subStringBefore(asset, "?");

				String[] tags = assetTags.containsKey(asset) ? assetTags.get(asset) : null;

				UploadFile file = AttachAsset.create(url).getUploadFile()
						.withAssetTags(tags);

				files.add(file);
			}
		}
		return files;
	}

	public AttachAsset getAttachAsset() {
		// The result is null when no file has been uploaded. Otherwise it uses the first element of a
		// HashSet, whose order is unspecified, so this fits single-file fields.
		if(getUploadedAssets().isEmpty()) return null;

		String assetValue = this.getUploadedAssets().toArray(new String[0])[0];

		// The size and key come from the query parameters of the stored asset value. fileSize must
		// be numeric for Long.valueOf to succeed.
		ParameterDTO params = RequestUtil.parseParameters(assetValue);

		String assetUrl = StringUtil.subStringBefore(assetValue, "?");

		String size = params.getParameter("fileSize");
		String assetKey = params.getParameter("assetKey");

		Map<String, String[]> assetTags = getAssetTags();
		String[] tags = assetTags.get(assetValue);

		return new AttachAsset()
				.withAssetUrl(assetUrl)
				.withAssetKey(assetKey)
				.withFileSize(Long.valueOf(size))
				.withAssetTags(tags);
	}

	public String getPropertyName() {
		return propertyName;
	}

	public List<String> getDeletedAssets() {
		// Returns the live list, so changes made by a caller alter the field's state.
		return this.deletedAssets;
	}

	public int getUploadedCount() {
		return this.uploadedCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public boolean isReadOnly() {
		return this.readOnly;
	}

}
