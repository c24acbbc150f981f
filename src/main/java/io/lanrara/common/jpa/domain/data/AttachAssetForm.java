package io.lanrara.common.jpa.domain.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

/**
 * A request form that carries one attached asset (for example a user's profile image). The admin
 * sets the asset on every form of this kind from the asset fields of the screen; the implementing
 * class holds the field.
 */
public interface AttachAssetForm {

    AttachAsset getAttachAsset();

    void setAttachAsset(AttachAsset attachAsset);
}
