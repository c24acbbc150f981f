/*
 * Carries one shortened URL between the admin screens and the service. The origin URL is the one
 * required input; the short key and both timestamps are read only. List columns follow header
 * order: id, origin URL, short key and creation time. Unlike the popular word DTOs there is no
 * tenant alias and no active history.
 */
package io.lanrara.event.shortenurl.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A shortened URL: the original URL and the short key it is reached by (under /event/url/), as the
 * shorten-URL screen lists, shows and creates it.
 */
@Getter
@Setter
@AdminEntity(name = "ShortenUrl", headerProperty = "originUrl")
public class ShortenUrlDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Required and marked ADD_ONLY; the entity's headerProperty points at this field.
     */
    @AdminField(name = "ShortenUrl_OriginUrl", helpText = "ShortenUrl_OriginUrl_HelpText", order = 100, required = true,
            modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String originUrl;

    /** The short key; the short URL is /event/url/ followed by it. */
    @AdminField(name = "ShortenUrl_ShortUrl", order = 200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String shortUrl;

    /**
     * Header order 300 makes the creation time the last column.
     */
    @AdminField(name = "ShortenUrl_CreatedAt", order = 300, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 300))
    private LocalDateTime createdAt;

    /**
     * No header field, so the update time is not a list column.
     */
    @AdminField(name = "ShortenUrl_UpdatedAt", order = 400, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
