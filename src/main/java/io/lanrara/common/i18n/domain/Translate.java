package io.lanrara.common.i18n.domain;

import java.io.Serializable;

/**
 * A translated text of a key in one locale.
 */
public class Translate implements Serializable {

    private static final long serialVersionUID = 1L;
}
