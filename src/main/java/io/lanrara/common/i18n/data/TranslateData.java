package io.lanrara.common.i18n.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A translation to create: tenant, locale, key and text.
 */
@Getter
@Setter
public class TranslateData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private String localeCode;

    private String name;

    private String value;
}
