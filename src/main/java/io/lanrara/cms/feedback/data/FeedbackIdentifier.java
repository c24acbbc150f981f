package io.lanrara.cms.feedback.data;

import io.lanrara.common.jpa.domain.template.ServiceIdentifier;

/**
 * Identifies the target of a feedback: serviceId||serviceEntityId||id||serviceAlias, where the
 * service entity is the rated record and the alias its kind (for example "COMMENT").
 */
public class FeedbackIdentifier extends ServiceIdentifier {

    @Override
    public FeedbackIdentifier withServiceId(String serviceId) {
        super.withServiceId(serviceId);
        return this;
    }

    @Override
    public FeedbackIdentifier withServiceEntityId(String serviceEntityId) {
        super.withServiceEntityId(serviceEntityId);
        return this;
    }

    @Override
    public FeedbackIdentifier withServiceAlias(String serviceAlias) {
        super.withServiceAlias(serviceAlias);
        return this;
    }
}
