package io.lanrara.common.util.type;

/**
 * A boolean that can also be left unset, for annotation attributes that override a setting only
 * when set.
 */
public enum BooleanType {
    TRUE,
    FALSE,
    /**
     * Not set: the setting it would override stays.
     */
    NULL;

    /**
     * @return true for TRUE; false for FALSE and NULL
     */
    public boolean getValue() {
        return this == TRUE;
    }
}
