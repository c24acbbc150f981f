/*
 * A Vaadin Upload rendered under the custom tag asset-upload; both constructors simply defer to
 * Upload's own.
 */
package io.lanrara.admin.view.components.form;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.upload.Receiver;
import com.vaadin.flow.component.upload.Upload;

@Tag("asset-upload")
public class UploadAsset extends Upload {
    public UploadAsset() {
    }

    public UploadAsset(Receiver receiver) {
        super(receiver);
    }
}
