package io.lanrara.common.i18n.data;

import io.lanrara.common.enumeration.EnumType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A translated text of a key in one locale.
 */
@Getter
@Setter
public class TranslateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private String localeCode;

    /**
     * The locale as a type with a readable name, where the locale code is a known one.
     */
    private EnumType<?> localeCodeType;

    private String name;

    private String value;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
