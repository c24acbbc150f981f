package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.presentation.annotation.AdminEntity;

/**
 * Layout of the Ceragem Welcafe screen: Welcafe stores are locations (read and written as
 * {@link LocationDTO}), each with a board of its own.
 */
@AdminEntity(name = "CeragemWelcafe", headerProperty = "name")
public class CeragemWelcafeDTO extends AbstractLocationDTO {
    private static final long serialVersionUID = 1L;
}
