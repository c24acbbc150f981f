/*
 * Builds HTML snippets for user profile fields from two classpath templates and stores them on the
 * given GeneralField. Both methods turn on showListWithHtml, fill template elements by id and
 * return the same field instance they were given. getProfile writes the markup to the display
 * value for list grids. getMappedUserProfile writes it to the field value and adds a click handler
 * that opens the user's admin view.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.tenant.security.data.RoleAdminUserDTO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("rcmProfilePresentationService")
public class VaadinProfilePresentationService implements ProfilePresentationService {

  public VaadinProfilePresentationService() {
  }

  @Override
  public GeneralField getProfile(GeneralField field, String userId, String name, String assetUrl) {
    field.setShowListWithHtml(true);

    TemplateResourceParser parser = new TemplateResourceParser("templates/listgrid/list_loginName.htm", true);

    // The img src is only overwritten when a URL is present, so a null or empty assetUrl keeps
    // whatever src the template already has.
    if (StringUtils.isNotEmpty(assetUrl)) {
      parser.setAttribute("profile", "src", assetUrl);
    }

    parser.setText("listgrid-link", name);

    field.setDisplayValue(parser.getOuterHTML());
    return field;
  }

  @Override
  public GeneralField getMappedUserProfile(GeneralField field, RoleAdminUserDTO dto) {
    field.setShowListWithHtml(true);

    TemplateResourceParser parser = new TemplateResourceParser("templates/role/mapped_user.htm", true);

    if (StringUtils.isNotEmpty(dto.getProfile())) {
      parser.setAttribute("profile", "src", dto.getProfile());
    }
    // The onclick handler calls navigateTo with the admin user view URL built from the DTO's user
    // id.
    parser.setAttribute("name", "onclick", "navigateTo('" + SectionType.ADMIN_USER.getViewUrl(dto.getUserId()) + "')");
    parser.setText("name", dto.getFirstName());
    parser.setText("email", dto.getEmailAddress());

    field.setValue(parser.getOuterHTML());

    return field;
  }
}
