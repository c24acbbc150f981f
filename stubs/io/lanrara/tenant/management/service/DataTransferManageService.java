// Stand-in for io.lanrara.tenant.management.service.DataTransferManageService (skeleton)
package io.lanrara.tenant.management.service;

import org.springframework.stereotype.Service;

/**
 * DataTransferManageService stand-in.
 */
@Service("rcmDataTransferManageService")
public class DataTransferManageService {
}
