/*
 * Registers vote-management, with an optional voteId path parameter, under MainLayout and points
 * the shared main view at VoteDTO, keeping the inherited view().
 */
package io.lanrara.admin.router.cms.survey;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.survey.data.VoteDTO;

@Route(value = "vote-management/:voteId?", layout = MainLayout.class)
public class VoteView extends AbstractMainView {

  @Override
  protected Class getTargetEntityClass() {
    return VoteDTO.class;
  }

  @Override
  protected String getIdPropertyName() {
    return "voteId";
  }
}
