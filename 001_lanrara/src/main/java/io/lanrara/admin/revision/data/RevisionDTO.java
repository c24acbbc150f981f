/*
 * Read-only view of one revision for display. The constructor takes the raw userId but keeps only
 * the profile string that UserServiceHelper resolves for it. The getters, toString and equals
 * therefore expose the resolved profile, never the id.
 */
package io.lanrara.admin.revision.data;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.jpa.domain.template.presentation.HasUser;
import io.lanrara.common.user.service.UserServiceHelper;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.io.Serializable;
import java.time.LocalDateTime;

@Getter
@ToString
@EqualsAndHashCode
public class RevisionDTO implements Serializable, HasUser<RevisionDTO> {
    protected String id;
    protected String tenantAlias;
    protected SectionType sectionType;
    protected String entityId;
    protected String entityClass;
    protected String entityData;
    protected LocalDateTime createdAt;
    /**
     * Profile of the user who made the revision ("name (login name)").
     */
    protected String user;

    /**
     * The userId parameter is not stored. It is resolved once, at construction, and that result
     * goes through setUser, which the HasUser interface requires.
     */
    public RevisionDTO(String id, String tenantAlias, SectionType sectionType, String entityId, String entityClass, String entityData, LocalDateTime createdAt, String userId) {
        this.id = id;
        this.tenantAlias = tenantAlias;
        this.sectionType = sectionType;
        this.entityId = entityId;
        this.entityClass = entityClass;
        this.entityData = entityData;
        this.createdAt = createdAt;
        setUser(UserServiceHelper.getUserProfile(userId, true));
    }

    /**
     * Overwrites the resolved profile. Because equals and hashCode include this field, changing it
     * changes equality.
     */
    @Override
    public void setUser(String user) {
        this.user = user;
    }
}
