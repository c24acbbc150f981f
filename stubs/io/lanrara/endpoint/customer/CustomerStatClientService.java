// Stand-in for io.lanrara.endpoint.customer.CustomerStatClientService (skeleton)
package io.lanrara.endpoint.customer;

import org.springframework.stereotype.Service;

/**
 * CustomerStatClientService stand-in.
 */
@Service("rcmCustomerStatClientService")
public class CustomerStatClientService {
}
