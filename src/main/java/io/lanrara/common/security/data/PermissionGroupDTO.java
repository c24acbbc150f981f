package io.lanrara.common.security.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The permissions grouped by the route of their section (upper case).
 */
@Getter
@Setter
public class PermissionGroupDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, List<PermissionDTO>> permissions = new LinkedHashMap<>();
}
