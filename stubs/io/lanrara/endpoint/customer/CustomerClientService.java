// Stand-in for io.lanrara.endpoint.customer.CustomerClientService (skeleton)
package io.lanrara.endpoint.customer;

import org.springframework.stereotype.Service;

/**
 * CustomerClientService stand-in.
 */
@Service("rcmCustomerClientService")
public class CustomerClientService {
}
