package io.lanrara.admin.view.components.file;

import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DomEvent;
import com.vaadin.flow.component.EventData;
import com.vaadin.flow.component.upload.Receiver;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.shared.Registration;

/**
 * An Upload that also tells when the user removes a file from its file list.
 */
public class ExtendedUpload extends Upload {

    public ExtendedUpload(Receiver receiver) {
        super(receiver);
    }

    /**
     * Registers a listener for files the user removes from the list.
     */
    public Registration addFileRemoveListener(ComponentEventListener<FileRemoveEvent> listener) {
        return addListener(FileRemoveEvent.class, listener);
    }

    /**
     * The user removed a file from the upload list; carries the file's name.
     */
    @DomEvent("file-remove")
    public static class FileRemoveEvent extends ComponentEvent<ExtendedUpload> {

        private final String fileName;

        public FileRemoveEvent(ExtendedUpload source, boolean fromClient,
                               @EventData("event.detail.file.name") String fileName) {
            super(source, fromClient);
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
