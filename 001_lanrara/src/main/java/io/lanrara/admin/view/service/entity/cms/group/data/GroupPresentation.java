/*
 * Group presentation type that adds nothing to the inherited audit presentation class.
 */
package io.lanrara.admin.view.service.entity.cms.group.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;

public class GroupPresentation extends AbstractAdminEntityService.PresentationAuditClass{
}
