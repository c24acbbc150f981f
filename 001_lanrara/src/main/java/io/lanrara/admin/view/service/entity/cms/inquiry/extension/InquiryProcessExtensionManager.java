/*
 * Spring bean that groups InquiryProcessExtensionHandler implementations; the superclass
 * constructor receives that interface as the handler type.
 */
package io.lanrara.admin.view.service.entity.cms.inquiry.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service("rcmInquiryProcessExtensionManager")
public class InquiryProcessExtensionManager extends ExtensionManager<InquiryProcessExtensionHandler> {

    public static final String NAME = "rcmInquiryProcessExtensionManager";

    public InquiryProcessExtensionManager() {
        super(InquiryProcessExtensionHandler.class);
    }
}
