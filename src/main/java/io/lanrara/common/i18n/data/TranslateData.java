package io.lanrara.common.i18n.data;

import java.io.Serializable;

/**
 * Translation data.
 */
public class TranslateData implements Serializable {

    private static final long serialVersionUID = 1L;
}
