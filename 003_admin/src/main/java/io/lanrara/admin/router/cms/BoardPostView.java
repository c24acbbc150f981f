/*
 * Maps the Vaadin route "post", with an optional postId segment, to this view inside MainLayout.
 * It configures the inherited main view to work on PostDTO with a list grid.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.board.data.PostDTO;

@Route(value = "post/:postId?", layout = MainLayout.class)
public class BoardPostView extends AbstractMainView {
	@Override
	protected Class getTargetEntityClass() {
		return PostDTO.class;
	}

	@Override
	protected boolean setUseListGrid() {
		return true;
	}

	@Override
	protected String getIdPropertyName() {
		// Matches the optional ":postId" route parameter name.
		return "postId";
	}

	@Override
	protected void view() {

	}
}
