// Stand-in for io.lanrara.tenant.service.ContractManageService (skeleton)
package io.lanrara.tenant.service;

import org.springframework.stereotype.Service;

/**
 * ContractManageService stand-in.
 */
@Service("rcmContractManageService")
public class ContractManageService {
}
