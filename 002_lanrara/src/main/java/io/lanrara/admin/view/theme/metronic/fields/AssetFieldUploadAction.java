/*
 * Callback that AssetField invokes after each successful upload, receiving the form, the file
 * buffer, the written file and the new asset.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.upload.receivers.FileBuffer;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntitySupported;

import java.io.File;

/**
 * AssetField 업로드 ui 처리를 위한 설정
 */
public interface AssetFieldUploadAction {

    public void process(EntitySupported entityForm, FileBuffer buffer, File file, AttachAsset asset) throws Exception;

}
