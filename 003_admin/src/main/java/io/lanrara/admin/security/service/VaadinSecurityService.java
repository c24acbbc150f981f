/*
 * Spring service that wraps Vaadin's AuthenticationContext to read the signed-in user as
 * UserDetails and to log that user out.
 */
package io.lanrara.admin.security.service;

import com.vaadin.flow.spring.security.AuthenticationContext;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Service
public class VaadinSecurityService {

  private final AuthenticationContext authenticationContext;

  public VaadinSecurityService(AuthenticationContext authenticationContext) {
    this.authenticationContext = authenticationContext;
  }

  public UserDetails getAuthenticatedUser() {
    // Calls get() on the Optional directly, so with no authenticated user this throws
    // NoSuchElementException instead of returning null.
    return authenticationContext.getAuthenticatedUser(UserDetails.class).get();
  }

  public void logout() {
    authenticationContext.logout();
  }

}
