// Stand-in for io.lanrara.endpoint.payment.CreditClientService (skeleton)
package io.lanrara.endpoint.payment;

import org.springframework.stereotype.Service;

/**
 * CreditClientService stand-in.
 */
@Service("rcmCreditClientService")
public class CreditClientService {
}
