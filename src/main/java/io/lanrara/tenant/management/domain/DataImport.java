package io.lanrara.tenant.management.domain;

import java.io.Serializable;

/**
 * DataImport
 */
public class DataImport implements Serializable {
    private static final long serialVersionUID = 1L;
}
