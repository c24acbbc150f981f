/*
 * Gives static code lazy access to two Spring beans, the gateway token authentication service and
 * the JWT token provider, fetching each from ApplicationContextHolder on first use and keeping it
 * in a static field.
 */
package io.lanrara.admin.security.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService;
import io.lanrara.common.security.auth.token.JwtTokenProvider;

public class AdminTokenHelper {

  private static GatewayTokenAuthenticationService gatewayTokenAuthenticationService;

  private static JwtTokenProvider tokenProvider;


  public static GatewayTokenAuthenticationService getGatewayTokenAuthenticationService(){
    // The lookup runs while the cached field is still null, so the context must be ready by the
    // first call.
    if(gatewayTokenAuthenticationService == null){
      gatewayTokenAuthenticationService = ApplicationContextHolder.getBean(GatewayTokenAuthenticationService.class);
    }
    return gatewayTokenAuthenticationService;
  }

  public static JwtTokenProvider getTokenProvider(){
    if(tokenProvider == null){
      tokenProvider = ApplicationContextHolder.getBean(JwtTokenProvider.class);
    }
    return tokenProvider;
  }

}
