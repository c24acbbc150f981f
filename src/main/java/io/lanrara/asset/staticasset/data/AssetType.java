package io.lanrara.asset.staticasset.data;

/**
 * Kind of a static asset, judged from its MIME type.
 */
public enum AssetType {
    IMAGE("이미지"),
    VIDEO("동영상"),
    AUDIO("오디오"),
    DOCUMENT("문서"),
    FILE("파일");

    private final String description;

    AssetType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
