/*
 * Declares an empty class with no members and no handler registration.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

public class MemberEntityServiceExtensionHandler {}
