// Stand-in (SKELETON, methods still to write) for the platform client service of this name, reached over HTTP in production.
package io.lanrara.endpoint.payment;

import org.springframework.stereotype.Service;

/**
 * CreditClientService stand-in.
 */
@Service("rcmCreditClientService")
public class CreditClientService {
}
