/*
 * Extension contract for inquiry processing: implementations add a reply message to an inquiry,
 * given its entity form, and report an ExtensionResultStatusType.
 */
package io.lanrara.admin.view.service.entity.cms.inquiry.extension;

import io.lanrara.cms.inquiry.data.InquiryDTO;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityForm;

public interface InquiryProcessExtensionHandler extends ExtensionHandler {

    ExtensionResultStatusType addReplyMessage(InquiryDTO inquiry, EntityForm form, String replyMessage);
}
