package io.lanrara.common.i18n.data;

import java.io.Serializable;

/**
 * A translated text of a key in one locale.
 */
public class TranslateDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
