/*
 * Spring bean registered as "rcmAdminLoginService" that implements the empty AdminLoginService
 * interface. It receives a JWT token provider, an event client and a gateway token authentication
 * service through its constructor and keeps them in final fields. It declares no methods of its
 * own, so the class only holds these collaborators.
 */
package io.lanrara.admin.view.security.service;

import io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService;
import io.lanrara.common.security.auth.token.JwtTokenProvider;
import io.lanrara.endpoint.event.EventClientService;

import org.springframework.stereotype.Service;

@Service("rcmAdminLoginService")
public class AdminLoginServiceImpl implements AdminLoginService {

  /**
   * Protected rather than private, so subclasses can read the token provider directly.
   */
  protected final JwtTokenProvider jwtTokenProvider;
  private final EventClientService eventClientService;
  private final GatewayTokenAuthenticationService gatewayTokenAuthenticationService;

  public AdminLoginServiceImpl(JwtTokenProvider jwtTokenProvider,
      EventClientService eventClientService,
      GatewayTokenAuthenticationService gatewayTokenAuthenticationService) {
    this.jwtTokenProvider = jwtTokenProvider;
    this.eventClientService = eventClientService;
    this.gatewayTokenAuthenticationService = gatewayTokenAuthenticationService;
  }

}
