package io.lanrara.tenant.management.domain;

import java.io.Serializable;

/**
 * DataExport
 */
public class DataExport implements Serializable {
    private static final long serialVersionUID = 1L;
}
