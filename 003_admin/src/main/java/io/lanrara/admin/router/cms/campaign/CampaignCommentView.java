/*
 * Comment admin view for the CAMPAIGN service, at campaign-comment with an optional commentId. It
 * supplies AbstractCommentView with the section type, service id and localized title, and returns
 * null as the service entity id.
 */
package io.lanrara.admin.router.cms.campaign;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.cms.board.AbstractCommentView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.common.i18n.service.MessageSourceHelper;

@Route(value = "campaign-comment/:commentId?", layout = MainLayout.class)
public class CampaignCommentView extends AbstractCommentView {
	/**
	 * Also passed to the base view through getServiceId.
	 */
	protected static final String SERVICE_ID = "CAMPAIGN";

	@Override
	protected SectionType getCommentSectionType() {
		return SectionType.CAMPAIGN_COMMENT;
	}

	@Override
	protected String getServiceId() {
		return SERVICE_ID;
	}

	@Override
	protected String getServiceEntityId() {
		return null;
	}

	@Override
	protected String getSectionTitle() {
		return MessageSourceHelper.getMessage("Section_CampaignComment");
	}
}
