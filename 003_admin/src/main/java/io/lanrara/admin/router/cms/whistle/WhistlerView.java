/*
 * Serves the whistler route, which takes no id path parameter, over WhistleTargetDTO. The section
 * type and the service fetched through AdminEntityServiceHelper both come from
 * SectionType.WHISTLER. That key is the only thing separating it from WhistleTargeterView, which
 * shares the DTO and the targetId name.
 */
package io.lanrara.admin.router.cms.whistle;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;

@Route(value = "whistler", layout = MainLayout.class)
public class WhistlerView extends AbstractMainView {

  @Override
  protected Class getTargetEntityClass() {
    return WhistleTargetDTO.class;
  }

  @Override
  protected SectionType getSectionType() {
    return SectionType.WHISTLER;
  }

  @Override
  protected AdminEntityService getAdminEntityService() {
    return AdminEntityServiceHelper.getService(SectionType.WHISTLER);
  }

  @Override
  protected String getIdPropertyName() {
    return "targetId";
  }
}
