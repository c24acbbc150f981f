// skeleton
package io.lanrara.endpoint.tenant;

public class TenantClientHelper {
}
