/*
 * Supplies String ids on insert for fields marked with IdGenerator, keeping any id the entity
 * already has.
 */
package io.lanrara.common.jpa.domain.annotation;

import java.util.EnumSet;
import java.util.UUID;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.generator.BeforeExecutionGenerator;
import org.hibernate.generator.EventType;
import org.hibernate.generator.EventTypeSets;

/**
 * Id generator of {@link IdGenerator}: keeps an id that is already set, else a random UUID.
 */
public class UuidStringGenerator implements BeforeExecutionGenerator {

    @Override
    public Object generate(SharedSessionContractImplementor session, Object owner, Object currentValue, EventType eventType) {
        // A preset id wins: an entity saved with id "abc" keeps it, while a null id gets a new
        // random UUID string.
        return currentValue != null ? currentValue : UUID.randomUUID().toString();
    }

    @Override
    public EnumSet<EventType> getEventTypes() {
        return EventTypeSets.INSERT_ONLY;
    }

    @Override
    public boolean allowAssignedIdentifiers() {
        // Allows ids set by hand on the entity, which the preset branch of generate relies on.
        return true;
    }
}
