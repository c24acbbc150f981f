/*
 * Declares an empty class with no members, annotations or superclass.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

public class MemberEntityServiceExtensionHandler {
}
